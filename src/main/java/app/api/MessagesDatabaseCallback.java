/*
 * The main-activity branch of the merged class app.ui2.MessagesDatabaseCallback (set back), which
 * the command handler calls on Js8Api.session: its host is the MainActivity. sendText queues a
 * text as the API's (priority 100), getTransmitCount counts the queued texts, openMainActivity
 * brings the activity to the front. Lines as in that class, with the library names resolved.
 */
package app.api;

import android.content.Intent;

import com.garnedor.example.MainActivity;

import java.util.List;

import app.ui4.TransmitViewModel;
import kotlin.jvm.internal.Intrinsics;

public class MessagesDatabaseCallback {
    public final Object host;

    public MessagesDatabaseCallback(Object host) {
        this.host = host;
    }

    public int getTransmitCount() {
        MainActivity mainActivity = (MainActivity) this.host;
        TransmitViewModel transmitViewModel = mainActivity.transmitViewModel;
        if (transmitViewModel != null) {
            // A null current list counts as 0.
            List list = transmitViewModel.queue.getValue();
            return list != null ? list.size() : 0;
        }
        Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
        throw null;
    }

    public void openMainActivity() {
        MainActivity mainActivity = (MainActivity) this.host;
        mainActivity.startActivity(new Intent(mainActivity, MainActivity.class).addFlags(268566528));
    }

    public void sendText(String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        MainActivity mainActivity = (MainActivity) this.host;
        TransmitViewModel transmitViewModel = mainActivity.transmitViewModel;
        if (transmitViewModel != null) {
            transmitViewModel.queueMessage(str, null, 100, false);
            MainActivity.onTextQueued(mainActivity);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
        throw null;
    }
}
