package com.garnedor.example.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import app.ui4.WaterfallRenderer;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** An averaged spectrum handed to the renderer shows as the waterfall's newest row on the view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterfallViewTest {
    @Test
    public void frameDrawsHandedSpectrumRow() {
        WaterfallView view = new WaterfallView(RuntimeEnvironment.getApplication(), null);
        WaterfallRenderer renderer = new WaterfallRenderer();
        view.setEngine(renderer);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        // a quiet floor with one strong signal under column 100 (bins 883 and 884 from 500 Hz)
        Arrays.fill(renderer.averaged, 1e-6f);
        renderer.averaged[883] = 1f;
        renderer.averaged[884] = 1f;
        // what the engine receiver does when an average is ready
        renderer.hasAverage = true;
        renderer.animating = true;
        renderer.fade = 1f;
        renderer.lastUpdate = renderer.animStart = SystemClock.uptimeMillis();
        renderer.animator.run();

        Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        assertEquals(renderer.colorRow[100], out.getPixel(100, 0));
        assertNotEquals(out.getPixel(100, 0), out.getPixel(20, 0));
        assertEquals(0xFF000000, out.getPixel(100, 50));
        assertEquals(1, renderer.history.size());
    }
}
