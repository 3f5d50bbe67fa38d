/*
 * Builds styled Android views in code from one Context, sharing a typeface, a base text size and a
 * density-based dp conversion read once in the constructor. The small builders (input, text view,
 * button, check box) feed the row, labeled-row, titled-frame and panel builders, so a style change
 * in a small builder reaches every composite. Each call creates new views and returns them without
 * a parent, except those a builder adds into its own container.
 */
package app.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.CompoundButtonCompat;
import kotlin.collections.CollectionsKt;

public final class ViewFactory {
    public final Context context;
    /**
     * Read once, so later display metric changes are not picked up by this instance.
     */
    public final float density;
    public final Typeface typeface;
    /**
     * Pixel value from getDimension. Every builder passes it, or a multiple of it, straight to
     * setTextSize.
     */
    public final float textSize;

    public ViewFactory(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        this.typeface = ResourcesCompat.getFont(context, 2131296259);
        this.textSize = context.getResources().getDimension(2131165347);
    }

    public final EditText createInput(int i) {
        EditText editText = new EditText(this.context);
        editText.setBackgroundResource(2131230893);
        editText.setTypeface(this.typeface);
        editText.setTextSize(0, this.textSize);
        editText.setTextColor(ContextCompat.getColor(this.context, 2131099770));
        editText.setHintTextColor(ContextCompat.getColor(this.context, 2131099762));
        editText.setPadding(dp(8), 0, dp(8), 0);
        editText.setGravity(16);
        editText.setSingleLine(true);
        editText.setInputType(i);
        // The extra call runs only from API level 26.
        if (Build.VERSION.SDK_INT >= 26) {
            editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        return editText;
    }

    public final LinearLayout createInputRow(EditText editText, String str, Function0 function0) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        // Zero width with weight 1 lets the input take whatever width the button leaves.
        linearLayout.addView(editText, new LinearLayout.LayoutParams(0, -1, 1.0f));
        AppCompatButton button = createButton(str, function0);
        // Buttons in input rows and panel bars share the same fixed 30 dp height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, dp(30));
        layoutParams.setMarginStart(dp(8));
        linearLayout.addView(button, layoutParams);
        return linearLayout;
    }

    public final LinearLayout createLabeledRow(View view, String str) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(0, dp(4), 0, dp(4));
        // The label uses the base size and the regular typeface.
        linearLayout.addView(createTextView(str, 1.0f, false));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dp(34));
        layoutParams.topMargin = dp(4);
        linearLayout.addView(view, layoutParams);
        return linearLayout;
    }

    public final TextView createTextView(String str, float f, boolean z) {
        TextView textView = new TextView(this.context);
        textView.setText(str);
        // When z is true, a style-1 variant is created from the shared typeface; the panel uses
        // this for its back link and title.
        textView.setTypeface(z ? Typeface.create(this.typeface, 1) : this.typeface);
        // f scales the base size, for example 1.15 for panel headers.
        textView.setTextSize(0, this.textSize * f);
        textView.setTextColor(ContextCompat.getColor(this.context, 2131099770));
        textView.setIncludeFontPadding(false);
        return textView;
    }

    public final AppCompatButton createButton(String str, Function0 function0) {
        Intrinsics.checkNotNullParameter(str, "text");
        Intrinsics.checkNotNullParameter(function0, "onClick");
        AppCompatButton appCompatButton = new AppCompatButton(this.context, null, 0);
        appCompatButton.setText(str);
        appCompatButton.setBackgroundResource(2131230888);
        appCompatButton.setTextColor(ContextCompat.getColorStateList(appCompatButton.getContext(), 2131099756));
        appCompatButton.setTypeface(this.typeface);
        appCompatButton.setTextSize(0, this.textSize);
        appCompatButton.setAllCaps(false);
        appCompatButton.setGravity(17);
        appCompatButton.setIncludeFontPadding(false);
        // Both minimum setters on each axis are zeroed, so neither the TextView nor the View
        // minimum makes the button bigger than its text plus 10 dp padding.
        appCompatButton.setMinHeight(0);
        appCompatButton.setMinimumHeight(0);
        appCompatButton.setMinWidth(0);
        appCompatButton.setMinimumWidth(0);
        appCompatButton.setPadding(dp(10), 0, dp(10), 0);
        // Clearing the state list animator removes any animation the theme would attach to state
        // changes.
        appCompatButton.setStateListAnimator(null);
        appCompatButton.setOnClickListener(new ViewClickListener(function0, 8));
        return appCompatButton;
    }

    /**
     * Returns a vertical column. At the top is a back link that calls function0, then a weighted
     * ScrollView holding the title and the caller's content, then a bar of buttons built from
     * list.
     */
    public final LinearLayout createPanel(String str, Function0 function0, LinearLayout linearLayout, List list) {
        LinearLayout linearLayout2 = new LinearLayout(this.context);
        linearLayout2.setOrientation(1);
        linearLayout2.setBackgroundColor(ContextCompat.getColor(this.context, 2131099769));
        TextView backView = createTextView("← Back", 1.15f, true);
        backView.setPadding(dp(12), 0, dp(12), 0);
        backView.setMinHeight(dp(40));
        backView.setGravity(16);
        backView.setOnClickListener(new ViewClickListener(function0, 1));
        linearLayout2.addView(backView);
        LinearLayout linearLayout3 = new LinearLayout(this.context);
        linearLayout3.setOrientation(1);
        linearLayout3.setPadding(dp(12), dp(4), dp(12), dp(12));
        TextView titleView = createTextView(str, 1.15f, true);
        titleView.setPadding(0, 0, 0, dp(8));
        linearLayout3.addView(titleView);
        linearLayout3.addView(linearLayout);
        ScrollView scrollView = new ScrollView(this.context);
        scrollView.addView(linearLayout3);
        // Height 0 with weight 1 makes the scroll area fill the space the back link and button bar
        // leave.
        linearLayout2.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout linearLayout4 = new LinearLayout(this.context);
        linearLayout4.setOrientation(0);
        linearLayout4.setGravity(8388629);
        linearLayout4.setPadding(dp(10), dp(8), dp(10), dp(8));
        Iterator it = list.iterator();
        int i = 0;
        while (it.hasNext()) {
            int i2 = i + 1;
            // The index can only turn negative through int overflow, and then the loop ends by
            // throwing.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Each element must be a Pair of a String label and a Function0; any other type fails
            // the casts.
            Pair pair = (Pair) it.next();
            AppCompatButton button = createButton((String) pair.getFirst(), (Function0) pair.getSecond());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, dp(30));
            // Only buttons after the first get the 8 dp start margin, so the bar has no leading
            // gap.
            if (i > 0) {
                layoutParams.setMarginStart(dp(8));
            }
            linearLayout4.addView(button, layoutParams);
            i = i2;
        }
        linearLayout2.addView(linearLayout4);
        return linearLayout2;
    }

    public final CheckBox createCheckBox(boolean z, String str) {
        CheckBox checkBox = new CheckBox(this.context);
        checkBox.setText(str);
        checkBox.setTypeface(this.typeface);
        checkBox.setTextSize(0, this.textSize);
        checkBox.setTextColor(ContextCompat.getColor(this.context, 2131099770));
        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(ContextCompat.getColor(this.context, 2131099760)));
        checkBox.setChecked(z);
        return checkBox;
    }

    /**
     * The content is pushed down 9 dp, and the title is added after it, so the FrameLayout draws
     * the title on top of the content's upper edge. The title's solid background, the same colour
     * resource as the panel's, covers the content behind the text.
     */
    public final FrameLayout wrapWithTitle(String str, LinearLayout linearLayout) {
        FrameLayout frameLayout = new FrameLayout(this.context);
        linearLayout.setBackgroundResource(2131230894);
        linearLayout.setPadding(dp(10), dp(16), dp(10), dp(10));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dp(9);
        frameLayout.addView(linearLayout, layoutParams);
        TextView titleView = createTextView(str, 1.0f, false);
        titleView.setPadding(dp(3), 0, dp(3), 0);
        titleView.setBackgroundColor(ContextCompat.getColor(this.context, 2131099769));
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams2.setMarginStart(dp(10));
        frameLayout.addView(titleView, layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.topMargin = dp(6);
        layoutParams3.bottomMargin = dp(8);
        // These are LinearLayout params, so the 6 dp and 8 dp margins take effect only when the
        // frame is added to a LinearLayout.
        frameLayout.setLayoutParams(layoutParams3);
        return frameLayout;
    }

    /**
     * Truncates toward zero: at density 2.625, dp(10) gives 26 and dp(30) gives 78.
     */
    public final int dp(int i) {
        return (int) (i * this.density);
    }
}
