/*
 * Lays out the panels of a fixed-size screen inside a FrameLayout by setting each child's margins
 * and size, with every coordinate written in dp and turned into pixels through density. Five split
 * positions, loaded from preferences, divide the screen, and five drag handles each move one split
 * and then call updateLayout. updateLayout clamps the splits, applies the visibility preferences
 * and recomputes every rectangle from scratch. The init block adds the handles and runs the first
 * layout, so the container must already hold every child view it looks up.
 */
package app.ui3

import android.content.SharedPreferences
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.garnedor.example.R
import kotlin.math.max
import kotlin.math.roundToInt

class DisplayLayout(

    private val container: FrameLayout,

    val prefs: SharedPreferences

) {

    private val density = container.resources.displayMetrics.density



    /**
     * Despite the Px suffix, the split values are dp coordinates, since placeView passes them
     * through toPx; each preference default applies only when nothing is stored.
     */
    private var mainSplitPx    = prefs.getFloat("js8cfg_pc_split_main",     441f)

    private var bandSplitPx    = prefs.getFloat("js8cfg_pc_split_band",     375f)

    private var callSplitPx    = prefs.getFloat("js8cfg_pc_split_call",     759f)

    private var textSplitPx    = prefs.getFloat("js8cfg_pc_split_text",     374f)

    private var waterfallSplitPx = prefs.getFloat("js8cfg_pc_split_wf",    657f)



    /**
     * Rectangle of the call activity title text in dp, rewritten by each updateLayout.
     */
    private var panelLeftPx  = 0f

    private var panelRightPx = 0f

    private var panelTopPx   = 0f

    private var panelBottomPx = 0f



    private var listTopPx = 0f



    /**
     * The handle's drag callback stores the new split through onMove and relayouts at once, so the
     * screen follows the finger; the 1x1 FrameLayout params only have to be MarginLayoutParams
     * that placeView can cast and resize.
     */
    private fun createDragHandle(vertical: Boolean, onMove: (Float) -> Unit): SwipeBarView {

        return SwipeBarView(container.context, vertical).apply {

            layoutParams = FrameLayout.LayoutParams(1, 1)

            this.onMove = { value ->

                // The bar reports pixel steps; the splits are in dp.
                onMove((value as Float) / density)

                updateLayout()

            }

            this.onEnd  = { updateLayout(); saveSplits() }

        }

    }



    /**
     * Keeps the five split positions when a drag ends (the set-back tasks2/TaskRunner's branch 11,
     * which nothing ran).
     */
    private fun saveSplits() = prefs.edit()
        .putFloat("js8cfg_pc_split_band", bandSplitPx)
        .putFloat("js8cfg_pc_split_call", callSplitPx)
        .putFloat("js8cfg_pc_split_text", textSplitPx)
        .putFloat("js8cfg_pc_split_main", mainSplitPx)
        .putFloat("js8cfg_pc_split_wf", waterfallSplitPx)
        .apply()



    /**
     * Rounds to the nearest pixel: 15 dp at density 2.75 is 41.25, which becomes 41.
     */
    private fun toPx(dp: Float) = (dp * density).roundToInt()



    /**
     * Left goes into both marginStart and leftMargin, so either one the layout resolves gives the
     * same edge; a view whose params are not margin params fails the cast.
     */
    private fun placeView(v: View, left: Float, top: Float, width: Float, height: Float) {

        val lp = v.layoutParams as ViewGroup.MarginLayoutParams

        lp.marginStart = toPx(left)

        lp.leftMargin  = toPx(left)

        lp.topMargin   = toPx(top)

        lp.width       = toPx(width)

        lp.height      = toPx(height)

        v.layoutParams = lp

    }



    /**
     * Turns a centre into a top-left corner: a 48 dp handle centred at x = 379 starts at 355.
     */
    private fun placeCentered(v: View, cx: Float, cy: Float, w: Float, h: Float) {

        placeView(v, cx - w / 2, cy - h / 2, w, h)

    }



    /**
     * Vertical handles report x steps (nx) and the others y steps (ny); each moves one split,
     * and waterfallView moves mainSplitPx and textSplitPx together.
     */
    private val bandView      = createDragHandle(vertical = true)  { nx ->

        bandSplitPx += nx

    }

    private val callView      = createDragHandle(vertical = true)  { nx ->

        callSplitPx += nx

    }

    private val textView      = createDragHandle(vertical = false) { ny ->

        textSplitPx += ny

    }

    private val waterfallView = createDragHandle(vertical = false) { ny ->

        mainSplitPx += ny

        textSplitPx += ny

    }

    private val controlsView  = createDragHandle(vertical = true)  { nx ->

        waterfallSplitPx += nx

    }



    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the handle properties it uses.
     */
    init {

        waterfallView.barCentrePx = 43f * density

        textView.passTouch = { ny ->

            val y = (textView.top + (ny as MotionEvent).y) / density

            y > panelTopPx + 10f && y < panelBottomPx - 10f

        }

        waterfallView.passTouch = { ny ->

            val x = (waterfallView.left + (ny as MotionEvent).x) / density

            x >= panelLeftPx && x <= panelRightPx && (waterfallView.top + ny.y) / density < panelBottomPx - 10f

        }

        controlsView.passTouch = { nx ->

            (controlsView.top + (nx as MotionEvent).y) / density < listTopPx + 33f

        }

        controlsView.skipTopPx = 27f * density

        // Added after the existing children, the handles draw above the panels and get touches
        // first.
        listOf(bandView, callView, textView, waterfallView, controlsView).forEach { container.addView(it) }

        updateLayout()

    }



    fun updateLayout() {

        fun v(id: Int): View = container.findViewById<View>(id)!!



        fun setVisible(view: View, visible: Boolean) {

            view.visibility = if (visible) View.VISIBLE else View.GONE

        }



        // drawer height in dp: the title text's vertical padding plus two lines

        val tv = v(R.id.callActivityTitleText) as TextView

        val textH = tv.paddingTop + tv.paddingBottom + tv.lineHeight * 2

        // Padding and lineHeight are pixels, so dividing by density gives dp: 16 px of padding and
        // a 40 px line at density 2 give 96 / 2 + 8 = 56 dp.
        val drawerH = textH / density + 8f

        // With drawerH 56 the lower bound is 233, so the default 441 stays; the bound is always at
        // least 177 + drawerH, which keeps the textSplitPx range below non-empty; coerceIn throws
        // if a lower bound passes its upper one, here only when drawerH exceeds 411 dp.
        mainSplitPx = mainSplitPx.coerceIn(max(75f, 37f + drawerH) + 140f, 588f)



        bandSplitPx      = bandSplitPx.coerceIn(15f + 100f, 705f + 100f + 23f)

        // Clamped after bandSplitPx because its minimum follows the clamped band split: band 375
        // gives 509, and band never passing 828 keeps that minimum at or below 962.
        callSplitPx      = callSplitPx.coerceIn(bandSplitPx + 8f + 120f + 6f, 839f + 100f + 23f)

        // Leaves drawerH plus 7 dp below the list; with main 441 and drawerH 56 the upper bound is
        // 378.
        textSplitPx      = textSplitPx.coerceIn(15f + 155f,  mainSplitPx - drawerH - 7f)

        waterfallSplitPx = waterfallSplitPx.coerceIn(377f, 930f)



        val showBand = prefs.getBoolean("js8cfg_show_band_activity", true)

        val showCall = prefs.getBoolean("js8cfg_show_call_activity", true)

        val showWf   = prefs.getBoolean("js8cfg_show_waterfall", true)

        val showWfC  = showWf && prefs.getBoolean("js8cfg_show_waterfall_controls", true)

        val showFreq = prefs.getBoolean("js8cfg_show_frequency_clock", true)

        val showStat = prefs.getBoolean("js8cfg_show_statusbar", true)



        setVisible(v(R.id.frequencyClockRow),      showFreq)

        setVisible(v(R.id.statusBarLayout),         showStat)

        setVisible(v(R.id.bandActivityPanel),       showBand)

        setVisible(v(R.id.callActivityPanel),       showCall)

        setVisible(v(R.id.waterfallPanel),          showWf)

        setVisible(v(R.id.waterfallControlsPanel),  showWfC)

        setVisible(v(R.id.displayHorizontalLayout), showWf)



        setVisible(bandView,      showBand)

        setVisible(callView,      showCall)

        setVisible(waterfallView, showWf)

        setVisible(controlsView,  showWfC)



        val topY       = if (showFreq)  140f              else  45f

        val statY      = if (showStat)  660f + 12f        else  660f + 12f + 32f

        // With the waterfall hidden the top panels reach down to 672 − 34 = 638 when the status
        // bar shows.
        val mainBottom = if (showWf)    mainSplitPx       else  statY - 25f - 9f

        val leftW      = textSplitPx

        // rightX is the bottom of the activity list: it equals textSplitPx while the waterfall
        // shows, and otherwise moves down by the space gained, e.g. 374 + (638 − 441) = 571.
        val rightX     = leftW + (mainBottom - mainSplitPx)

        val controlsX  = if (showWfC)   waterfallSplitPx

        else 990f + 15f

        // A hidden neighbour pushes the centre column's edge out to 15 or 1062, so it takes that
        // side's space.
        val bandLeft   = if (showBand)  bandSplitPx + 8f

        else 15f

        val callLeft   = if (showCall)  callSplitPx - 6f

        else 1047f + 15f



        placeView(v(R.id.bandActivityPanel),   left = 15f,          top = topY,       width = bandSplitPx - 15f,                 height = mainBottom - topY)

        placeView(v(R.id.bandActivityList),    left = bandLeft,     top = topY,       width = callLeft - bandLeft,               height = rightX - topY)

        placeView(v(R.id.callActivityTitleText), left = bandLeft,   top = rightX + 7f, width = callLeft - bandLeft,               height = mainBottom - rightX - 7f)

        panelLeftPx   = bandLeft

        panelRightPx  = callLeft

        panelTopPx    = rightX + 7f

        panelBottomPx = mainBottom



        placeView(v(R.id.callActivityPanel),   left = callSplitPx,   top = topY,       width = (1047f + 15f) - callSplitPx,       height = mainBottom - topY)



        val statusTop = mainBottom + 9f

        val middleBar = v(R.id.middleBarLayout)

        val middleLp  = middleBar.layoutParams as ViewGroup.MarginLayoutParams

        middleLp.topMargin = toPx(statusTop)

        middleBar.layoutParams = middleLp

        val listTop   = statusTop + 25f + 10f

        listTopPx = listTop

        // displayHorizontalLayout gets its geometry only from this loop; the next two placeView
        // calls set the same top and height on the other two views and add left and width.
        listOf(R.id.waterfallPanel, R.id.waterfallControlsPanel, R.id.displayHorizontalLayout).forEach {

            val view = v(it)

            val lp = view.layoutParams as ViewGroup.MarginLayoutParams

            lp.topMargin = toPx(listTop)

            lp.height    = toPx(statY - listTop)

            view.layoutParams = lp

        }

        placeView(v(R.id.waterfallPanel),         left = 15f,        top = listTop,         width = controlsX - 8f - 15f, height = statY - listTop)

        placeView(v(R.id.waterfallControlsPanel), left = controlsX,  top = listTop,         width = 997f - controlsX,     height = statY - listTop)



        val zoomPanel = container.findViewById<View>(R.id.waterfallZoomPanel)

        // findViewById returns null when the layout lacks a zoom panel, and then it is skipped;
        // otherwise it ends at the controls column, or at the waterfall's right edge when controls
        // are hidden.
        if (zoomPanel != null) {

            setVisible(zoomPanel, showWf)

            val panelLeft = if (showWfC) controlsX else controlsX - 8f

            placeView(zoomPanel, left = panelLeft - (25f + 8f), top = listTop, width = 25f + 8f, height = 27f)

            val lp = zoomPanel.layoutParams as ViewGroup.MarginLayoutParams

            // After rounding, the panel grows one pixel upward while its bottom edge stays put.
            lp.topMargin--; lp.height++

            zoomPanel.layoutParams = lp

        }



        // With the waterfall shown, vertical handles reach 4 dp lower, into the gap above the
        // middle bar.
        val handleBottom = if (showWf) mainBottom + 2f + 2f else mainBottom



        // Handles are 48 dp thick and centred on their boundaries, giving a wide touch target over
        // a narrow gap.
        placeCentered(bandView,      cx = bandSplitPx + 4f,               cy = (topY + handleBottom) / 2,            w = 48f,                             h = handleBottom - topY)

        placeCentered(callView,      cx = callSplitPx - 3f,               cy = (topY + handleBottom) / 2,            w = 48f,                             h = handleBottom - topY)

        placeCentered(textView,      cx = (bandLeft + callLeft) / 2,      cy = rightX + 3.5f,                         w = callLeft - bandLeft,             h = 48f)

        placeView(waterfallView,  left = 15f,     top = statusTop - 48f,   width = 1047f,                            height = 48f)

        placeCentered(controlsView,  cx = controlsX - 4f,                 cy = (listTop + statY) / 2,                w = 48f,                             h = statY - listTop)



    }



    companion object {

        /**
         * Preference keys paired with labels; updateLayout reads the same keys with a default of
         * true.
         */
        val visibilityPrefs = listOf(

            "js8cfg_show_frequency_clock" to "Show Frequency & Clock",

            "js8cfg_show_band_activity"   to "Show Band Activity",

            "js8cfg_show_call_activity"   to "Show Call Activity",

            "js8cfg_show_waterfall"       to "Show Waterfall",

            "js8cfg_show_waterfall_controls" to "Show Waterfall Controls",

            "js8cfg_show_statusbar"       to "Show Statusbar"

        )

    }

    // The five splits under the names the layout menu's reset uses: band, call, text, main and
    // waterfall
    var firstDivider: Float
        get() = bandSplitPx
        set(value) { bandSplitPx = value }

    var secondDivider: Float
        get() = callSplitPx
        set(value) { callSplitPx = value }

    var thirdDivider: Float
        get() = textSplitPx
        set(value) { textSplitPx = value }

    var fourthDivider: Float
        get() = mainSplitPx
        set(value) { mainSplitPx = value }

    var fifthDivider: Float
        get() = waterfallSplitPx
        set(value) { waterfallSplitPx = value }
}
