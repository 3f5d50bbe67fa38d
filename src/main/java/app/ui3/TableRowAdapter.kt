/*
 * Binds rows of a Js8TableView to RecyclerView items, each a horizontal LinearLayout holding one
 * single-line TextView per visible column. Row data, columns, widths, fonts, colours and selection
 * all come from the table on every bind. A recycled row keeps its cells, and properties are
 * written only when they differ.
 */
package app.ui3

import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garnedor.example.R
import com.garnedor.example.js8ui.Js8TableView

class TableRowAdapter(private val table: Js8TableView) : RecyclerView.Adapter<LayoutViewHolder>() {

    override fun getItemCount() = table.displayedRows.size



    override fun onCreateViewHolder(parent: ViewGroup, vt: Int): LayoutViewHolder {

        val m = LinearLayout(parent.context).apply {

            orientation = LinearLayout.HORIZONTAL

            // Row height is the table's columnPadding, checked again on every bind.
            layoutParams = RecyclerView.LayoutParams(

                RecyclerView.LayoutParams.WRAP_CONTENT,

                table.columnPadding

            )

        }

        return LayoutViewHolder(m)

    }



    override fun onBindViewHolder(h: LayoutViewHolder, p: Int) {

        val m = h.layout

        val row   = table.displayedRows[p] as Row

        val cols  = table.visibleColumns

        val ws    = table.computeColumnWidths()



        if (m.layoutParams.height != table.columnPadding) {

            m.layoutParams.height = table.columnPadding

            // Reassigning layoutParams requests a new layout after the height was changed in
            // place.
            m.layoutParams = m.layoutParams

        }



        // Cells are rebuilt only when the column count changes; their width 0 is replaced by
        // computeColumnWidths below.
        if (m.childCount != cols.size) {

            m.removeAllViews()

            for (i in cols.indices)

                m.addView(

                    TextView(table.context).apply {

                        setTextSize(0, table.textSize)

                        isSingleLine = true

                        includeFontPadding = false

                        (4 * table.density).toInt().let { setPadding(it, 0, it, 0) }

                    },

                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)

                )

        }

        val selected = table.selectedRowIds

        // A non-empty multi-selection set decides; otherwise only the single selected row id
        // matches.
        val isSel = if (selected.isEmpty()) row.rowId == table.selectedRowId

        else selected.contains(row.rowId)

        // A row without bgColor gets colour 0, fully transparent.
        m.setBackgroundColor(if (isSel) table.highlightColor else row.bgColor ?: 0)



        val face = if (row.bold) table.boldFace else table.face



        cols.forEachIndexed { i, c ->

            val tv = m.getChildAt(i) as TextView

            val v  = row.values[c.key].orEmpty()

            if (tv.text.toString() != v) tv.text = v

            if (tv.textSize != table.textSize) tv.setTextSize(0, table.textSize)

            if (tv.typeface != face) tv.typeface = face

            // Colour falls back from the row's per-column colour to table.lastHeight, then to the
            // accent colour resource.
            tv.setTextColor(

                row.colors[c.key] ?: table.lastHeight

                ?: ContextCompat.getColor(table.context, R.color.accent_text_color)

            )

            // Columns listed in row.center are centred even when numeric; other numeric columns
            // align to the end.
            val g = 16 or when {

                row.center.contains(c.key) -> Gravity.CENTER_HORIZONTAL

                c.numeric                 -> Gravity.END

                else                      -> Gravity.START

            }

            if (tv.gravity != g) tv.gravity = g

            tv.layoutParams!!.let { lp ->

                if (lp.width != ws[i]) {

                    lp.width = ws[i]

                    tv.layoutParams = lp

                }

            }

        }



        // Listeners are replaced on each bind so they capture this row; inside the lambda this is
        // the adapter, which handleClick receives.
        m.setOnClickListener { table.handleClick(row, this) }

        m.setOnLongClickListener {

            table.performHapticFeedback(

                HapticFeedbackConstants.LONG_PRESS,

                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING or

                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING

            )

            // Returning true consumes the long press, so no click follows it.
            table.onRowLongClick?.invoke(row, m); true

        }

    }



    private var lastKey: String? = null

    private var lastRowId = 0L

    /** The row last clicked and when (epoch ms); a second click on it within 400 ms is a double click. */
    @JvmField
    var lastClickedId: String? = null

    @JvmField
    var lastClickTime = 0L

}
