package com.garnedor.example.service;

import android.content.Intent;

/** A message read from APRS-IS, handed to the service's main thread: shown on the station screen as an APRS notice. */
public final class AprsMessageTask implements Runnable {
    public final JS8EngineService service;
    public final String from, to, message, messageId;

    public AprsMessageTask(JS8EngineService service, String from, String to, String message, String messageId) {
        this.service = service;
        this.from = from;
        this.to = to;
        this.message = message;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        service.send(new Intent("com.garnedor.example.ACTION_APRS_NOTICE").putExtra("text", from + ">" + to + ": " + message));
    }
}
