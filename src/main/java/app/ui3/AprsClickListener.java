/*
 * Handles the two buttons on the APRS screen. Code 0 just navigates up. Any other code revalidates
 * the form, builds an "@APRSIS" command from the form type, the target, the message and a rolling
 * message number, sends it to the engine under "js8_aprs" and then navigates up.
 */
package app.ui3;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.preference.PreferenceManager;
import androidx.core.os.BundleKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;

import com.garnedor.example.js8ui.Js8AprsFragment;
import com.garnedor.example.service.NavHelper;

import java.util.Arrays;
import java.util.Locale;

public final class AprsClickListener implements View.OnClickListener {
    public final Js8AprsFragment fragment;
    public final int requestCode;

    public AprsClickListener(Js8AprsFragment js8AprsFragment, int i) {
        this.requestCode = i;
        this.fragment = js8AprsFragment;
    }

    @Override
    public final void onClick(View view) {
        Js8AprsFragment js8AprsFragment = this.fragment;
        switch (this.requestCode) {
            case 0:
                Intrinsics.checkNotNullParameter(js8AprsFragment, "this$0");
                NavHelper.findNavController(js8AprsFragment).navigateUp();
                return;
            default:
                Intrinsics.checkNotNullParameter(js8AprsFragment, "this$0");
                js8AprsFragment.updateButtonState();
                // Stops without sending or navigating if either validation returns a non-null
                // result.
                if (Js8AprsFragment.validateInput(js8AprsFragment) != null || js8AprsFragment.validateMessage() != null) {
                    return;
                }
                String normalizedTo = js8AprsFragment.getNormalizedTo();
                String text;
                // A grid request is just the prefix plus the normalized target. It has no message
                // number, so it does not advance the stored counter.
                if (js8AprsFragment.getFormType().equals("grid")) {
                    text = "@APRSIS GRID ".concat(normalizedTo);
                } else {
                    Context requireContext = js8AprsFragment.requireContext();
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext);
                    // Takes the stored counter after A0.b_2.n with bounds 0 and 99, then applies
                    // mod 99 plus 1, giving 1 to 99. For example, 98 becomes 99 and 99 becomes 1,
                    // so the counter wraps. The new value is saved right away so the next message
                    // gets the next number.
                    int clamp = RangesKt.coerceIn(sharedPreferences.getInt("js8cfg_aprs_msg_number", 0), 0, 99) % 99 + 1;
                    sharedPreferences.edit().putInt("js8cfg_aprs_msg_number", clamp).apply();
                    String formType = js8AprsFragment.getFormType();
                    // The addressee is "EMAIL-2" for email, "SMSGTE" for txt, and the normalized
                    // target otherwise; the chosen value is then passed through R1.j_2.h1 and
                    // R1.j_2.w1 with 9.
                    String callsign = StringsKt.take(StringsKt.padEnd(formType.equals("email") ? "EMAIL-2" : formType.equals("txt") ? "SMSGTE" : normalizedTo, 9, ' '), 9);
                    String formatAddress = js8AprsFragment.formatAddress(normalizedTo);
                    AppCompatEditText messageBox = js8AprsFragment.messageBox;
                    Editable editable;
                    String raw;
                    String trimmed;
                    // A missing box or missing text leaves an empty message rather than failing.
                    if (messageBox != null && (editable = messageBox.getText()) != null && (raw = editable.toString()) != null) {
                        trimmed = StringsKt.trim(raw).toString();
                    } else {
                        trimmed = null;
                    }
                    String message = trimmed == null ? "" : trimmed;
                    // Zero-pads to two digits, so 7 becomes "07". The parts are then joined as
                    // "@APRSIS CMD :" + callsign + ":" + address + message + "{" + number.
                    String format = String.format(Locale.US, "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(clamp)}, 1));
                    StringBuilder sb = new StringBuilder("@APRSIS CMD :");
                    sb.append(callsign);
                    sb.append(":");
                    sb.append(formatAddress);
                    sb.append(message);
                    sb.append("{");
                    sb.append(format);
                    text = sb.toString();
                }
                // Navigation happens only after send has been called, so leaving the screen always
                // comes after the command is handed to the engine.
                js8AprsFragment.getParentFragmentManager().setFragmentResult("js8_aprs", BundleKt.bundleOf(new Pair("text", text)));
                NavHelper.findNavController(js8AprsFragment).navigateUp();
                return;
        }
    }
}
