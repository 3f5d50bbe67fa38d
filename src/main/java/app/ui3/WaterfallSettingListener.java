/*
 * Handles changes from one waterfall settings control; the mode given at construction decides
 * which control. Modes 0 to 2 take a Boolean, and every other mode takes a Number. Each case
 * writes the new value to a field of WaterfallSettingsPanel, persists it in the panel's
 * SharedPreferences, and returns v1.i.c. Modes 7 to 13 treat the value as a step or delta applied
 * to the current setting and pass the sum with fixed bounds to A0.b_2.n. Unlisted modes set the
 * spectrum mode directly.
 */
package app.ui3;

import android.content.Intent;

import app.ui4.WaterfallRenderer;
import com.garnedor.example.service.JS8EngineService;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

public final class WaterfallSettingListener extends Lambda implements Function1 {
    public final int mode;
    public final WaterfallSettingsPanel settings;

    public WaterfallSettingListener(WaterfallSettingsPanel settings2, int i) {
        super(1);
        this.mode = i;
        this.settings = settings2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                boolean checked = ((Boolean) obj).booleanValue();
                WaterfallSettingsPanel waterfallSettingsPanel = settings;
                // Flatten changes how the labels read, so refreshLabels runs after the field and
                // the preference are updated.
                waterfallSettingsPanel.flatten = checked;
                waterfallSettingsPanel.prefs.edit().putBoolean("js8cfg_wf_flatten", checked).apply();
                settings.refreshLabels();
                return Unit.INSTANCE;
            case 1:
                boolean checked2 = ((Boolean) obj).booleanValue();
                WaterfallSettingsPanel waterfallSettingsPanel2 = settings;
                waterfallSettingsPanel2.decodeAttempts = checked2;
                waterfallSettingsPanel2.prefs.edit().putBoolean("js8cfg_wf_decode_attempts", checked2).apply();
                // Decode attempts also have to reach the engine. They are sent to JS8EngineService
                // as ACTION_SET_SYNC_STATS with the new flag in sync_stats_on, and startService
                // starts the service if it is not already running.
                Intent startJs8ServiceIntent = new Intent(settings.context, JS8EngineService.class);
                startJs8ServiceIntent.setAction("com.garnedor.example.ACTION_SET_SYNC_STATS");
                startJs8ServiceIntent.putExtra("sync_stats_on", settings.decodeAttempts);
                this.settings.context.startService(startJs8ServiceIntent);
                return Unit.INSTANCE;
            case 2:
                boolean ticked = ((Boolean) obj).booleanValue();
                WaterfallSettingsPanel labelsPanel = settings;
                // Decode labels are only persisted; the panel keeps no field for them.
                labelsPanel.prefs.edit().putBoolean("js8cfg_wf_decode_labels", ticked).apply();
                // Turning labels off drops rows still queued in the renderer. A redraw is
                // scheduled 100 ms later, with any earlier pending redraw removed first so only
                // one stays queued. Nothing happens when there is no renderer or no queued rows.
                if (!ticked) {
                    WaterfallRenderer renderer = labelsPanel.waterfall.engine;
                    if (renderer != null) {
                        if (!renderer.pendingRows.isEmpty()) {
                            renderer.pendingRows.clear();
                            renderer.handler.removeCallbacks(renderer.redrawTask);
                            renderer.handler.postDelayed(renderer.redrawTask, 100);
                        }
                    }
                }
                return Unit.INSTANCE;
            case 3:
                // Modes 3 to 6 store the incoming number as is, with no bounds applied.
                int v = ((Number) obj).intValue();
                WaterfallSettingsPanel gainPanel = settings;
                gainPanel.gain = v;
                WaterfallSettingsPanel.savePref(gainPanel, "js8cfg_wf_gain", v);
                return Unit.INSTANCE;
            case 4:
                int v2 = ((Number) obj).intValue();
                WaterfallSettingsPanel zeroPanel = settings;
                zeroPanel.zero = v2;
                WaterfallSettingsPanel.savePref(zeroPanel, "js8cfg_wf_zero", v2);
                return Unit.INSTANCE;
            case 5:
                int v3 = ((Number) obj).intValue();
                WaterfallSettingsPanel specGainPanel = settings;
                specGainPanel.specGain = v3;
                WaterfallSettingsPanel.savePref(specGainPanel, "js8cfg_wf_spec_gain", v3);
                return Unit.INSTANCE;
            case 6:
                int v4 = ((Number) obj).intValue();
                WaterfallSettingsPanel specZeroPanel = settings;
                specZeroPanel.specZero = v4;
                WaterfallSettingsPanel.savePref(specZeroPanel, "js8cfg_wf_spec_zero", v4);
                return Unit.INSTANCE;
            case 7:
                int dir = ((Number) obj).intValue();
                WaterfallSettingsPanel startPanel = settings;
                // Only the sign of dir is used, so each event moves the start by exactly 100 Hz.
                // Example: startHz 4950 and dir +3 gives 5050, passed with bounds 0 and 5000.
                int hz = RangesKt.coerceIn(100 * Integer.signum(dir) + startPanel.startHz, 0, 5_000);
                startPanel.startHz = hz;
                WaterfallSettingsPanel.savePref(startPanel, "js8cfg_wf_start", hz);
                return Unit.INSTANCE;
            case 8:
                int i = ((Number) obj).intValue();
                WaterfallSettingsPanel bppPanel = settings;
                // Bins per pixel adds the raw delta, not its sign, and saves under the panel's
                // bppKey instead of a fixed key.
                int value = RangesKt.coerceIn(bppPanel.binsPerPixel + i, 1, 1_000);
                bppPanel.binsPerPixel = value;
                WaterfallSettingsPanel.savePref(bppPanel, bppPanel.bppKey, value);
                return Unit.INSTANCE;
            case 9:
                int i2 = ((Number) obj).intValue();
                WaterfallSettingsPanel fpsPanel = settings;
                int value2 = RangesKt.coerceIn(fpsPanel.fps + i2, 1, 100);
                fpsPanel.fps = value2;
                WaterfallSettingsPanel.savePref(fpsPanel, "js8cfg_wf_fps", value2);
                return Unit.INSTANCE;
            case 10:
                int i3 = ((Number) obj).intValue();
                WaterfallSettingsPanel avgPanel = settings;
                int value3 = RangesKt.coerceIn(avgPanel.avgCount + i3, 1, 50);
                avgPanel.avgCount = value3;
                WaterfallSettingsPanel.savePref(avgPanel, "js8cfg_wf_avg", value3);
                return Unit.INSTANCE;
            case 11:
                int sign = ((Number) obj).intValue();
                WaterfallSettingsPanel smoothPanel = settings;
                // Smoothing changes only while spectrumMode is 2. In any other spectrum mode the
                // event is ignored, and the stored value stays as it was.
                if (smoothPanel.spectrumMode == 2) {
                    int value4 = RangesKt.coerceIn(smoothPanel.smoothing + Integer.signum(sign), 1, 7);
                    smoothPanel.smoothing = value4;
                    WaterfallSettingsPanel.savePref(smoothPanel, "js8cfg_wf_smooth", value4);
                }
                return Unit.INSTANCE;
            case 12:
                int sign2 = ((Number) obj).intValue();
                WaterfallSettingsPanel heightPanel = settings;
                // Spectrum height moves in steps of 5, with bounds 0 and 100.
                int value5 = RangesKt.coerceIn(heightPanel.specHeight + 5 * Integer.signum(sign2), 0, 100);
                heightPanel.specHeight = value5;
                WaterfallSettingsPanel.savePref(heightPanel, "js8cfg_wf_spec_height", value5);
                return Unit.INSTANCE;
            case 13:
                int i4 = ((Number) obj).intValue();
                WaterfallSettingsPanel opacityPanel = settings;
                int value6 = RangesKt.coerceIn(opacityPanel.filterOpacity + i4, 0, 100);
                opacityPanel.filterOpacity = value6;
                WaterfallSettingsPanel.savePref(opacityPanel, "js8cfg_filter_opacity", value6);
                return Unit.INSTANCE;
            default:
                // Every mode from 14 up lands here and stores the number as the spectrum mode,
                // which decides whether mode 11 has any effect.
                int mode = ((Number) obj).intValue();
                WaterfallSettingsPanel modePanel = settings;
                modePanel.spectrumMode = mode;
                WaterfallSettingsPanel.savePref(modePanel, "js8cfg_wf_spectrum", mode);
                return Unit.INSTANCE;
        }
    }
}
