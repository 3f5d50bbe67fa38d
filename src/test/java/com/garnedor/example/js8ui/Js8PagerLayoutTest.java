/*
 * Builds a pager with three child views laid out 100 pixels wide, then checks page clamping,
 * change reporting and the scroll offset.
 */
package com.garnedor.example.js8ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class Js8PagerLayoutTest {
    /** A page past the last child is clamped to it; the callback runs only when the page changes. */
    @Test
    public void pageIsClampedAndChangesAreReported() {
        Js8PagerLayout pager = new Js8PagerLayout(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 3; i++) {
            pager.addView(new View(RuntimeEnvironment.getApplication()));
        }
        pager.layout(0, 0, 100, 50);
        List<Object> pages = new ArrayList<>();
        pager.setOnPageChanged(p -> { pages.add(p); return Unit.INSTANCE; });
        // The first call moves from page 0 to page 2 and is the one change reported.
        pager.scrollToPage(5, false);
        pager.scrollToPage(2, false);
        assertEquals(2, pager.getPage());
        assertEquals(1, pages.size());
        // Page 2 times the width of 100 gives a scroll of 200.
        assertEquals(200, pager.getScrollX());
    }
}
