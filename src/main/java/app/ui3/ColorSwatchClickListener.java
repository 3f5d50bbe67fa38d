/*
 * Applies a preset colour from a swatch to the colour editor. The color is split into red, green
 * and blue, stored in the channels array and pushed into each field by position, and the preview
 * is then redrawn through Js8SettingsFragment.updateColorPreview. channels is the array passed in
 * by the caller, so other code holding it sees the new values.
 */
package app.ui3;

import com.google.android.material.slider.Slider;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.util.ArrayList;
import java.util.List;

public final class ColorSwatchClickListener implements View.OnClickListener {
   public final int[] channels;
   public final ArrayList fields;
   public final String key;
   public final TextView preview;
   public final int color;
   public final Js8SettingsFragment fragment;
   public final ArrayList previewItems;

   public ColorSwatchClickListener(int[] iArr, int i, ArrayList arrayList, String str, TextView textView, Js8SettingsFragment js8SettingsFragment, ArrayList arrayList2) {
      this.channels = iArr;
      this.color = i;
      this.fields = arrayList;
      this.key = str;
      this.preview = textView;
      this.fragment = js8SettingsFragment;
      this.previewItems = arrayList2;
   }

   @Override
   public final void onClick(View view) {
      List list = Js8SettingsFragment.fontFamilies;
      int[] channels = this.channels;
      ArrayList fields = this.fields;
      String key = this.key;
      Intrinsics.checkNotNullParameter(key, "$k");
      TextView preview = this.preview;
      Js8SettingsFragment fragment = this.fragment;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      int color = this.color;
      channels[0] = Color.red(color);
      channels[1] = Color.green(color);
      channels[2] = Color.blue(color);
      int index = 0;
      int size = fields.size();
      int position = 0;

      // Fields are matched to channels by position, so the first field gets red; there must be no
      // more fields than entries in channels.
      while (position < size) {
         Object field = fields.get(position);
         position++;
         int nextIndex = index + 1;
         if (index < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
         }

         ((Slider) field).setValue(channels[index]);
         index = nextIndex;
      }

      // Runs only after every field is set, so the preview sees all three channels together.
      Js8SettingsFragment.updateColorPreview(key, preview, fragment, this.previewItems, channels);
   }
}
