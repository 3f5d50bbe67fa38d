/*
 * When kind is 0, turns decode broadcasts into labels on the main fragment's waterfall; any other
 * kind calls showRigControlError on each broadcast. For a decode it works out the start time from
 * the HHMMSS field, picks timing by mode and calls WaterfallView.addLabel. A second action does
 * the same for FT8 decodes, using a millisecond timestamp taken from the intent. Label text always
 * goes through shortenLabel.
 */
package app.ui3;

import app.dispatch.StringUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.ui.WaterfallView;

import app.ui4.WaterfallRenderer;

public final class DecodeReceiver extends BroadcastReceiver {
    public final Js8MainFragment fragment;
    public final int kind;

    public DecodeReceiver(Js8MainFragment js8MainFragment, int i) {
        this.kind = i;
        this.fragment = js8MainFragment;
    }

    public static final String shortenLabel(String str) {
        String string = StringsKt.trim(str).toString();
        if (string.length() <= 10) {
            return string;
        }
        return StringUtils.concat(StringsKt.trimEnd(StringsKt.take(string, 10)).toString(), "\u2026");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        switch (this.kind) {
            case 0:
                Js8MainFragment js8MainFragment = this.fragment;
                // Broadcasts are dropped while the view binding is null or while the
                // js8cfg_wf_decode_labels preference, false by default, is off.
                if (js8MainFragment.getView() != null) {
                    if (js8MainFragment.getBooleanPref(false, "js8cfg_wf_decode_labels")) {
                        String action = intent.getAction();
                        if (action != null) {
                            int iHashCode = action.hashCode();
                            // per-mode label start delay and end offset, in ms
                            long startDelay = 500L;
                            long duration = 13140L;
                            String stringExtra = "";
                            // The hash comparison only narrows the choice; equals confirms the
                            // action, so an unrelated action with a matching hash is ignored.
                            if (iHashCode != -883508763) {
                                if (iHashCode == -699919478 && action.equals("com.garnedor.example.ACTION_DECODE")) {
                                    String stringExtra2 = intent.getStringExtra("text");
                                    if (stringExtra2 != null) {
                                        stringExtra = stringExtra2;
                                    }
                                    // A decode whose text is flagged by R1.r_2.P0 makes no label;
                                    // a missing text extra falls back to the initial value of
                                    // stringExtra.
                                    if (!StringsKt.isBlank(stringExtra)) {
                                        int intExtra = intent.getIntExtra("mode", 0);
                                        float freq = intent.getFloatExtra("freq", 0.0f);
                                        WaterfallView waterfallView = js8MainFragment.waterfall;
                                        if (waterfallView == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("waterfall");
                                            throw null;
                                        }
                                        int utc = intent.getIntExtra("utc", 0);
                                        WaterfallRenderer engine = waterfallView.engine;
                                        Long startTime;
                                        // Without a render engine there is no clock offset, so no
                                        // start time is computed and no label is added.
                                        if (engine != null) {
                                            // utc is HHMMSS; place it on today's date, or on yesterday's if that lies in the future
                                            long now = System.currentTimeMillis() + engine.timeOffsetMs;
                                            long dayStart = now - now % 86400000L;
                                            long hourSeconds = utc / 10000 * 3600L;
                                            // For example, utc 234510 is 23 h, 45 min and 10 s, so
                                            // 85,510,000 ms are added to the day's start. If it is
                                            // received at 00:00:30, that result is more than a
                                            // minute ahead of now, so a day is taken off.
                                            long decodeTime = (utc / 100 % 100 * 60L + hourSeconds + utc % 100) * 1000L + dayStart;
                                            startTime = decodeTime > now + 60000L ? decodeTime - 86400000L : decodeTime;
                                        } else {
                                            startTime = null;
                                        }
                                        if (startTime != null) {
                                            long jLongValue = startTime;
                                            WaterfallView waterfallView2 = js8MainFragment.waterfall;
                                            if (waterfallView2 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("waterfall");
                                                throw null;
                                            }
                                            String label = shortenLabel(stringExtra);
                                            // The label goes at the decode frequency plus
                                            // Js8Util.getPeriodSeconds of the mode, while the raw
                                            // frequency is passed separately.
                                            float labelFreq = Js8Util.getPeriodSeconds(intExtra) + freq;
                                            // Timing by mode: 1 gives 8100 ms with a 200 ms delay,
                                            // 2 gives 4050 and 100, 4 gives 25780 and 500, 8 gives
                                            // 2628 and 100, and any other mode 13140 and 500.
                                            if (intExtra != 1) {
                                                if (intExtra != 2) {
                                                    if (intExtra != 4) {
                                                        if (intExtra == 8) {
                                                            duration = 2628L;
                                                        }
                                                    } else {
                                                        duration = 25780L;
                                                    }
                                                } else {
                                                    duration = 4050L;
                                                }
                                            } else {
                                                duration = 8100L;
                                            }
                                            long endTime = jLongValue + duration;
                                            if (intExtra != 1) {
                                                if (intExtra == 2 || intExtra == 8) {
                                                    startDelay = 100L;
                                                }
                                            } else {
                                                startDelay = 200L;
                                            }
                                            // Arguments, in order: shortened text, label
                                            // frequency, start plus duration, decode frequency,
                                            // and start plus delay.
                                            waterfallView2.addLabel(label, labelFreq, endTime, freq, jLongValue + startDelay);
                                        }
                                    }
                                }
                            } else if (action.equals("com.garnedor.example.ACTION_FT8_DECODED")) {
                                String stringExtra3 = intent.getStringExtra("ft8_text");
                                if (stringExtra3 != null) {
                                    stringExtra = stringExtra3;
                                }
                                if (!StringsKt.isBlank(stringExtra)) {
                                    float ft8Freq = intent.getFloatExtra("ft8_freq", 0.0f);
                                    // A missing timestamp falls back to the receive time. FT8
                                    // labels use fixed timing, sit 50 above the decode frequency
                                    // and are prefixed with "FT8: ".
                                    long ft8Time = intent.getLongExtra("ft8_utc_ms", System.currentTimeMillis());
                                    WaterfallView waterfallView3 = js8MainFragment.waterfall;
                                    if (waterfallView3 != null) {
                                        waterfallView3.addLabel(StringUtils.concat("FT8: ", shortenLabel(stringExtra)), ft8Freq + 50.0f, ft8Time + 13140L, ft8Freq, ft8Time + 500L);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("waterfall");
                                        throw null;
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            default:
                // Any kind other than 0 ignores the intent's content.
                this.fragment.showRigControlError();
                return;
        }
    }
}
