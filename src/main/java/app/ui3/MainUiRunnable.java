/*
 * Runnable posted for the main fragment, whose action picks one of three UI jobs. Action 0 starts
 * listening when t() holds and the engine is neither running nor starting. Action 1 asks for
 * station configuration under the same t() check. Any other value refreshes a hint text view for
 * the typed message. That refresh reads the callsign, grid and submode from preferences and turns
 * the submode into a transmit period. It then passes the computation and the text update to
 * WpmUpdateCoroutine, launched through S1.t_2.f.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui4.MonitorViewModel;
import com.garnedor.example.js8ui.Js8MainFragment;
import kotlin.jvm.internal.Intrinsics;
import model.EngineState;
import model.MonitorState;

import java.util.Locale;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.text.Regex;

public final class MainUiRunnable implements Runnable {
    public final int action;
    public final Js8MainFragment fragment;

    public MainUiRunnable(Js8MainFragment js8MainFragment, int action) {
        this.action = action;
        this.fragment = js8MainFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Js8MainFragment js8MainFragment = fragment;
        switch (action) {
            case 0:
                int i = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(js8MainFragment, "this$0");
                MonitorViewModel monitorViewModel = js8MainFragment.monitorVm;
                // A missing monitorVm ends in throw null, which raises a NullPointerException
                // instead of skipping the job.
                if (monitorViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("monitorVm");
                    throw null;
                }
                MonitorState engineStatus = monitorViewModel.status.getValue();
                EngineState state = engineStatus != null ? engineStatus.state : null;
                // A null status counts as not running, so listening may still start.
                boolean z = state == EngineState.RUNNING || state == EngineState.STARTING;
                // When t() is false nothing starts, whatever the engine state.
                if (js8MainFragment.isAdded() && !z) {
                    js8MainFragment.startListening();
                }
                break;
            case 1:
                int i2 = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(js8MainFragment, "this$0");
                // Same t() gate as action 0; false is passed on to ensureStationConfigured.
                if (js8MainFragment.isAdded()) {
                    js8MainFragment.ensureStationConfigured(false);
                }
                break;
            default:
                int i3 = Js8MainFragment.currentPage;
                TextView textView = js8MainFragment.rootView != null ? (TextView) js8MainFragment.rootView.findViewById(2131362142) : null;
                // With no root view or no hint view, the whole job does nothing.
                if (textView != null) {
                    View view = js8MainFragment.rootView;
                    View marker = view != null ? view.findViewById(2131362140) : null;
                    // Keep the row's space (INVISIBLE) when the marker view exists, otherwise collapse it (GONE)
                    int emptyVisibility = marker != null ? 4 : 8;
                    EditText editText = js8MainFragment.typingBox;
                    if (editText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                        throw null;
                    }
                    String string = StringsKt.trim(editText.getText().toString()).toString();
                    // Blank text resets the pending send cycle count and clears the hint without
                    // starting any coroutine.
                    if (string.length() == 0) {
                        js8MainFragment.pendingSendCycles = 0;
                        textView.setVisibility(emptyVisibility);
                        textView.setText("");
                        break;
                    } else {
                        SharedPreferences prefs = js8MainFragment.getPrefs();
                        String string2 = prefs.getString("callsign", "");
                        // Callsign and grid are upper-cased with Locale.US here, while the
                        // selected-call check below uses Locale.ROOT.
                        String upperCase = StringsKt.trim(string2 != null ? string2 : "").toString().toUpperCase(Locale.US);
                        String string3 = prefs.getString("grid", "");
                        String upperCase2 = StringsKt.trim(string3 != null ? string3 : "").toString().toUpperCase(Locale.US);
                        Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
                        String grid4 = StringsKt.take(upperCase2, 4);
                        String str = js8MainFragment.selectedCall;
                        // Both sides are upper-cased first, so the check ignores case. When T0
                        // accepts the typed text against the selected call, the call is dropped
                        // and an empty string is passed on instead.
                        if (str != null) {
                            String upperCase3 = string.toUpperCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(upperCase3, "toUpperCase(...)");
                            String upperCase4 = str.toUpperCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(upperCase4, "toUpperCase(...)");
                            if (StringsKt.startsWith(upperCase3, upperCase4, false)) {
                                str = null;
                            }
                        }
                        String str2 = str != null ? str : "";
                        // Defaults to 0 when unset; this is the key that SettingsApplier mode 2
                        // writes.
                        int i5 = prefs.getInt("tx_submode", 0);
                        Regex callsignPattern = DecodeStore.CALLSIGN_PATTERN;
                        int speedFlag = Js8Util.Companion.normalizeMode(i5);
                        // Transmit period in seconds for the submode's speed flag
                        int periodSeconds;
                        // Speed flags map to periods: 1 to 10 s, 2 to 6 s, 4 to 30 s, 8 to 4 s,
                        // and any other flag, 0 included, to 15 s.
                        switch (speedFlag) {
                            case 1:
                                periodSeconds = 10;
                                break;
                            case 2:
                                periodSeconds = 6;
                                break;
                            case 4:
                                periodSeconds = 30;
                                break;
                            case 8:
                                periodSeconds = 4;
                                break;
                            default:
                                periodSeconds = 15;
                                break;
                        }
                        // 60 divided by the period: 15 s gives 4.0, 10 s gives 6.0 and 30 s gives
                        // 2.0.
                        double cyclesPerMinute = 60.0 / periodSeconds;
                        // All preference values are read here and handed over together with the
                        // hint view and emptyVisibility. The text passed on is the z1 result, not
                        // upper-cased.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(js8MainFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WpmUpdateCoroutine(js8MainFragment, string, textView, emptyVisibility, cyclesPerMinute, upperCase, grid4, str2, i5, null));
                    }
                }
                break;
        }
    }
}
