package com.garnedor.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Not a test (surefire's patterns don't match it): StartApp runs it to "start" the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The intro logo covers the screens until it has faded out and left the window (MainActivity.startIntro).
        for (int i = 0; i < 100 && activity.findViewById(R.id.intro_logo) != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName() + " shows (class #id: text):");
        System.out.print(Screens.texts(decor));
        System.out.println("=== screenshot: " + Screens.screenshot(decor, "target/screenshots/start.png").getAbsolutePath());
    }
}
