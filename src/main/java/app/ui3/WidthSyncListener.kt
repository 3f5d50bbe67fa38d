/*
 * Sizes a target view, a left view and the fragment's progress view so that together they fill the
 * scroll view's inner width, and does this each time a view it listens to is laid out. The center
 * width comes from the center view or from a minimum. One side view keeps a known width, and the
 * other takes what remains after both margins are subtracted.
 */
package app.ui3

import android.view.View
import android.view.ViewGroup
import com.garnedor.example.js8ui.Js8MainFragment

class WidthSyncListener(
        private val fragment: Js8MainFragment,
        private val leftView: View,
        private val scrollView: View,
        private val centerView: View,
        private val minWidth: Int,
        private val rightView: View,
        private val fixedWidth: Int,
        private val targetView: View,
    ) : View.OnLayoutChangeListener {

        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            val progressMargin =
                (fragment.progress.layoutParams as ViewGroup.MarginLayoutParams).marginStart
            val leftMargin =
                (leftView.layoutParams as ViewGroup.MarginLayoutParams).marginStart
            val available =
                scrollView.width - scrollView.paddingLeft -
                    scrollView.paddingRight
            // When the center view is wider than the minimum, the right view keeps its width
            // and the left view takes the rest; otherwise the left view keeps its fixed width.
            val wide = centerView.width > minWidth
            val centerW =
                if (wide) {
                    centerView.width
                } else {
                    minWidth
                }
            // Wide example: available 1000, center 400, left margin 8, progress margin 12 and a
            // right view of 200 give a left width of 1000 - 400 - 8 - 12 - 200 = 380 and a
            // progress width of 200.
            val leftW =
                if (wide) {
                    available - centerW - leftMargin - progressMargin - rightView.width
                } else {
                    fixedWidth
                }
            // Narrow example: with minWidth 300, fixedWidth 250 and the same margins, the progress
            // view gets 1000 - 300 - 12 - 250 - 8 = 430.
            val progressW =
                if (wide) {
                    rightView.width
                } else {
                    available - centerW - progressMargin - leftW - leftMargin
                }
            // Assigning layout params requests a new layout, so skipping widths that are already
            // equal avoids extra layout passes.
            if (targetView.layoutParams.width != centerW) {
                targetView.run {
                    layoutParams = layoutParams.apply { width = centerW }
                }
            }
            // A zero or negative result, which happens when the scroll view is too narrow, leaves
            // the previous width in place.
            if (leftW > 0 && leftView.layoutParams.width != leftW) {
                leftView.run {
                    layoutParams = layoutParams.apply { width = leftW }
                }
            }
            if (progressW > 0 && fragment.progress.layoutParams.width != progressW) {
                fragment.progress.run {
                    layoutParams = layoutParams.apply { width = progressW }
                }
            }
        }
    }
