package app.ui3;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A drag between two weighted panes keeps the weights' sum and leaves each pane its minimum. */
@RunWith(RobolectricTestRunner.class)
public class SplitPaneUtilsTest {
    @Test
    public void resizeKeepsSumAndClampsToMinimum() {
        LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
        View a = new View(row.getContext());
        View b = new View(row.getContext());
        row.addView(a, new LinearLayout.LayoutParams(0, 10, 1f));
        row.addView(b, new LinearLayout.LayoutParams(0, 10, 1f));
        a.layout(0, 0, 300, 10);
        b.layout(300, 0, 400, 10);
        // 300 + 50 passes the 400 - 60 limit, so pane a gets 340 of 400: 0.85 of the sum 2
        SplitPaneUtils.resizeSplit(a, b, 50f, LinearLayout.HORIZONTAL, 1f);
        assertEquals(1.7f, SplitPaneUtils.getWeight(a), 1e-4f);
        assertEquals(0.3f, SplitPaneUtils.getWeight(b), 1e-4f);
    }
}
