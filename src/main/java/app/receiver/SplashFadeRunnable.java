/*
 * A two-step chain that runs after the splash icon animation finishes. Mode 0 fades the splash
 * view to transparent over 150 ms and schedules a new instance in mode 1 as the end action. Mode
 * 1, or any non-zero mode, removes the view and calls finish on the captured SuggestionAction.
 * Removing before the fade completes would cut the fade short.
 */
package app.receiver;

import android.window.SplashScreenView;

import com.garnedor.example.MainActivity;
import com.garnedor.example.service.SuggestionAction;

/** Splash exit: fade the splash view out, then remove it and run the captured action. */
public final class SplashFadeRunnable implements Runnable {
    public final int mode;
    public final SplashScreenView view;
    public final SuggestionAction next;
    public SplashFadeRunnable(SplashScreenView view, SuggestionAction next, int mode) {
      this.mode = mode;
      this.view = view;
      this.next = next;
    }

    @Override
    public final void run() {
      switch (this.mode) {
        case 0:
          SplashScreenView splashScreenView = this.view;
          SuggestionAction suggestionAction = this.next;
          float[] bounds = MainActivity.PORTRAIT_BOUNDS;
          splashScreenView.animate().alpha(0.0f).setDuration(150L).withEndAction(new SplashFadeRunnable(splashScreenView, suggestionAction, 1)).start();
          return;
        default:
          SplashScreenView splashScreenView2 = this.view;
          SuggestionAction suggestionAction2 = this.next;
          float[] bounds2 = MainActivity.PORTRAIT_BOUNDS;
          splashScreenView2.remove();
          suggestionAction2.invoke();
          return;
      }
    }
}
