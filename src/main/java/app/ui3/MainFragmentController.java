/*
 * Lets code outside the fragment drive the main screen: it can press the transmit button, switch
 * tabs, set the respond toggle and fill the typing box. Each method first checks the fragment's
 * F_3 view. When that view or the needed button is missing, the method does nothing, or returns
 * false.
 */
package app.ui3;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnedor.example.R;
import com.garnedor.example.js8ui.Js8MainFragment;
import kotlin.jvm.internal.Intrinsics;

public final class MainFragmentController {
    public final Js8MainFragment fragment;

    public MainFragmentController(Js8MainFragment fragment) {
        this.fragment = fragment;
    }

    public void clickTransmitButton() {
        View view = this.fragment.getView();
        if (view != null) {
            View button = view.findViewById(R.id.toggle_tx);
            if (button != null) {
                button.performClick();
            }
        }
    }

    public void selectTab(int tab) {
        Js8MainFragment fragment = this.fragment;
        if (fragment.getView() != null) {
            int page = Js8MainFragment.currentPage;
            fragment.switchTab(tab);
        }
    }

    public boolean setCheckedState(boolean checked) {
        View view = this.fragment.getView();
        View button;
        if (view != null) {
            button = view.findViewById(R.id.toggle_tune);
        } else {
            button = null;
        }
        if (button == null) {
            return false;
        }
        // Clicks only when the button is enabled and its activated state differs from the one
        // requested. It then returns the state actually reached, so a disabled button reports its
        // unchanged state.
        if (button.isEnabled() && button.isActivated() != checked) {
            button.performClick();
        }
        return button.isActivated();
    }

    public void setTypingText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        Js8MainFragment fragment = this.fragment;
        if (fragment.getView() != null) {
            ActivityViewModel messageSource = fragment.activityVm;
            if (messageSource == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                throw null;
            }
            // Text is replaced only while pendingTx.d() returns null, and otherwise the call is
            // ignored.
            if (messageSource.statusLive.getValue() == null) {
                ActivityViewModel messageSource2 = fragment.activityVm;
                if (messageSource2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                    throw null;
                }
                // Marks the text as not typed by the user before it is set.
                messageSource2.trackTyping = false;
                // typingDepth is raised around setText and lowered in finally, so it returns to
                // its earlier value even if setText throws.
                fragment.cqIntervalCount++;
                try {
                    TextView textView = fragment.typingBox;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                        throw null;
                    }
                    textView.setText(text);
                } finally {
                    fragment.cqIntervalCount--;
                }
                EditText editText = fragment.typingBox;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                    throw null;
                }
                // Puts the cursor after the inserted text.
                editText.setSelection(editText.getText().length());
            }
        }
    }
}
