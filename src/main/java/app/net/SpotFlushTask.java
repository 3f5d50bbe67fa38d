package app.net;

import android.os.Handler;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

import api.Js8Message;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

/** Sends the queued spots once a minute: the spot client's flush job of app.scheduler.TaskRunner, kind 22. */
public final class SpotFlushTask implements Runnable {
    public final SpotClient target;

    public SpotFlushTask(SpotClient client) {
        this.target = client;
    }

    @Override
    public void run() {
         SpotClient client = (SpotClient)this.target;
         List batch;
         // Under the lock the flush counter rises, the batch is built from pending with w1.i.X0,
         // and pending is cleared. Spots queued after this point wait for the next flush.
         synchronized(client.lock) {
            client.flushCount++;
            batch = CollectionsKt.toList(client.pending);
            client.pending.clear();
         }

         InetAddress address = client.address;
         // With no address or socket the batch is still taken and cleared, so those spots are not
         // sent.
         if (address != null) {
            DatagramSocket socket = client.socket;
            if (socket != null) {
               for (Object item : batch) {
                  Js8Message spot = (Js8Message)item;
                  // Each spot is encoded to text and turned into bytes with the charset R1.a_2.a,
                  // then sent as one datagram to port 50000.
                  byte[] bytes = spot.encode().getBytes(Charsets.UTF_8);

                  try {
                     int length = bytes.length;
                     socket.send(new DatagramPacket(bytes, length, address, 50000));
                  } catch (Exception error) {
                     // A failed send is logged and the loop moves on, so one bad spot does not
                     // stop the rest of the batch.
                     Log.w("SpotClient", "Send failed: " + error.getMessage());
                  }
               }
            }
         }

         Handler handler = ((SpotClient)this.target).handler;
         // The next flush is scheduled 60 s later only while the client still has a handler.
         if (handler != null) {
            handler.postDelayed(this, 60000L);
         }
    }
}
