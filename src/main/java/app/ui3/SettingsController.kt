/*
 * Ties the settings panel's waterfall, filter, time-drift and color tabs to SharedPreferences and
 * to callbacks supplied by the caller. Construction reads the saved values and clamps them. It
 * then binds every stepper, checkbox, knob and tab, and in portrait resizes and regroups the
 * controls before a final refreshFilterLabels. Each filter or center setter clamps its value,
 * saves it, notifies where a callback exists, then calls refreshFilterLabels. That method pushes
 * filter state to the labels, knobs and WaterfallView and ends by redrawing the drift controls.
 * Drift and auto-drift state live only in fields and reach the caller through onTimeDriftChanged
 * and onAutoDriftChanged; they are never saved.
 */
package app.ui3

import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.garnedor.example.R
import com.garnedor.example.js8ui.Js8KnobView
import com.garnedor.example.ui.WaterfallView

open class SettingsController(
    @JvmField
    val root: View,
    @JvmField
    val prefs: SharedPreferences,
    private val waterfall: WaterfallView,
    private val currentOffsetHz: () -> Int,
    private val onWaterfallCenterChanged: (Int) -> Unit,
    private val onTimeDriftChanged: (Long) -> Unit,
    private val periodSeconds: () -> Int,
    private val onAutoDriftChanged: (Boolean) -> Unit,
    private val onSpanStep: (Int) -> Unit,
    private val loadWfProfile: ClickHandler,
    private val loadWfColors: ClickHandler
) : SettingsBinder {
    companion object {
        /**
         * Acts only on views whose parent is a LinearLayout; any other view returns unchanged. The
         * weight is cleared because a nonzero weight would let the parent stretch the view past
         * WRAP_CONTENT. Reassigning layoutParams makes the new values take effect.
         */
        private fun View.setWrapWidth() {
            val lp = layoutParams as? LinearLayout.LayoutParams ?: return
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT
            lp.weight = 0f
            lp.gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = lp
        }

        private fun TextView.padHorizontally(densityPx: Float) {
            setWrapWidth()
            // Twelve dp of start and end padding in pixels; for example, density 2.75 gives 33 px,
            // while top and bottom padding are kept.
            val padPx = (12 * densityPx).toInt()
            setPaddingRelative(padPx, paddingTop, padPx, paddingBottom)
        }

        private fun LinearLayout.centerContent() {
            gravity = Gravity.CENTER
        }

        /** Makes a dropdown wide enough for its longest option plus the arrow. */
        private fun TextView.setLongestOption(options: List<String>) {
            setWrapWidth()
            // Picks the option with the largest measured pixel width, not the most characters, and
            // an empty list falls back to an empty string. The winner is measured with two spaces
            // and a down-arrow glyph appended, rounded up, and both paddings are added so the
            // arrow never clips.
            val longest = options.maxByOrNull { paint.measureText(it) } ?: ""
            val textWidthNeeded = Math.ceil(paint.measureText("$longest  \u25BE").toDouble()).toInt() +
                (paddingStart ?: 0) + (paddingEnd ?: 0)
            minWidth = textWidthNeeded
        }

        /** Makes a value label wide enough for its widest expected text. */
        private fun TextView.setSizeLabel(valueSample: String, densityPx: Float) {
            setWrapWidth()
            // The end padding is fixed at 8 dp before measuring, so minWidth includes it. For
            // example, a sample measuring 120.3 px gives 121 px plus start padding plus 8 dp.
            setPaddingRelative(paddingStart, paddingTop, (8 * densityPx).toInt(), paddingBottom)
            val valueWidth = Math.ceil(paint.measureText(valueSample).toDouble()).toInt()
            minWidth = valueWidth + (paddingStart ?: 0) + (paddingEnd ?: 0)
        }
    }

    /**
     * Accumulates in 100 ms steps from the drift stepper, or is replaced whole by the sync and
     * reset buttons; it always starts at zero because it is never saved.
     */
    private var driftMs: Long = 0L
    /**
     * Flipped by the auto-drift button; while true, refreshDriftUi disables the decode-count
     * stepper.
     */
    private var autoDriftActive: Boolean = false

    /**
     * Lower bound shared by the width clamp at construction, setFilterWidth and widthKnob.minimum.
     * It must stay declared above filterWidthHz, because property initializers run in declaration
     * order.
     */
    private var minFilterWidthHz: Int = 70
    // The name the main screen and the call menu use for the lower bound
    var minWidthHz: Int
        get() = minFilterWidthHz
        set(value) { minFilterWidthHz = value }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Saved values are clamped to the same ranges the setters use, so an out-of-range preference
     * cannot seed invalid state.
     */
    private var wfCenterHz: Int = prefs.getInt("js8cfg_wf_center", 1500).coerceIn(500, 5000)
    @JvmField
    var filterEnabled: Boolean = prefs.getBoolean("js8cfg_filter_enabled", true)
    @JvmField
    var filterCenterHz: Int = prefs.getInt("js8cfg_filter_center", 1500).coerceIn(120, 4880)
    @JvmField
    var filterWidthHz: Int = prefs.getInt("js8cfg_filter_width", 2000).coerceIn(minFilterWidthHz, 5000)

    private var autoDriftStop: Boolean = prefs.getBoolean("js8cfg_auto_drift_stop", true)
    /**
     * Stored count of decodes, kept in 1..1024 here and in its stepper.
     */
    private var autoDriftAfter: Int = prefs.getInt("js8cfg_auto_drift_after", 1).coerceIn(1, 1024)

    // Only layouts without the decoder panel can collapse the settings area.
    private val legacyMainLayout =
        root.findViewById<View>(R.id.decoder_container) == null &&
            root.findViewById<View>(R.id.rfPlusMinus) == null

    /**
     * The presence of a band spinner picks the framed tab and content backgrounds.
     */
    private val showBandSwitch = root.findViewById<View>(R.id.bandSpinner) != null

    private val settingsOpenKey = "js8_wf_settings_open"
    /**
     * Layouts that are not legacy always start open and ignore the saved flag.
     */
    private var settingsOpen: Boolean =
        if (!legacyMainLayout) true else prefs.getBoolean("js8_wf_settings_open", false)

    private var selectedTab: Int = R.id.tabWaterfallSettings

    /**
     * Captured before refreshDriftUi restyles the toggle, so switching between bold and normal
     * always starts from the same base face.
     */
    private val tabTypeface: Typeface? = root.findViewById<TextView>(R.id.autoDriftToggle)?.typeface

    /**
     * The knob's range matches setFilterCenter's clamp. Turning it goes through the setter, so the
     * value is saved and every label refreshed. Both knobs are built before init runs, so
     * refreshFilterLabels can set their values.
     */
    private val centerKnob = root.findViewById<Js8KnobView?>(R.id.centerKnob)?.also {
        it.minimum = 120
        it.maximum = 4880
        it.onValueChanged = { v: Int -> setFilterCenter(v) }
    }

    val widthKnob = root.findViewById<Js8KnobView?>(R.id.widthKnob)?.also {
        it.minimum = minFilterWidthHz
        it.maximum = 5000
        it.onValueChanged = { v: Int -> setFilterWidth(v) }
    }

    /**
     * Order matters here: controls are bound first, updateSettingsVisibility applies the initial
     * open state, portrait sizing follows, and refreshFilterLabels runs last so every label shows
     * the loaded values.
     */
    init {
        bindRepeatButtons(R.id.spanPlus, R.id.spanMinus) { dir ->
            onSpanStep(dir)
        }
        // Each step moves the waterfall center 50 Hz, and the setter clamps; for example, 4980
        // plus one step gives 5000, not 5030.
        bindRepeatButtons(R.id.centerPlus, R.id.centerMinus) { dir ->
            setWaterfallCenter(wfCenterHz + (dir * 50))
        }

        // WATERFALL tab: filter controls
        bindRepeatButtons(R.id.filterCenterPlus, R.id.filterCenterMinus) { dir ->
            setFilterCenter(filterCenterHz + (dir * 50))
        }
        // Fifty Hz per step; at the 70 Hz minimum, one minus step gives 20, which clamps back to
        // 70.
        bindRepeatButtons(R.id.filterWidthPlus, R.id.filterWidthMinus) { dir ->
            setFilterWidth(filterWidthHz + (dir * 50))
        }

        // Snaps the waterfall center to the current offset, clamped to 500..5000, so an offset of
        // 300 becomes 500.
        root.findViewById<View?>(R.id.centerOnOffsetBtn)?.setOnClickListener {
            setWaterfallCenter(currentOffsetHz())
        }

        // isChecked is set before the listener is attached, so loading the saved state does not
        // fire a save or a refresh.
        root.findViewById<CheckBox>(R.id.filterEnable)?.apply {
            isChecked = filterEnabled
            setOnCheckedChangeListener { _, checked ->
                filterEnabled = checked
                prefs.edit().putBoolean("js8cfg_filter_enabled", filterEnabled).apply()
                refreshFilterLabels()
            }
        }

        root.findViewById<View?>(R.id.filterToOffsetBtn)?.setOnClickListener {
            setFilterCenter(currentOffsetHz())
        }

        // All three tabs route to selectTab, which handles highlighting and visibility.
        listOf(R.id.tabWaterfallSettings, R.id.tabDemodSettings, R.id.tabWaterfallColors).forEach { tabId ->
            root.findViewById<View?>(tabId)?.setOnClickListener { selectTab(tabId) }
        }

        // selectTab has not run yet, so the initial highlight for the waterfall tab is applied
        // directly when the band-switch style is in use.
        if (showBandSwitch) {
            listOf(R.id.wfSettingsTabContent, R.id.demodTabContent, R.id.waterfallColorTabContent).forEach { id ->
                root.findViewById<View?>(id)?.setBackgroundResource(R.drawable.js8_tab_content_bg)
            }
            if (selectedTab == R.id.tabWaterfallSettings) {
                root.findViewById<View?>(R.id.tabWaterfallSettings)
                    ?.setBackgroundResource(R.drawable.js8_waterfall_tab_selected)
            }
        }

        // The toggle is shown only on the legacy layout; on others, setSettingsOpen ignores clicks
        // anyway.
        root.findViewById<View>(R.id.settingsToggle)?.apply {
            visibility = if (legacyMainLayout) View.VISIBLE else View.GONE
            setOnClickListener { setSettingsOpen(!settingsOpen) }
        }

        updateSettingsVisibility()

        // DEMOD tab: time drift, auto drift and its steppers
        bindRepeatButtons(R.id.timeDriftPlus, R.id.timeDriftMinus) { dir ->
            driftMs += dir * 100L
            // Drift is not clamped and is reported on every step, so holding the button keeps
            // moving it by 100 ms every 100 ms.
            onTimeDriftChanged(driftMs)
            refreshDriftUi()
        }

        // Each press flips the state, tells the caller, and relabels the button and the stepper's
        // enabled state.
        root.findViewById<View?>(R.id.autoDriftToggle)?.setOnClickListener {
            autoDriftActive = !autoDriftActive
            onAutoDriftChanged(autoDriftActive)
            refreshDriftUi()
        }

        // This flag is only saved; nothing in this class reads it after construction.
        root.findViewById<CheckBox>(R.id.autoDriftStop)?.apply {
            isChecked = autoDriftStop
            setOnCheckedChangeListener { _, checked ->
                autoDriftStop = checked
                prefs.edit().putBoolean("js8cfg_auto_drift_stop", autoDriftStop).apply()
            }
        }

        // Steps one decode at a time, clamped to 1..1024, and saves each change.
        bindRepeatButtons(R.id.autoDriftAfterIdsPlus, R.id.autoDriftAfterIdsMinus) { dir ->
            autoDriftAfter = (autoDriftAfter + dir).coerceIn(1, 1024)
            prefs.edit().putInt("js8cfg_auto_drift_after", autoDriftAfter).apply()
            refreshDriftUi()
        }

        // Replaces the drift with whole seconds up to the next period boundary. With a 15 s period
        // at second 37, phase is 7, so drift becomes 8000 ms.
        root.findViewById<View?>(R.id.timeDriftSyncBtn)?.setOnClickListener {
            driftMs = estimateTimeDriftSteps().first * 1000L
            onTimeDriftChanged(driftMs)
            refreshDriftUi()
        }

        // Same estimate in the other direction: with the same numbers, drift becomes −8000 ms.
        root.findViewById<View?>(R.id.timeDriftSyncBackBtn)?.setOnClickListener {
            driftMs = estimateTimeDriftSteps().second * 1000L
            onTimeDriftChanged(driftMs)
            refreshDriftUi()
        }

        root.findViewById<View?>(R.id.timeDriftResetBtn)?.setOnClickListener {
            driftMs = 0L
            onTimeDriftChanged(driftMs)
            refreshDriftUi()
        }

        // Resends the current drift unchanged and leaves the labels alone.
        root.findViewById<View?>(R.id.timeDriftApplyBtn)?.setOnClickListener {
            onTimeDriftChanged(driftMs)
        }

        // Built only for its side effects on the color and waterfall controls, and handed
        // refreshFilterLabels so its changes show up in the filter labels; the instance is not
        // kept.
        WaterfallSettingsPanel(root, prefs, waterfall, this, loadWfProfile, loadWfColors)

        // In portrait, shrink controls to their content and center them.
        if (root.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            val density = root.resources.displayMetrics.density

            // Filters
            root.findViewById<TextView>(R.id.centerOnOffsetBtn)?.padHorizontally(density)
            // Each sample is the widest text that label expects, taken from the clamp upper
            // bounds, so the label keeps its width as values change.
            sizeValueRow(density, R.id.centerStepper, R.id.centerOutLabel, "Center: 5000 Hz")
            root.findViewById<LinearLayout>(R.id.filterOptionsRow)?.centerContent()
            root.findViewById<View>(R.id.filterEnable)?.setWrapWidth()
            root.findViewById<TextView>(R.id.filterToOffsetBtn)?.padHorizontally(density)
            root.findViewById<LinearLayout>(R.id.filterRow)?.centerContent()
            root.findViewById<View>(R.id.filterCenterTitle)?.setWrapWidth()
            root.findViewById<View>(R.id.filterWidthTitle)?.setWrapWidth()
            sizeValueRow(density, R.id.filterCenterStepper, R.id.filterCenterValue, "Center: 4880 Hz")
            sizeValueRow(density, R.id.filterWidthStepper, R.id.filterWidthLabel, "Width: 5000 Hz")

            // Time drift
            sizeValueRow(density, R.id.timeDriftStepper, R.id.timeDriftValue, "Time Drift: -30000 ms")
            // Runs before the measurement below, so the 12 dp padding is included in the reserved
            // width.
            root.findViewById<TextView>(R.id.autoDriftToggle)?.padHorizontally(density)

            // Reserve room for the bold "Stop" label so the button does not resize when toggled.
            val textView = root.findViewById<TextView>(R.id.autoDriftToggle)
            // Measures with a copy of the paint so the view's own paint keeps its normal weight.
            if (textView != null) {
                var paint = Paint(textView.paint)
                paint.setTypeface(Typeface.create(textView.typeface, Typeface.BOLD))
                var width = Math.ceil(paint.measureText("Stop Automatic Time Drift").toDouble()).toInt()
                textView.setMinWidth((width + textView.paddingStart + textView.paddingEnd))
            }
            root.findViewById<LinearLayout>(R.id.autoDriftRow)?.centerContent()
            sizeValueRow(density, R.id.autoDriftAfterIdsStepper, R.id.autoDriftAfterIdsValue, "1024 decode(s)")

            // Autosizing is turned off first because TextView ignores setTextSize while autosizing
            // is on; the fixed dimension then applies.
            root.findViewById<TextView>(R.id.timeDriftSyncBtn)?.let {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(it, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                val textSizePx = root.resources.getDimension(R.dimen.js8_big_button_text_size)
                it.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSizePx)
            }

            listOf(
                R.id.timeDriftSyncBtn,
                R.id.timeDriftSyncBackBtn,
                R.id.timeDriftResetBtn,
                R.id.timeDriftApplyBtn
            ).forEach { id ->
                root.findViewById<TextView?>(id)?.padHorizontally(density)
            }

            // Waterfall
            sizeValueRow(density, R.id.scrollStartStepper, R.id.scrollStartValue, "Start: 5000 Hz")
            sizeValueRow(density, R.id.drawScaleStepper, R.id.drawScaleValue, "Bins Per Pixel: 1000")
            // The zoom dropdown must also fit the extra label that is not in the zoom list.
            root.findViewById<TextView>(R.id.wfZoom)?.setLongestOption(Js8Util.zoomLabels(root.context) + listOf("User Defined"))
            root.findViewById<TextView>(R.id.wfInstToggle)?.padHorizontally(density)
            sizeValueRow(density, R.id.scrollMsStepper, R.id.scrollMsValue, "Scroll Speed: 100 fps")
            root.findViewById<LinearLayout>(R.id.avgNRow)?.centerContent()
            sizeValueRow(density, R.id.avgNStepper, R.id.avgNValue, "Avg N: 50")
            root.findViewById<View>(R.id.avgN)?.setWrapWidth()
            root.findViewById<TextView>(R.id.wfDrawMode)?.setLongestOption(listOf("Current", "Cumulative", "Linear Avg"))
            sizeValueRow(density, R.id.wfSmoothStepper, R.id.wfSmoothValue, "Smooth:  7")
            root.findViewById<View>(R.id.smooth)?.setWrapWidth()
            root.findViewById<View>(R.id.wfPalette)?.setWrapWidth()
            root.findViewById<LinearLayout>(R.id.brightnessRow)?.centerContent()
            sizeValueRow(density, R.id.brightnessStepper, R.id.brightnessValue, "100 %")

            // Sliders get a fixed 260 dp width, so density 3 gives 780 px. Views whose parent is
            // not a LinearLayout are skipped.
            listOf(R.id.brightnessSeek, R.id.zoomSeek, R.id.specGainSeek, R.id.wfSpeedSeek).forEach { id ->
                root.findViewById<View?>(id)?.let {
                    val lp = it.layoutParams as? LinearLayout.LayoutParams ?: return@let
                    lp.width = (260 * density).toInt()
                    lp.gravity = Gravity.CENTER_HORIZONTAL
                    it.layoutParams = lp
                }
            }

            root.findViewById<LinearLayout>(R.id.specGainRow)?.centerContent()
            sizeValueRow(density, R.id.specGainStepper, R.id.specGainValue, "100%")

            // Pair controls into single rows for a tighter layout.
            groupLabelAndValue(density, R.id.centerOnOffsetBtn, R.id.centerStepper)
            groupLabelAndValue(density, R.id.wfZoom, R.id.wfInstToggle)
            groupLabelAndValue(density, R.id.wfDrawMode, R.id.wfSmoothStepper)
        }

        // Pushes the loaded filter values to the labels, knobs and waterfall, and draws the drift
        // controls for the first time.
        refreshFilterLabels()
    }

    /**
     * Makes the stepper row wrap its content and gives its value label a fixed minimum width from
     * the sample.
     */
    private fun sizeValueRow(densityPx: Float, rowId: Int, valueId: Int, valueSample: String) {
        root.findViewById<View>(rowId)?.setWrapWidth()
        root.findViewById<TextView>(valueId)?.setSizeLabel(valueSample, densityPx)
    }

    /** Place [labelId] and [valueId] into a single horizontal row (label, then value). */
    private fun groupLabelAndValue(densityPx: Float, labelId: Int, valueId: Int) {
        // Does nothing unless both views exist and share a LinearLayout parent, so a pair already
        // moved into a row by an earlier call, or missing from this layout, is left alone.
        val label = root.findViewById<View>(labelId) ?: return
        val value = root.findViewById<View>(valueId) ?: return

        val parent = label.parent as? LinearLayout ?: return
        if (value.parent != parent) return

        val row = LinearLayout(root.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }

        val index = parent.indexOfChild(label)
        val rowLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // The parent is a LinearLayout, so the label's params have that type; the row takes the
        // label's top margin to keep the vertical spacing.
        val labelLp = label.layoutParams as LinearLayout.LayoutParams
        rowLp.topMargin = labelLp.topMargin

        // The row is inserted before the views are removed, so the index still points at the
        // label's slot and the row takes its place.
        parent.addView(row, index, rowLp)

        for ((i, v) in listOf(label, value).withIndex()) {
            val viewLp = v.layoutParams as LinearLayout.LayoutParams
            parent.removeView(v)

            // Only width and height are copied; weight, gravity and margins from the old params
            // are dropped, and the value gets an 8 dp gap after the label.
            val newVLp = LinearLayout.LayoutParams(viewLp.width, viewLp.height).apply {
                gravity = Gravity.CENTER_VERTICAL
                if (i == 1) {
                    marginStart = (8 * densityPx).toInt()
                }
            }
            row.addView(v, newVLp)
        }
    }

    /**
     * Clamps to 500..5000, saves, tells the caller, then refreshes the labels.
     */
    private fun setWaterfallCenter(hz: Int) {
        wfCenterHz = hz.coerceIn(500, 5000)
        prefs.edit().putInt("js8cfg_wf_center", wfCenterHz).apply()
        onWaterfallCenterChanged(wfCenterHz)
        refreshFilterLabels()
    }

    /**
     * Range 120..4880 matches centerKnob; there is no callback, because the waterfall gets the
     * value in refreshFilterLabels.
     */
    fun setFilterCenter(hz: Int) {
        filterCenterHz = hz.coerceIn(120, 4880)
        prefs.edit().putInt("js8cfg_filter_center", filterCenterHz).apply()
        refreshFilterLabels()
    }

    fun setFilterWidth(hz: Int) {
        filterWidthHz = hz.coerceIn(minFilterWidthHz, 5000)
        prefs.edit().putInt("js8cfg_filter_width", filterWidthHz).apply()
        refreshFilterLabels()
    }

    /**
     * Single point that syncs the three filter labels, both knobs, the enabled state of the filter
     * controls and the WaterfallView with the fields; it is also called by the waterfall settings
     * panel.
     */
    fun refreshFilterLabels() {
        root.findViewById<TextView>(R.id.centerOutLabel)?.text =
            "Center: ${wfCenterHz} Hz"
        root.findViewById<TextView>(R.id.filterCenterValue)?.text =
            "Center: ${filterCenterHz} Hz"
        root.findViewById<TextView>(R.id.filterWidthLabel)?.text =
            "Width: ${filterWidthHz} Hz"

        centerKnob?.value = filterCenterHz
        widthKnob?.value = filterWidthHz

        val idsToToggle = listOf(
            R.id.filterToOffsetBtn,
            R.id.filterCenterStepper,
            R.id.filterWidthStepper,
            R.id.centerKnob,
            R.id.widthKnob
        )

        for (id in idsToToggle) {
            val v = root.findViewById<View?>(id) ?: continue
            v.isEnabled = filterEnabled
            // Knobs are enabled or disabled but not dimmed; other controls drop to 45% opacity
            // when the filter is off.
            if (v !is Js8KnobView) {
                v.alpha = if (filterEnabled) 1f else 0.45f
            }
        }

        waterfall.setFilterEnabled(filterEnabled)
        waterfall.setFilterCenterHz(filterCenterHz)
        waterfall.setFilterWidthHz(filterWidthHz)

        // Chained so one call also brings the drift controls up to date.
        refreshDriftUi()
    }

    /**
     * Non-legacy layouts stay open, so closing is ignored there and nothing is saved.
     */
    private fun setSettingsOpen(open: Boolean) {
        if (!legacyMainLayout) {
            return
        }

        settingsOpen = open
        prefs.edit().putBoolean(settingsOpenKey, open).apply()
        updateSettingsVisibility()
    }

    /**
     * At most one content panel is visible, the one for the selected tab, and none while the
     * settings are closed.
     */
    private fun updateSettingsVisibility() {
        val wfTab = root.findViewById<View?>(R.id.wfSettingsTabContent)
        val demodTab = root.findViewById<View?>(R.id.demodTabContent)
        val waterfallColorTab = root.findViewById<View?>(R.id.waterfallColorTabContent)

        wfTab?.visibility = if (settingsOpen && selectedTab == R.id.tabWaterfallSettings) View.VISIBLE else View.GONE
        demodTab?.visibility = if (settingsOpen && selectedTab == R.id.tabDemodSettings) View.VISIBLE else View.GONE
        waterfallColorTab?.visibility = if (settingsOpen && selectedTab == R.id.tabWaterfallColors) View.VISIBLE else View.GONE
    }

    /**
     * A background of 0 clears the unselected tabs. The cooler selected drawable is used only for
     * the waterfall tab when the band-switch style is in use. Selecting a tab on a closed legacy
     * panel also opens it and saves that.
     */
    fun selectTab(id: Int) {
        selectedTab = id

        listOf(R.id.tabWaterfallSettings, R.id.tabDemodSettings, R.id.tabWaterfallColors).forEach { tabId ->
            root.findViewById<View?>(tabId)?.let { tab ->
                tab.setBackgroundResource(
                    if (tabId == selectedTab) {
                        if (showBandSwitch && tabId == R.id.tabWaterfallSettings) R.drawable.js8_waterfall_tab_selected
                        else R.drawable.js8_waterfall_tab_selected_warm
                    } else 0
                )
            }
        }

        if (!settingsOpen) {
            setSettingsOpen(true)
        } else {
            updateSettingsVisibility()
        }
    }

    /** Seconds to move forward and backward to line up with the next period boundary. */
    private fun estimateTimeDriftSteps(): Pair<Int, Int> {
        // Phase is the current second of the minute modulo the period. Up is the seconds to the
        // next boundary and down is its negative. For period 15 at second 52, phase is 7, giving
        // (8, −8); at phase 0 it gives (15, −15).
        val period = periodSeconds()
        val phase = (System.currentTimeMillis() / 1000 % 60).toInt() % period
        val upSteps = period - phase
        val downSteps = phase - period
        return upSteps to downSteps
    }

    /**
     * Rebuilds the drift texts and the auto-drift button's label and weight from the fields, and
     * dims the decode-count stepper while auto drift runs.
     */
    private fun refreshDriftUi() {
        root.findViewById<TextView?>(R.id.timeDriftValue)?.text = "Time Drift: ${driftMs} ms"
        root.findViewById<TextView?>(R.id.autoDriftToggle)?.let {
            it.text = if (autoDriftActive) "Stop Automatic Time Drift" else "Start Automatic Time Drift"
            it.setTypeface(tabTypeface, if (autoDriftActive) Typeface.BOLD else Typeface.NORMAL)
        }

        root.findViewById<TextView?>(R.id.autoDriftAfterIdsValue)?.text = "$autoDriftAfter decode(s)"

        root.findViewById<View?>(R.id.autoDriftAfterIdsStepper)?.let {
            it.isEnabled = !autoDriftActive
            it.alpha = if (it.isEnabled) 1f else 0.45f
        }
    }

    /** Plus/minus buttons that step once on a tap and keep stepping while held. */
    private fun bindRepeatButtons(plusId: Int, minusId: Int, onChange: (Int) -> Unit) {
        for ((id, dir) in listOf(plusId to 1, minusId to -1)) {
            val v = root.findViewById<View?>(id) ?: continue
            // Per-button counter shared by the runnable and the listener; zero at release means
            // the delay never elapsed.
            var repeatCount = 0
            val repeatRunnable = object : Runnable {
                override fun run() {
                    repeatCount++
                    onChange(dir)
                    // Reschedules itself until removeCallbacks stops it on release or cancel.
                    mainHandler.postDelayed(this, 100L)
                }
            }
            v.setOnTouchListener { touchView, ev ->
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        touchView.isPressed = true
                        repeatCount = 0
                        mainHandler.postDelayed(repeatRunnable, 400L)
                        true
                    }
                    // A cancelled gesture stops repeating and applies no step.
                    MotionEvent.ACTION_CANCEL -> {
                        touchView.isPressed = false
                        mainHandler.removeCallbacks(repeatRunnable)
                        true
                    }
                    MotionEvent.ACTION_UP -> {
                        touchView.isPressed = false
                        mainHandler.removeCallbacks(repeatRunnable)
                        if (repeatCount == 0) {
                            onChange(dir)
                        }
                        true
                    }
                    else -> true
                }
            }
        }
    }

    /** The waterfall settings panel binds its steppers through this. */
    override fun bind(plusId: Int, minusId: Int, onStep: Function1<Int, *>) =
        bindRepeatButtons(plusId, minusId) { onStep.invoke(it) }

    // The drift state under the names the engine-status observer uses
    var timeDriftMs: Long
        get() = driftMs
        set(value) { driftMs = value }

    var timeDriftEnabled: Boolean
        get() = autoDriftActive
        set(value) { autoDriftActive = value }

    fun updateTimeDrift() = refreshDriftUi()
}

/** The same controller under the name Java and the main screen use. */
class WaterfallSettingsController(
    root: View,
    prefs: SharedPreferences,
    waterfall: WaterfallView,
    currentOffsetHz: () -> Int,
    onWaterfallCenterChanged: (Int) -> Unit,
    onTimeDriftChanged: (Long) -> Unit,
    periodSeconds: () -> Int,
    onAutoDriftChanged: (Boolean) -> Unit,
    onSpanStep: (Int) -> Unit,
    loadWfProfile: ClickHandler,
    loadWfColors: ClickHandler
) : SettingsController(
    root, prefs, waterfall, currentOffsetHz, onWaterfallCenterChanged, onTimeDriftChanged, periodSeconds,
    onAutoDriftChanged, onSpanStep, loadWfProfile, loadWfColors
)
