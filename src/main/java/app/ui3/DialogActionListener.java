/*
 * Performs the action behind a dialog button, chosen by kind, with first and second holding that
 * action's inputs. The actions are: delete a configuration file, submit a rename, stop the engine
 * and close the task, pass a minutes value, report a picked color, save loaded frequencies, or act
 * on a decoded message. The decode case uses the button index i to choose between setting the time
 * drift, picking a callsign to transmit to, and reusing the decoded text. The casts in onClick
 * only work when each constructor stores the objects its kind expects.
 */
package app.ui3;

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

import app.coroutine.UiSuspendLambda;
import dispatch.StringUtils;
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
    public DialogActionListener(EditText editText, I1.l_2 callback) {
        this.kind = 3;
        this.first = editText;
        this.second = (J1.k_2) callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.first;
                J1.j_2.e("$c", context);
                String name = (String) this.second;
                J1.j_2.e("$name", name);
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
                ((UiSuspendLambda) this.first).invokeSuspend(R1.j_2.z1(((EditText) this.second).getText().toString()).toString());
                return;
            case 2: {
                int page = Js8MainFragment.currentPage;
                Context context = (Context) this.first;
                J1.j_2.e("$context", context);
                Js8MainFragment js8MainFragment = (Js8MainFragment) this.second;
                J1.j_2.e("this$0", js8MainFragment);
                // The engine service is stopped first; then the activity returned by Q() finishes
                // and removes its task.
                context.stopService(new Intent(context, JS8EngineService.class));
                js8MainFragment.Q().finishAndRemoveTask();
                return;
            }
            case 3: {
                int page = Js8MainFragment.currentPage;
                Integer intOrNull = R1.q_2.L0(((EditText) this.first).getText().toString());
                // When L0 gives null, the callback is not called at all.
                if (intOrNull == null) {
                    return;
                }
                ((I1.l_2) this.second).i(A0.b_2.n(intOrNull, 1, 1440));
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
                J1.j_2.e("$loaded", loaded);
                Js8SettingsFragment js8SettingsFragment = (Js8SettingsFragment) this.second;
                J1.j_2.e("this$0", js8SettingsFragment);
                Js8SettingsFragment.saveFrequencies(js8SettingsFragment, loaded);
                return;
            }
            default: {
                DecodeFragment decodeFragment = (DecodeFragment) this.first;
                J1.j_2.e("this$0", decodeFragment);
                DecodeRecord decodeRecord = (DecodeRecord) this.second;
                J1.j_2.e("$decode", decodeRecord);
                String text = decodeRecord.text;
                // Button 2 sends the decode's drift to the engine service as time_drift_ms and
                // shows a toast built with the same value.
                if (i == 2) {
                    Intent intent = new Intent(decodeFragment.R(), JS8EngineService.class);
                    intent.setAction("com.garnedor.example.ACTION_SET_TIME_DRIFT");
                    intent.putExtra("time_drift_ms", (long) decodeRecord.drift);
                    decodeFragment.R().startService(intent);
                    Toast.makeText(decodeFragment.R(), decodeFragment.o(2131951679, new Object[]{Integer.valueOf(decodeRecord.drift)}), 0).show();
                    return;
                } else if (i == 1) {
                    String trimmed = R1.j_2.z1(text).toString();
                    String callsign;
                    // take the first word of the decoded text, cut at ':', as the callsign
                    found: {
                        if (!R1.r_2.P0(trimmed)) {
                            callsign = R1.j_2.B1((String) new J1.p_2("\\s+").e(trimmed, 2).get(0), ':').toUpperCase(Locale.ROOT);
                            J1.j_2.d("toUpperCase(...)", callsign);
                            if (!R1.r_2.P0(callsign)) {
                                if (!decodeFragment.ignoredCalls.contains(callsign)) {
                                    // Tokens rejected by the "@" check, and the reserved words CQ,
                                    // HB, HEARTBEAT, ALLCALL and @ALLCALL, are not taken as
                                    // callsigns.
                                    if (!R1.r_2.T0(callsign, "@", false) && !flow.A_2.w0(new String[]{"CQ", "HB", "HEARTBEAT", "ALLCALL", "@ALLCALL"}).contains(callsign)) {
                                        // Only 3 to 12 characters from A to Z, 0 to 9 and '/'
                                        // pass: "K1ABC" matches, while "K1-ABC" does not.
                                        Pattern compile = Pattern.compile("^[A-Z0-9/]{3,12}$");
                                        J1.j_2.d("compile(...)", compile);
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
                    if (callsign == null || R1.r_2.P0(callsign)) {
                        e1.k_2.f(decodeFragment.S(), "No callsign found", -1).h();
                        return;
                    }
                    TransmitViewModel transmitViewModel = decodeFragment.transmitViewModel;
                    if (transmitViewModel != null) {
                        String upperCase = callsign.toUpperCase(Locale.ROOT);
                        J1.j_2.d("toUpperCase(...)", upperCase);
                        // The callsign becomes the directed target. The transmit screen then opens
                        // through the bottom navigation bar when it exists, or through the
                        // navigation controller otherwise.
                        transmitViewModel.directedData.k(upperCase);
                        Activity activity = decodeFragment.h();
                        V0.l_2 navigationBar = activity != null ? (V0.l_2) activity.findViewById(R.id.bottom_navigation) : null;
                        if (navigationBar != null) {
                            navigationBar.setSelectedItemId(R.id.transmitFragment);
                            return;
                        } else {
                            NavHelper.findNavController(decodeFragment).j(R.id.transmitFragment, null, null);
                            return;
                        }
                    }
                    J1.j_2.h("transmitViewModel");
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
