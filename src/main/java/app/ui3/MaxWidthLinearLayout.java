/*
 * LinearLayout that never measures wider than 560 dp, as converted by the settings fragment's
 * dpToPx, while keeping the parent's measure mode.
 */
package app.ui3;

import android.content.Context;
import android.widget.LinearLayout;

import com.garnedor.example.js8ui.Js8SettingsFragment;

public final class MaxWidthLinearLayout extends LinearLayout {

   public final Js8SettingsFragment settings;

   public MaxWidthLinearLayout(final Js8SettingsFragment js8SettingsFragment, final Context context) {
      super(context);
      this.settings = js8SettingsFragment;
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         int size = MeasureSpec.getSize(widthMeasureSpec);
         Js8SettingsFragment fragment = this.settings;
            // For example, an offered width of 2000 px with dpToPx(560) at 1120 measures at 1120,
            // while a 900 px width stays at 900.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
               Math.min(size, fragment.dpToPx(560)),
                  MeasureSpec.getMode(widthMeasureSpec)
            );
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}
