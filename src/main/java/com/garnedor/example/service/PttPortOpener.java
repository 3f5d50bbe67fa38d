package com.garnedor.example.service;

/**
 * Opens the separate USB serial port that keys the PTT by RTS/DTR (the js8cfg_ptt_port setting),
 * once USB permission is granted: SuggestionAction 0 opens it on its own thread.
 */
public final class PttPortOpener {
    public final JS8EngineService service;
    public final int deviceId;
    public final SerialSelection selection;

    public PttPortOpener(JS8EngineService service, int deviceId, SerialSelection selection) {
        this.service = service;
        this.deviceId = deviceId;
        this.selection = selection;
    }

    public void open() {
        new SuggestionAction(service, deviceId, selection, 0).invoke();
    }
}
