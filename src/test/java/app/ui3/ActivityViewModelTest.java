/*
 * One test drives the view model's main-looper timer with ShadowLooper.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Changes to the activity store are counted at once and saved 3 s after the last one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityViewModelTest {
    @Test
    public void saveWaitsForThreeQuietSeconds() {
        ActivityViewModel vm = new ActivityViewModel(RuntimeEnvironment.getApplication());
        vm.notifyChanged();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A second change at 2 s restarts the 3 s wait, so nothing is written by 4 s while both
        // changes are already counted.
        vm.refresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(vm.activityFile.exists());
        assertEquals(Integer.valueOf(2), vm.pendingMessages.getValue());
        // The file appears at 5 s, three seconds after the last change.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(vm.activityFile.exists());
    }
}
