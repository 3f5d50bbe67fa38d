/*
 * Screen, built entirely in code, for composing an APRS entry. Its "form" argument selects one of
 * four layouts: "msg" (the default), "email", "txt" or "grid". The form type sets the title, the
 * recipient field's hint, input type and filters, and whether a message field exists (it does not
 * for grid). A text watcher is attached to both fields. updateButtonState runs both validators,
 * shows their errors, and enables Insert only when both pass. The 67-character message limit
 * counts the address prefix that email and txt forms put before the message, so a long recipient
 * leaves less room for text.
 */
package com.garnedor.example.js8ui;

import com.google.android.material.color.MaterialColors;

import kotlin.jvm.internal.Intrinsics;

import compat.ClipCompat;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.regex.Pattern;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui3.MaidenheadGeo;
import app.ui3.AprsClickListener;
import app.ui3.MessageLengthFilter;
import app.ui3.InputFilterFactory;

import counter.MessageLengthCounter;

import kotlin.text.StringsKt;

import kotlin.Pair;

import watcher.FormTextWatcher;

public final class Js8AprsFragment extends Fragment {
    /**
     * These views stay null until onCreateView runs. messageLayout and messageBox also stay null
     * for the grid form, and updateButtonState and getMessageLength check for that.
     */
    public MaterialButton insertButton;
    public TextInputLayout toLayout;
    public TextInputEditText toBox;
    public TextInputLayout messageLayout;
    public TextInputEditText messageBox;

    public static TextInputEditText createTextInput(TextInputLayout layout, int inputType) {
        TextInputEditText editText = new TextInputEditText(layout.getContext(), null);
        editText.setSingleLine(true);
        editText.setInputType(inputType);
        if (Build.VERSION.SDK_INT >= 26) {
            ClipCompat.configure(editText);
        }

        // Each field fills the row's width and wraps its height, and is placed inside its
        // TextInputLayout.
        layout.addView(editText, new LinearLayout.LayoutParams(-1, -2));
        return editText;
    }

    // Checks the recipient field against the rules of the current form type.
    public static String validateInput(Js8AprsFragment fragment) {
        // The recipient is trimmed and upper-cased before it is checked, so an email address is
        // matched in upper case too.
        String to = fragment.getNormalizedTo();
        String formType = fragment.getFormType();
        String error = null;
        // Each hash branch is confirmed with equals. Any other form type, including "msg", falls
        // through to the callsign rule at the end.
        int hash = formType.hashCode();
        if (hash != 115312) {
            if (hash != 3181382) {
                if (hash == 96619420 && formType.equals("email")) {
                    Pattern emailPattern = Pattern.compile("[^@\\s{]+@[^@\\s{]+\\.[^@\\s{]+");
                    Intrinsics.checkNotNullExpressionValue(emailPattern, "compile(...)");
                    if (!emailPattern.matcher(to).matches()) {
                        error = "Enter an email address";
                    }

                    return error;
                }
            } else if (formType.equals("grid")) {
                if (!MaidenheadGeo.isValidGrid(to)) {
                    error = "The grid you provided is not valid";
                }

                return error;
            }
        } else if (formType.equals("txt")) {
            // Only the length is checked here. "555123" (6 characters) is rejected, while any 7 or
            // more characters pass.
            if (to.length() < 7) {
                error = "Enter a phone number";
            }

            return error;
        }

        // Accepts 1 to 6 letters or digits, optionally followed by a dash and 1 or 2 more.
        // "VA3XYZ-9" matches, but "VA3XYZ-100" and "VA3XYZ/P" do not.
        Pattern callsignPattern = Pattern.compile("[A-Z0-9]{1,6}(-[A-Z0-9]{1,2})?");
        Intrinsics.checkNotNullExpressionValue(callsignPattern, "compile(...)");
        if (!callsignPattern.matcher(to).matches()) {
            error = "Enter a callsign (e.g. VA3XYZ or VA3XYZ-9)";
        }

        return error;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String formT;
        title: {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            String formType = this.getFormType();
            int hash = formType.hashCode();
            if (hash != 115312) {
                if (hash != 3181382) {
                    if (hash == 96619420 && formType.equals("email")) {
                        formT = "APRS EMAIL";
                        break title;
                    }
                } else if (formType.equals("grid")) {
                    formT = "APRS GRID";
                    break title;
                }
            } else if (formType.equals("txt")) {
                formT = "APRS TXT";
                break title;
            }

            formT = "APRS MSG";
        }

        // In landscape the header is 48 dp tall instead of 56 dp.
        boolean isLandscape = this.getResources().getConfiguration().orientation == 2;
        LinearLayout root = new LinearLayout(this.requireContext());
        root.setOrientation(1);
        root.setBackgroundColor(MaterialColors.getColor(this.requireContext(), 2130968875, -7829368));
        LinearLayout header = new LinearLayout(this.requireContext());
        header.setOrientation(0);
        header.setGravity(16);
        int headerHeight;
        if (isLandscape) {
            headerHeight = 48;
        } else {
            headerHeight = 56;
        }

        header.setMinimumHeight(this.dpToPx(headerHeight));
        header.setPadding(this.dpToPx(4), 0, this.dpToPx(8), 0);
        ImageView backButton = new ImageView(this.requireContext());
        backButton.setImageResource(2131230912);
        backButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(this.requireContext(), 2130968853, -7829368)));
        backButton.setContentDescription("Back");
        backButton.setPadding(this.dpToPx(12), this.dpToPx(12), this.dpToPx(12), this.dpToPx(12));
        TypedValue outValue = new TypedValue();
        this.requireContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        backButton.setBackgroundResource(outValue.resourceId);
        backButton.setOnClickListener(new AprsClickListener(this, 0));
        header.addView(backButton, new LinearLayout.LayoutParams(this.dpToPx(48), this.dpToPx(48)));
        TextView titleView = new TextView(this.requireContext());
        titleView.setText(formT);
        titleView.setTextSize(2, 22.0F);
        titleView.setTextColor(MaterialColors.getColor(this.requireContext(), 2130968853, -7829368));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(this.dpToPx(12), 0, this.dpToPx(12), 0);
        header.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0F));
        MaterialButton button = new MaterialButton(this.requireContext(), null, 2130968704);
        button.setId(2131362054);
        button.setText("Insert");
        // Insert starts disabled. onActivityCreated then enables it only if the initial contents
        // already pass validation.
        button.setEnabled(false);
        button.setOnClickListener(new AprsClickListener(this, 1));
        this.insertButton = button;
        header.addView(button, new LinearLayout.LayoutParams(-2, -2));
        root.addView(header, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout form = new LinearLayout(this.requireContext());
        form.setOrientation(1);
        form.setPadding(this.dpToPx(16), this.dpToPx(8), this.dpToPx(16), this.dpToPx(16));
        Pair toField;
        String formType;
        int hash;
        // A second switch on the form type picks the recipient hint and input type. It shares the
        // callsign hint with the default case.
        toFieldSpec: {
            formType = this.getFormType();
            hash = formType.hashCode();
            if (hash != 115312) {
                if (hash != 3181382) {
                    if (hash == 96619420 && formType.equals("email")) {
                        toField = new Pair("To (email address)", 33);
                        break toFieldSpec;
                    }
                } else if (formType.equals("grid")) {
                    toField = new Pair("Grid", 4097);
                    break toFieldSpec;
                }
            } else if (formType.equals("txt")) {
                toField = new Pair("Phone number", 3);
                break toFieldSpec;
            }

            toField = new Pair("To callsign", 4097);
        }

        String hint = (String) toField.getFirst();
        int inputType = ((Number) toField.getSecond()).intValue();
        TextInputLayout toInputLayout = new TextInputLayout(this.requireContext(), null);
        toInputLayout.setBoxBackgroundMode(2);
        toInputLayout.setHint(hint);
        this.toLayout = toInputLayout;
        TextInputEditText toEdit = createTextInput(toInputLayout, inputType);
        toEdit.setId(2131362057);
        formType = this.getFormType();
        hash = formType.hashCode();
        // Recipient filters differ by form. Grid is upper-cased and capped at 12 characters, txt
        // uses its own filter and is capped at 15, and msg is upper-cased and capped at 9. Email
        // has no branch here and gets no filters.
        if (hash != 108417) {
            if (hash != 115312) {
                if (hash == 3181382 && formType.equals("grid")) {
                    toEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(12)});
                    // The stored grid is filled in only on a fresh start. After a restore, the
                    // field keeps what the user had typed.
                    if (savedInstanceState == null) {
                        Context context = this.requireContext();
                        String storedGrid = PreferenceManager.getDefaultSharedPreferences(context).getString("grid", "");
                        if (storedGrid == null) {
                            storedGrid = "";
                        }

                        String grid = StringsKt.trim(storedGrid).toString();
                        Locale locale = Locale.US;
                        toEdit.setText(grid.toUpperCase(locale));
                    }
                }
            } else if (formType.equals("txt")) {
                toEdit.setFilters(new InputFilter[]{new InputFilterFactory(0), new InputFilter.LengthFilter(15)});
            }
        } else if (formType.equals("msg")) {
            toEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(9)});
        }

        this.toBox = toEdit;
        TextInputLayout toLayoutLocal = this.toLayout;
        if (toLayoutLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toLayout");
            throw null;
        }

        LinearLayout.LayoutParams toParams = new LinearLayout.LayoutParams(-1, -2);
        toParams.topMargin = this.dpToPx(8);
        form.addView(toLayoutLocal, toParams);
        // Grid entries carry no message. Leaving messageLayout and messageBox null here is what
        // makes validateMessage and getMessageLength treat the message as absent.
        if (!Js8AprsFragment.this.getFormType().equals("grid")) {
            final TextInputLayout messageLayoutLocal1 = new TextInputLayout(this.requireContext(), null);
            messageLayoutLocal1.setBoxBackgroundMode(2);
            messageLayoutLocal1.setHint("Message");
            messageLayoutLocal1.setCounterEnabled(true);
            messageLayoutLocal1.setCounterMaxLength(67);
            messageLayoutLocal1.setLengthCounter(new MessageLengthCounter(this));
            this.messageLayout = messageLayoutLocal1;
            TextInputEditText messageEditTextLocal = createTextInput(messageLayoutLocal1, 528385);
            messageEditTextLocal.setId(2131362055);
            messageEditTextLocal.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new MessageLengthFilter(this)});
            this.messageBox = messageEditTextLocal;
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, -2);
            messageParams.topMargin = this.dpToPx(8);
            form.addView(messageLayoutLocal1, messageParams);
        }

        // One watcher is shared by both fields. The message field is attached only when it was
        // created.
        FormTextWatcher watcher = new FormTextWatcher(2, this);
        TextView toView = this.toBox;
        if (toView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toBox");
            throw null;
        }

        toView.addTextChangedListener(watcher);
        TextView messageView = this.messageBox;
        if (messageView != null) {
            messageView.addTextChangedListener(watcher);
        }

        ScrollView scrollView = new ScrollView(this.requireContext());
        scrollView.addView(form);
        root.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        return root;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        // Setting mCalled marks the lifecycle call as handled, which is the flag the fragment
        // framework checks after this callback. The update that follows validates any prefilled
        // grid.
        super.onActivityCreated(savedInstanceState);
        this.updateButtonState();
    }

    // Shows field errors and enables the insert button only when the form is valid.
    public final void updateButtonState() {
        // Watcher callbacks can arrive before the views exist. Until toLayout is set, nothing is
        // updated.
        if (this.toLayout == null) {
            return;
        }

        String toError = validateInput(this);
        String messageError = Js8AprsFragment.this.validateMessage();
        TextInputLayout toLayoutLocal = toLayout;
        CharSequence text;
        if (toLayoutLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toLayout");
            throw null;
        }

        AppCompatEditText toBoxLocal = toBox;
        if (toBoxLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toBox");
            throw null;
        }

        text = toBoxLocal.getText();
        // The recipient error is hidden while the field is empty. Insert still stays disabled,
        // because toError is computed either way.
        if (text != null && text.length() != 0) {
            text = toError;
        } else {
            text = null;
        }
        toLayoutLocal.setError(text);
        TextInputLayout messageLayoutLocal = messageLayout;
        if (messageLayoutLocal != null) {
            AppCompatEditText messageView = messageBox;
            if (messageView != null) {
                text = messageView.getText();
            } else {
                text = null;
            }
            String shownError;
            // The message error is also shown for an empty message when the total is over 67. For
            // example, a 70-character email address with no text shows the too-long error at once.
            if ((text != null && text.length() != 0) || Js8AprsFragment.this.getMessageLength() > 67) {
                shownError = messageError;
            } else {
                shownError = null;
            }

            messageLayoutLocal.setError(shownError);
            // The counter is switched off and back on after every change. getMessageLength also
            // counts the recipient prefix, so editing only the recipient can change the total.
            messageLayoutLocal.setCounterEnabled(false);
            messageLayoutLocal.setCounterEnabled(true);
        }

        View insertButtonLocal = insertButton;
        if (insertButtonLocal != null) {
            boolean enabled;
            if (toError == null && messageError == null) {
                enabled = true;
            } else {
                enabled = false;
            }

            insertButtonLocal.setEnabled(enabled);
        }

    }

    public final String validateMessage() {
        if (!Js8AprsFragment.this.getFormType().equals("grid")) {
            String trimmed;
            String raw;
            readMessage: {
                AppCompatEditText messageView = Js8AprsFragment.this.messageBox;
                if (messageView != null) {
                    Editable editable = messageView.getText();
                    if (editable != null) {
                        raw = editable.toString();
                        if (raw != null) {
                            // The emptiness check uses the trimmed text. The length check below
                            // uses getMessageLength, which counts the untrimmed text, so trailing
                            // spaces still count toward 67.
                            trimmed = StringsKt.trim(raw).toString();
                            break readMessage;
                        }
                    }
                }

                trimmed = null;
            }

            String message = trimmed;
            if (trimmed == null) {
                message = "";
            }

            String error = null;
            if (message.length() == 0) {
                error = "Enter a message";
            } else if (Js8AprsFragment.this.getMessageLength() > 67) {
                error = "The message is too long: " + Js8AprsFragment.this.getMessageLength() + "/67 characters";
            }

            return error;
        } else {
            return null;
        }
    }

    public final int dpToPx(int dp) {
        // The result is truncated, not rounded. At density 2.625, 12 dp gives 31.5, which becomes
        // 31 px.
        return (int)((float)dp * this.getResources().getDisplayMetrics().density);
    }

    // Prefix placed before the message text for email and SMS forms.
    public final String formatAddress(String address) {
        // An empty address gives no prefix in every form. For example, the txt address
        // "5551234567" becomes "@5551234567 ", which is 12 characters.
        String formType = Js8AprsFragment.this.getFormType();
        if (formType.equals("email")) {
            if (address.length() != 0) {
                return address.concat(" ");
            }
        } else if (formType.equals("txt") && address.length() != 0) {
            return "@" + address + " ";
        }

        return "";
    }

    public final int getMessageLength() {
        String prefix = this.formatAddress(this.getNormalizedTo());
        AppCompatEditText messageView = messageBox;
        CharSequence text;
        int messageLength;
        // Without a message field, as in grid, only the prefix is counted. formatAddress returns
        // "" for grid, so the total is 0.
        if (messageView != null && (text = messageView.getText()) != null) {
            messageLength = text.length();
        } else {
            messageLength = 0;
        }

        return prefix.length() + messageLength;
    }

    public final String getFormType() {
        String type = "msg";
        // Falls back to "msg" when there are no arguments or no "form" key.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            String form = arguments.getString("form");
            if (form != null) {
                type = form;
            }
        }

        return type;
    }

    public final String getNormalizedTo() {
        AppCompatEditText toView = toBox;
        if (toView != null) {
            // Upper-casing uses Locale.US, so the result does not depend on the device language.
            String normalized = StringsKt.trim(toView.getText().toString()).toString();
            Locale locale = Locale.US;
            normalized = normalized.toUpperCase(locale);
            return normalized;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("toBox");
            throw null;
        }
    }

    public Js8AprsFragment() {
    }
}
