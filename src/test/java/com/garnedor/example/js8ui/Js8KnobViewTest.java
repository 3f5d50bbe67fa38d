package com.garnedor.example.js8ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class Js8KnobViewTest {
    private static MotionEvent move(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }

    /** Dragging turns the angle into a value of the range; the callback runs only on a change. */
    @Test
    public void dragSetsValueFromAngleAndReportsOnlyChanges() {
        Js8KnobView knob = new Js8KnobView(RuntimeEnvironment.getApplication(), null);
        knob.layout(0, 0, 100, 100);
        knob.setMaximum(3000);
        List<Object> reported = new ArrayList<>();
        knob.setOnValueChanged(v -> { reported.add(v); return Unit.INSTANCE; });
        knob.onTouchEvent(move(50, 0));   // straight up: the middle of the arc
        knob.onTouchEvent(move(50, 0));
        knob.onTouchEvent(move(50, 100)); // in the bottom gap: pinned to an end of the arc
        assertEquals(2, reported.size());
        assertEquals(1500, reported.get(0));
        knob.setValue(5000);              // out of range: kept at the maximum
        assertEquals(3000, knob.value);
        knob.setEnabled(false);
        assertFalse(knob.onTouchEvent(move(50, 0)));
    }
}
