/*
 * Drives the transmit screen from navigation to queueing. It checks a directed free-text message
 * and then a CQ, both at the speed picked in the submode dropdown. A grid is stored before the
 * activity is built, because the CQ text is built from it. The test reaches the fragment through
 * the bottom navigation and the NavHostFragment. Each send is followed by a main-looper idle, and
 * the result is read from the activity's transmit view model queue.
 */
package com.garnedor.example.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.example.MainActivity;
import com.garnedor.example.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.CallItem;

@RunWith(RobolectricTestRunner.class)
public class TransmitFragmentTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queuesFreeTextAndCqAtTheChosenSpeed() {
        // The stored six-character grid "FN42ab" must show up in the CQ as its first four
        // characters, FN42.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("grid", "FN42ab").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.bottomNav.setSelectedItemId(R.id.transmitFragment);
        idle();
        // The fragment shown is the primary navigation fragment of the host's child manager, not a
        // fragment of the activity's own manager.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        TransmitFragment tx = (TransmitFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // With no message typed the send button starts disabled and the status reads IDLE.
        assertFalse(tx.sendButton.isEnabled());
        assertTrue(tx.statusText.getText().toString().startsWith("IDLE"));

        MaterialAutoCompleteTextView speed = tx.requireView().findViewById(R.id.tx_submode);
        // Picking position 1 in the speed dropdown must be saved as the int 1 under "tx_submode".
        speed.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("tx_submode", 0));

        // The call is typed in lower case, and the queued item must carry it upper-cased as K1ABC.
        tx.directedEditText.setText("k1abc");
        tx.messageEditText.setText("HELLO THERE");
        tx.sendButton.performClick();
        idle();
        CallItem queued = activity.transmitViewModel.queueList.get(0);
        assertEquals("HELLO THERE", queued.text);
        assertEquals("K1ABC", queued.directed);
        // After a send the message box is cleared, the status reads QUEUED, and the button takes
        // the queued tint.
        assertEquals("", tx.messageEditText.getText().toString());
        assertTrue(tx.statusText.getText().toString().startsWith("QUEUED"));
        assertEquals(ContextCompat.getColor(activity, R.color.tx_queued_tint), tx.sendButton.getBackgroundTintList().getDefaultColor());
        RecyclerView queue = tx.queueRecyclerView;
        // A detached RecyclerView builds no rows until it is measured and laid out, so without
        // these calls getChildAt(0) would find nothing.
        queue.measure(0, 0);
        queue.layout(0, 0, 1000, 1000);
        // A queue row shows the directed call, a space, and then the message.
        assertEquals("K1ABC HELLO THERE", ((TextView) queue.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        MaterialAutoCompleteTextView mode = tx.requireView().findViewById(R.id.tx_mode);
        // Mode position 1 is CQ, which disables the message box, so the next send queues "CQ CQ CQ
        // FN42" with no directed call.
        mode.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertFalse(tx.messageEditText.isEnabled());
        tx.sendButton.performClick();
        idle();
        CallItem cq = activity.transmitViewModel.queueList.get(1);
        assertEquals("CQ CQ CQ FN42", cq.text);
        assertNull(cq.directed);
    }
}
