/*
 * Performs the action behind a dialog button, chosen by kind, with first and second holding that
 * action's inputs. The actions are: delete a configuration file, submit a rename, stop the engine
 * and close the task, pass a minutes value, report a picked color, save loaded frequencies, or act
 * on a decoded message. The decode case uses the button index i to choose between setting the time
 * drift, picking a callsign to transmit to, and reusing the decoded text. The casts in onClick
 * only work when each constructor stores the objects its kind expects.
 */
package app.ui3;

import kotlin.text.Regex;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Toast;

import com.garnedor.example.R;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.service.NavHelper;
import com.garnedor.example.ui.DecodeFragment;

import app.dispatch.StringUtils;
import model.DecodeRecord;
import app.ui4.TransmitViewModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * In the kind 3 constructor, editText is the field to parse and callback receives the number.
     */
    public DialogActionListener(EditText editText, Function1 callback) {
        this.kind = 3;
        this.first = editText;
        this.second = (Lambda) callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.first;
                Intrinsics.checkNotNullParameter(context, "$c");
                String name = (String) this.second;
                Intrinsics.checkNotNullParameter(name, "$name");
                // mkdirs makes sure the folder exists. The file name is the URL-encoded name,
                // where a space becomes "+", combined with ".json". The delete result is ignored,
                // so a missing file raises no error.
                File dir = new File(context.getFilesDir(), "configurations");
                dir.mkdirs();
                try {
                    new File(dir, StringUtils.appendExtension(URLEncoder.encode(name, "UTF-8"), ".json")).delete();
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this path is not expected to run; if it does,
                    // the exception passes through unchanged.
                    throw rethrow(e);
                }
                return;
            }
            case 1:
                ((Function1) this.first).invoke(StringsKt.trim(((EditText) this.second).getText().toString()).toString());
                return;
            case 2: {
                int page = Js8MainFragment.currentPage;
                Context context = (Context) this.first;
                Intrinsics.checkNotNullParameter(context, "$context");
                Js8MainFragment js8MainFragment = (Js8MainFragment) this.second;
                Intrinsics.checkNotNullParameter(js8MainFragment, "this$0");
                // The engine service is stopped first; then the activity returned by Q() finishes
                // and removes its task.
                context.stopService(new Intent(context, JS8EngineService.class));
                js8MainFragment.requireActivity().finishAndRemoveTask();
                return;
            }
            case 3: {
                int page = Js8MainFragment.currentPage;
                Integer intOrNull = StringsKt.toIntOrNull(((EditText) this.first).getText().toString());
                // When L0 gives null, the callback is not called at all.
                if (intOrNull == null) {
                    return;
                }
                ((Function1) this.second).invoke(RangesKt.coerceIn(intOrNull.intValue(), 1, 1440));
                return;
            }
            case 4: {
                List list = Js8SettingsFragment.fontFamilies;
                ColorCallback colorCallback = (ColorCallback) this.first;
                // Color.rgb sets alpha to 255, and masking with 16777215 keeps only the red, green
                // and blue bytes. So 255, 128, 0 is formatted as "#FF8000".
                Object[] args = Arrays.copyOf(new Object[]{Integer.valueOf(Color.rgb(((int[]) this.second)[0], ((int[]) this.second)[1], ((int[]) this.second)[2]) & 16777215)}, 1);
                String format = String.format("#%06X", Arrays.copyOf(args, args.length));
                colorCallback.onColorPicked(format);
                return;
            }
            case 5: {
                List loaded = (List) this.first;
                Intrinsics.checkNotNullParameter(loaded, "$loaded");
                Js8SettingsFragment js8SettingsFragment = (Js8SettingsFragment) this.second;
                Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
                Js8SettingsFragment.saveFrequencies(js8SettingsFragment, loaded);
                return;
            }
            default: {
                DecodeFragment decodeFragment = (DecodeFragment) this.first;
                Intrinsics.checkNotNullParameter(decodeFragment, "this$0");
                DecodeRecord decodeRecord = (DecodeRecord) this.second;
                Intrinsics.checkNotNullParameter(decodeRecord, "$decode");
                String text = decodeRecord.text;
                // Button 2 sends the decode's drift to the engine service as time_drift_ms and
                // shows a toast built with the same value.
                if (i == 2) {
                    Intent intent = new Intent(decodeFragment.requireContext(), JS8EngineService.class);
                    intent.setAction("com.garnedor.example.ACTION_SET_TIME_DRIFT");
                    intent.putExtra("time_drift_ms", (long) decodeRecord.drift);
                    decodeFragment.requireContext().startService(intent);
                    Toast.makeText(decodeFragment.requireContext(), decodeFragment.getString(2131951679, new Object[]{Integer.valueOf(decodeRecord.drift)}), 0).show();
                    return;
                } else if (i == 1) {
                    String trimmed = StringsKt.trim(text).toString();
                    String callsign;
                    // take the first word of the decoded text, cut at ':', as the callsign
                    found: {
                        if (!StringsKt.isBlank(trimmed)) {
                            String firstWord = (String) new Regex("\\s+").split(trimmed, 2).get(0);
                            callsign = StringsKt.substringBefore(firstWord, ':', firstWord).toUpperCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(callsign, "toUpperCase(...)");
                            if (!StringsKt.isBlank(callsign)) {
                                if (!decodeFragment.ignoredCalls.contains(callsign)) {
                                    // Tokens rejected by the "@" check, and the reserved words CQ,
                                    // HB, HEARTBEAT, ALLCALL and @ALLCALL, are not taken as
                                    // callsigns.
                                    if (!StringsKt.startsWith(callsign, "@", false) && !SetsKt.setOf(new String[]{"CQ", "HB", "HEARTBEAT", "ALLCALL", "@ALLCALL"}).contains(callsign)) {
                                        // Only 3 to 12 characters from A to Z, 0 to 9 and '/'
                                        // pass: "K1ABC" matches, while "K1-ABC" does not.
                                        Pattern compile = Pattern.compile("^[A-Z0-9/]{3,12}$");
                                        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                                        if (compile.matcher(callsign).matches()) {
                                            // a callsign needs at least one letter and one digit
                                            for (int letterIndex = 0; letterIndex < callsign.length(); letterIndex++) {
                                                if (Character.isLetter(callsign.charAt(letterIndex))) {
                                                    for (int digitIndex = 0; digitIndex < callsign.length(); digitIndex++) {
                                                        if (Character.isDigit(callsign.charAt(digitIndex))) {
                                                            // The labelled break leaves the block with callsign
                                                            // kept. "ABCDE" has no digit, so it ends as null.
                                                            break found;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            callsign = null;
                                        } else {
                                            callsign = null;
                                        }
                                    } else {
                                        callsign = null;
                                    }
                                } else {
                                    callsign = null;
                                }
                            } else {
                                callsign = null;
                            }
                        } else {
                            callsign = null;
                        }
                    }
                    // When no usable callsign is found, a short message is shown instead of
                    // switching screens.
                    if (callsign == null || StringsKt.isBlank(callsign)) {
                        Snackbar.make(decodeFragment.requireView(), "No callsign found", -1).show();
                        return;
                    }
                    TransmitViewModel transmitViewModel = decodeFragment.transmitViewModel;
                    if (transmitViewModel != null) {
                        String upperCase = callsign.toUpperCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                        // The callsign becomes the directed target. The transmit screen then opens
                        // through the bottom navigation bar when it exists, or through the
                        // navigation controller otherwise.
                        transmitViewModel.directedData.setValue(upperCase);
                        Activity activity = decodeFragment.getActivity();
                        NavigationBarView navigationBar = activity != null ? (NavigationBarView) activity.findViewById(R.id.bottom_navigation) : null;
                        if (navigationBar != null) {
                            navigationBar.setSelectedItemId(R.id.transmitFragment);
                            return;
                        } else {
                            NavHelper.findNavController(decodeFragment).navigate(R.id.transmitFragment, null, null);
                            return;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
                    throw null;
                } else if (i == 0) {
                    // Button 0 reuses the whole decoded text; any other index does nothing.
                    decodeFragment.useDecodeText(text);
                }
                return;
            }
        }
    }

    /**
     * A general constructor for every kind except 3. The caller must pass first and second in the
     * order the chosen kind casts them.
     */
    public DialogActionListener(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // rethrows a checked exception unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
