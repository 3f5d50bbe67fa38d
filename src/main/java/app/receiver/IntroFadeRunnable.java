/*
 * Two-stage removal of an intro image, where the stage is selected by which constructor built the
 * instance, that is, by argument order. Stage 0 detaches the click listener so a tap during the
 * 500 ms fade does nothing, then fades the image to transparent. It schedules a stage-1 instance
 * as the end action, and stage 1 removes the image from the container. Swapping the constructor
 * arguments selects the other stage.
 */
package app.receiver;

import android.view.ViewGroup;
import android.widget.ImageView;
import kotlin.jvm.internal.Intrinsics;

/** Intro dismissal: fade the image out, then remove it from its container on end. */
public final class IntroFadeRunnable implements Runnable {
    public final int mode;
    public final ViewGroup container;
    public final ImageView intro;

    /** Removes the intro image from its container. */
    public IntroFadeRunnable(ViewGroup container, ImageView intro) {
      this.mode = 1;
      this.container = container;
      this.intro = intro;
    }

    /** Fades the intro image out, then removes it. */
    public IntroFadeRunnable(ImageView intro, ViewGroup container) {
      this.mode = 0;
      this.intro = intro;
      this.container = container;
    }

    @Override
    public final void run() {
      switch (this.mode) {
        case 0:
          ImageView imageView = this.intro;
          Intrinsics.checkNotNullParameter(imageView, "$intro");
          imageView.setOnClickListener(null);
          imageView.animate().alpha(0.0f).setDuration(500L).withEndAction(new IntroFadeRunnable(container, imageView)).start();
          return;
        default:
          ImageView imageView2 = this.intro;
          Intrinsics.checkNotNullParameter(imageView2, "$intro");
          container.removeView(imageView2);
          return;
      }
    }
}
