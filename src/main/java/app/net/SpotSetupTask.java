package app.net;

import android.os.Handler;
import android.util.Log;

import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sets the spot client up: the host lookup and socket of app.tasks.TaskDispatcher, kind 19 (set
 * back), which the engine service posts when it creates the client.
 */
public final class SpotSetupTask implements Runnable {
    public final SpotClient first;
    public final Handler second;

    public SpotSetupTask(SpotClient logger, Handler handler) {
        this.first = logger;
        this.second = handler;
    }

    @Override
    public void run() {
                SpotClient logger = this.first;
                Handler handler = this.second;
                try {
                    // On success, logger.dispatcher is first scheduled 60 seconds later; if the
                    // lookup or socket setup fails, logging is turned off under logger.lock and
                    // queued messages are discarded.
                    logger.address = InetAddress.getByName("spot.garnedor.com");
                    logger.socket = new DatagramSocket();
                    handler.postDelayed(logger.dispatcher, 60000L);
                } catch (Exception exception) {
                    Log.w("SpotClient", "Host lookup failed: " + exception.getMessage());
                    synchronized (logger.lock) {
                        logger.enabled = false;
                        logger.messages.clear();
                    }
                }
    }
}
