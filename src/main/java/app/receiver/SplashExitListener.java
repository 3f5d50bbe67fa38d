/*
 * Runs when the system splash screen exits and animates its icon so that it lands on a marked
 * region of the app's own logo image, then hands off to a fade-and-remove chain. It sets intro.a
 * to true and builds the SuggestionAction that ends the hand-off. It then computes where that
 * region sits on screen and how large it is. The icon is scaled and moved over 300 ms, and
 * SplashFadeRunnable mode 0 runs as the end action.
 */
package app.receiver;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import com.garnedor.example.MainActivity;
import com.garnedor.example.service.SuggestionAction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/** Splash exit animation: zooms the animated icon into place over the logo, then finishes open. */
public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {
    public final Ref.BooleanRef intro;
    public final MainActivity activity;
    public final ImageView logo;
    public final Ref.BooleanRef state;
    public SplashExitListener(Ref.BooleanRef intro, MainActivity activity, ImageView logo, Ref.BooleanRef state) {
      this.intro = intro;
      this.activity = activity;
      this.logo = logo;
      this.state = state;
    }

    @Override
    public final void onSplashScreenExit(SplashScreenView splashScreenView) {
      float[] portraitBounds = MainActivity.PORTRAIT_BOUNDS;
      Intrinsics.checkNotNullParameter(splashScreenView, "splash");
      intro.element = true;
      SuggestionAction suggestionAction = new SuggestionAction(state, activity, logo, 1);
      View iconView = splashScreenView.getIconView();
      Drawable drawable = logo.getDrawable();
      // A view that has not been laid out reports zero sizes, and a zero icon width would make the
      // scale below divide by zero. In that case, and when the icon or drawable is missing, the
      // splash is removed and finished at once without animating.
      if (iconView == null || drawable == null || logo.getWidth() == 0 || iconView.getWidth() == 0) {
        splashScreenView.remove();
        suggestionAction.invoke();
        return;
      }
      // Logo bounds depend on whether the logo view is laid out wider than tall
      float[] bounds;
      if (logo.getWidth() > logo.getHeight()) {
        bounds = MainActivity.LANDSCAPE_BOUNDS;
      } else {
        bounds = MainActivity.PORTRAIT_BOUNDS;
      }
      int intrinsicWidth = drawable.getIntrinsicWidth();
      int intrinsicHeight = drawable.getIntrinsicHeight();
      float drawableWidth = (float) intrinsicWidth;
      float widthRatio = ((float) logo.getWidth()) / drawableWidth;
      float drawableHeight = (float) intrinsicHeight;
      // The code assumes the drawable is scaled by the larger ratio and centred, so spare sizes
      // are zero or negative overhang. Example: a 1000x500 view with a 200x200 drawable gives
      // ratios 5 and 2.5, so max is 5. The drawable is drawn at 1000x1000, which makes spareHeight
      // -500, and the image starts 250 px above the view.
      float max = Math.max(widthRatio, ((float) logo.getHeight()) / drawableHeight);
      int[] logoLocation = new int[2];
      logo.getLocationOnScreen(logoLocation);
      int logoX = logoLocation[0];
      int logoY = logoLocation[1];
      float spareWidth = ((float) logo.getWidth()) - (drawableWidth * max);
      float spareHeight = ((float) logo.getHeight()) - (drawableHeight * max);
      float divisor = 2;
      // The bounds hold left, top, right and bottom as fractions of the drawable. For example,
      // 0.25 to 0.75 across a 200 px drawable at scale 5 gives a width of 0.5*200*5 = 500 px.
      float logoTargetHeight = (bounds[3] - bounds[1]) * drawableHeight * max;
      float logoTargetWidth = (bounds[2] - bounds[0]) * drawableWidth * max;
      // The centre is the view's screen origin, plus half the overhang, plus the region's midpoint
      // fraction of the scaled drawable.
      float logoCenterX = ((float) logoX) + (spareWidth / divisor) + ((bounds[0] + bounds[2]) / divisor * drawableWidth * max);
      float logoCenterY = ((float) logoY) + (spareHeight / divisor) + ((bounds[1] + bounds[3]) / divisor * drawableHeight * max);
      int[] iconLocation = new int[2];
      iconView.getLocationOnScreen(iconLocation);
      // The icon content is treated as 1.5 times the view size, starting a quarter of the view
      // size outside its top-left corner. insetX and insetY subtract that offset back out.
      float iconWidth = ((float) iconView.getWidth()) * 1.5f;
      float iconHeight = ((float) iconView.getHeight()) * 1.5f;
      float[] iconBounds = MainActivity.ICON_BOUNDS;
      float iconTargetHeight = (iconBounds[3] - iconBounds[1]) * iconHeight;
      float iconCenterX = ((iconBounds[0] + iconBounds[2]) / divisor) * iconWidth;
      float insetX = ((float) iconView.getWidth()) * 0.25f;
      float iconCenterY = ((iconBounds[1] + iconBounds[3]) / divisor) * iconHeight;
      float insetY = ((float) iconView.getHeight()) * 0.25f;
      // The scale averages the height and width ratios, so a region whose aspect differs slightly
      // from the icon's still fits roughly. For example, ratios 2.0 and 2.2 give 2.1.
      float scale = ((logoTargetHeight / iconTargetHeight) + (logoTargetWidth / ((iconBounds[2] - iconBounds[0]) * iconWidth))) / divisor;
      Log.d("Js8Intro", "icon at " + iconLocation[0] + "," + iconLocation[1] + " " + iconView.getWidth() + "x" + iconView.getHeight() + ", intro logo " + logoTargetWidth + "x" + logoTargetHeight + " at " + logoCenterX + "," + logoCenterY + ", scale " + scale);
      // With the pivot at the top-left, a point at offset p from the view origin ends at p*scale.
      // The translations rely on this: they move the scaled icon centre onto the logo region's
      // centre.
      iconView.setPivotX(0.0f);
      iconView.setPivotY(0.0f);
      iconView.animate().scaleX(scale).scaleY(scale).translationX((logoCenterX - ((float) iconLocation[0])) - ((iconCenterX - insetX) * scale)).translationY((logoCenterY - ((float) iconLocation[1])) - (scale * (iconCenterY - insetY))).setDuration(300L).withEndAction(new SplashFadeRunnable(splashScreenView, suggestionAction, 0)).start();
    }
}
