/*
 * Builds the smallest layout the controller needs, a plus view and a value label found by id, plus
 * a real WaterfallView and stub callbacks. It then taps the plus view with a down and up touch
 * pair and checks the preference, the label and the waterfall.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garnedor.example.R;
import com.garnedor.example.ui.WaterfallView;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on the filter centre's plus button steps 50 Hz, clamps at 4880, saves and shows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsControllerTest {
    @Test
    public void filterCentreStepIsClampedSavedAndShown() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ctx.getSharedPreferences("wf", 0);
        // Starts 20 Hz under the limit, so one step overshoots.
        prefs.edit().putInt("js8cfg_filter_center", 4860).commit();
        LinearLayout root = new LinearLayout(ctx);
        View plus = new View(ctx);
        plus.setId(R.id.filterCenterPlus);
        root.addView(plus);
        TextView value = new TextView(ctx);
        value.setId(R.id.filterCenterValue);
        root.addView(value);
        WaterfallView waterfall = new WaterfallView(ctx, null);
        // Kotlin function types need a Unit result, hence the Unit.INSTANCE returns in the Java
        // lambdas.
        new WaterfallSettingsController(root, prefs, waterfall, () -> 1500, hz -> Unit.INSTANCE,
                ms -> Unit.INSTANCE, () -> 15, on -> Unit.INSTANCE, dir -> Unit.INSTANCE,
                new ClickHandler(null, 13), new ClickHandler(null, 14));
        long t = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0f, 0f, 0));
        // 4860 + 50 = 4910 is over the limit, so the saved centre is 4880.
        assertEquals(4880, prefs.getInt("js8cfg_filter_center", 0));
        assertEquals("Center: 4880 Hz", value.getText().toString());
        assertEquals(4880f, waterfall.getFilterCenterHz(), 0f);
    }
}
