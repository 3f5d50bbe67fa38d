/*
 * Handles message 0 by calling b(record, 2) only while the message's record is still in c or d;
 * any other code returns false and is left to the Handler.
 */
package app.feedback;

import android.os.Handler;
import android.os.Message;

public final class TimeoutCallback implements Handler.Callback {
   public final A.l_2 manager;

   public TimeoutCallback(A.l_2 manager) {
      this.manager = manager;
   }

   @Override
   public final boolean handleMessage(Message message) {
      if (message.what != 0) {
         return false;
      }
      A.l_2 manager = this.manager;
      ActivityViewModel record = (ActivityViewModel) message.obj;
      synchronized (manager.a) {
         if ((ActivityViewModel) manager.c == record || (ActivityViewModel) manager.d == record) {
            manager.b(record, 2);
         }
         return true;
      }
   }
}
