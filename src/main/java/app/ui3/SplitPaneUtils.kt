/*
 * Helpers for draggable dividers between LinearLayout panes whose sizes are kept as layout
 * weights. addSplitter inserts a touch bar before a pane and reports drags through onMove.
 * resizeSplit turns a pixel delta into new weights for two panes and keeps their sum the same. The
 * save and restore methods write and read those weights in SharedPreferences, and
 * restoreSplitWeights also wires up two inbox splitters whose onEnd callbacks get the preferences
 * and the key.
 */
package app.ui3

import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import app.layout.SplitConfig
import app.receiver.SettingsValidationLambda
import com.garnedor.example.R
import kotlin.math.min
import kotlin.math.roundToInt

internal object SplitPaneUtils {
    /**
     * Lazy because inboxSplitKey and ibSplitKey are declared later in the object, so building the
     * list on first use makes sure both are already set.
     */
    private val splitKeys by lazy {
        arrayListOf<String>(
            "js8cfg_up_split_call",
            "js8cfg_up_split_lists",
            "js8cfg_up_split_text",
            "js8cfg_up_split_wf",
            "js8cfg_up_split_inbox_list",
            "js8cfg_up_split_inbox_message",
            "js8cfg_up_split_inbox_reply",
            "js8cfg_sw_split_band",
            "js8cfg_sw_split_mid",
            "js8cfg_sw_split_call",
            "js8cfg_sw_split_text",
            "js8cfg_sw_split_typing"
        ).apply {
            addAll(inboxSplitKey.keys)
            addAll(ibSplitKey.keys)
        }
    }

    /**
     * The bar is 24 dp thick. Negative margins on the bar and the pane cancel all of it except the
     * pane's old leading margin, so the bar overlaps its neighbours and takes no space of its own.
     * Example: density 2 gives 48 px; with an 8 px margin the offset is 40, so half and halfOther
     * are both 20 and the bar and pane each get -20, leaving 8 px net.
     */
    @JvmStatic
    @JvmName("addSplitter")
    internal fun addSplitter(
        layout: LinearLayout,
        pane: View,
        horizontal: Boolean,
        onMove: (Float) -> Unit
    ): SwipeBarView {
        val density = layout.resources.displayMetrics.density
        val thickness = (24.0f * density).roundToInt()
        val layoutParams = pane.layoutParams as LinearLayout.LayoutParams
        val margin: Int = if (horizontal) layoutParams.marginStart else layoutParams.topMargin
        val marginPx = margin.toFloat()
        val lineWidth = min(density * 3.0f, if (marginPx < 1.0f) 1.0f else marginPx)
        val splitterBar = SwipeBarView(layout.getContext(), horizontal).apply {
            this.onMove = onMove
        }
        val totalOffset = thickness - margin
        val half = totalOffset / 2
        val halfOther = totalOffset - half
        val params : LinearLayout.LayoutParams
        if (horizontal) {
            params = LinearLayout.LayoutParams(thickness, -1).apply {
                marginStart = -half
            }
        } else {
            params = LinearLayout.LayoutParams(-1, thickness).apply {
                topMargin = -half
            }
        }
        // A weight of zero keeps the bar at its fixed thickness when the layout hands out spare
        // space.
        params.weight = 0f

        // The index is taken before insertion, so the bar lands directly ahead of the pane.
        layout.addView(splitterBar, layout.indexOfChild(pane), params)

        if (horizontal) {
            layoutParams.marginStart = -halfOther
            layoutParams.leftMargin = -halfOther
        } else {
            layoutParams.topMargin = -halfOther
        }
        pane.layoutParams = layoutParams
        return splitterBar
    }

    @JvmStatic
    @JvmName("getWeight")
    internal fun getWeight(view: View): Float =
        (view.layoutParams as LinearLayout.LayoutParams).weight

    @JvmStatic
    @JvmName("setWeight")
    internal fun setWeight(
        view: View,
        weight: Float
    ) {
        val layout = view.layoutParams as LinearLayout.LayoutParams
        layout.weight = weight
        view.layoutParams = layout
    }

    /**
     * Keeps the sum of both weights and gives paneA the share that its current size plus deltaPx
     * would have, clamped so each pane keeps at least minPaneDp times 60 px. Example: weights
     * summing to 2, sizes 300 and 100, a minimum of 60 and a delta of 50 give 350, which is
     * clamped to 340. That is a share of 0.85, so paneA gets 1.7 and paneB 0.3.
     */
    @JvmStatic
    @JvmName("resizeSplit")
    internal fun resizeSplit(
        paneA: View,
        paneB: View,
        deltaPx: Float,
        orientation: Int,
        minPaneDp: Float
    ) {
        val totalWeight = getWeight(paneA) + getWeight(paneB)
        val size: Float
        if (orientation == LinearLayout.HORIZONTAL) {
            size = (paneA.width + paneB.width).toFloat()
        } else {
            size = (paneA.height + paneB.height).toFloat()
        }

        // Both sizes are zero before the first layout, and returning here avoids dividing by zero.
        if (size <= 0f) return
        val minimumPx = minPaneDp * 60.0f
        val paneWidth: Float
        if (orientation == LinearLayout.HORIZONTAL) {
            paneWidth = paneA.width.toFloat()
        } else {
            paneWidth = paneA.height.toFloat()
        }
        // coerceIn throws IllegalArgumentException when size is less than twice minimumPx.
        val beforeShare = (paneWidth + deltaPx).coerceIn(minimumPx, size - minimumPx) / size
        setWeight(paneA, beforeShare * totalWeight)
        setWeight(paneB, totalWeight - getWeight(paneA))
    }

    /**
     * Uses a positive explicit height from the layout params; match_parent, wrap_content or zero
     * fall back to the view's current height.
     */
    @JvmStatic
    @JvmName("measuredHeight")
    internal fun measuredHeight(view: View): Int {
        val layoutParams = view.layoutParams
        val height = layoutParams.height
        val paneWidth : Int?
        if (height > 0) {
            paneWidth = height
        } else {
            paneWidth = null
        }
        return paneWidth ?: view.height
    }

    @JvmStatic
    @JvmName("saveSplitWeights")
    internal fun saveSplitWeights(
        prefs: SharedPreferences,
        top: View,
        mid: LinearLayout,
        bottom: View?
    ) {
        // bottom must not be null, or !! throws. apply writes to disk asynchronously.
        prefs.edit()
            .putFloat("js8cfg_sw_split_band", getWeight(top))
            .putFloat("js8cfg_sw_split_mid", getWeight(mid))
            .putFloat("js8cfg_sw_split_call", getWeight(bottom!!))
            .apply()
    }

    /**
     * Changes nothing unless all three inbox views exist, the right column's parent sits inside
     * the left pane's parent, and that parent also holds the reply pane. Stored weights are
     * applied only when positive, because -1 is the default for a missing value. Each call inserts
     * two more splitter bars.
     */
    @JvmStatic
    fun restoreSplitWeights(
        inboxRoot: View,
        sw: SharedPreferences,
        splitKey: SplitConfig
    ) {
        val leftPane = inboxRoot.findViewById<View>(R.id.inboxLeftPane) ?: return
        val rightColumn = inboxRoot.findViewById<View>(R.id.inboxRightPane) ?: return
        val rightPane = inboxRoot.findViewById<View>(R.id.inboxReplyPane) ?: return

        val leftLayout = leftPane.parent
        val fullPaneLayout : LinearLayout?
        if (leftLayout is LinearLayout) fullPaneLayout = leftLayout else fullPaneLayout = null

        val rightLayout = rightColumn.parent
        val rightColumnLayout : LinearLayout?
        if (rightLayout is LinearLayout) rightColumnLayout = rightLayout else rightColumnLayout = null

        if (fullPaneLayout == null || rightColumnLayout == null) return
        if (fullPaneLayout.indexOfChild(rightColumnLayout) < 0 || rightColumnLayout.indexOfChild(rightPane) < 0) return

        val wLeft = sw.getFloat(splitKey.context, -1f)
        if (wLeft > 0f) setWeight(leftPane, wLeft)

        val wRightCol = sw.getFloat(splitKey.scope, -1f)
        if (wRightCol > 0f) setWeight(rightColumnLayout, wRightCol)

        val wListH = sw.getFloat(splitKey.controller, -1f)
        if (wListH > 0f) setWeight(rightColumn, wListH)

        val wTextH = sw.getFloat(splitKey.utcDateFormat, -1f)
        if (wTextH > 0f) setWeight(rightPane, wTextH)

        val pxPerDp = inboxRoot.resources.displayMetrics.density
        // The horizontal bar goes between the left pane and the right column's parent. The
        // vertical bar goes between the right column and the reply pane.
        addSplitter(
            layout = fullPaneLayout,
            pane = rightColumnLayout,
            horizontal = true,
            onMove = LayoutWidthAction(leftPane, rightColumnLayout, pxPerDp, 0)
        ).onEnd = SettingsValidationLambda(sw, splitKey, leftPane, rightColumnLayout, 1)
        addSplitter(rightColumnLayout, rightPane, false, ViewHeightFunction(rightColumn, rightPane, pxPerDp, 0))
            .onEnd = SettingsValidationLambda(sw, splitKey, rightColumn, rightPane, 2)
    }

    @JvmField
    val inboxSplitKey: SplitConfig = SplitConfig("js8cfg_sw_split_inbox")
    @JvmField
    val ibSplitKey: SplitConfig = SplitConfig("js8cfg_ib_split")

    // The names Java reads the object under before calling its members
    @JvmField
    val config: SplitConfig = inboxSplitKey
    @JvmField
    val prefKeys: SplitConfig = inboxSplitKey

    @JvmStatic
    fun currentHeight(view: View): Int = measuredHeight(view)

    /**
     * Returns the same shared list every time, so a change made by one caller is seen by all.
     */
    @JvmStatic
    fun splitKeys(): ArrayList<String> {
        return splitKeys
    }
}
