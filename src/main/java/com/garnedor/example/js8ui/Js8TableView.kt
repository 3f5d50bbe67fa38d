/*
 * Builds a scrollable table: a horizontal row of label TextViews above a RecyclerView, both inside
 * a horizontal scroll view, with a hint view layered over the rows when nothing is shown. Data
 * enters through setRows, which derives hidden columns and refreshes the measured-width cache;
 * rebuildColumnLabels then lays out the labels, and applySort orders the rows before applyRows
 * commits them to the adapter through a diff. Face, text size, widths and visible columns are
 * shared state, so every change to them ends in rebuildColumnLabels, which also notifies every
 * bound row. Call loadTable before setRows so the columns and preference keys exist.
 */
package com.garnedor.example.js8ui

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import android.view.MotionEvent
import app.ui3.TableSwipeCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import app.ui3.Column
import app.ui3.ColumnComparator
import app.ui3.GestureHandler
import app.ui3.InboxDiffCallback
import app.ui3.PopupMenuClickHandler
import app.ui3.Row
import app.ui3.RowComparator
import app.ui3.TableRowAdapter
import app.ui3.ViewClickHandler
import com.garnedor.example.R

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.GestureDetector
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A table with a row of column labels above a RecyclerView of rows. Each column is as wide as the
 * widest of its label and its values, measured with a Paint; leftover width goes to stretching
 * columns, or to the last column when none stretches.
 *
 * Call [loadTable] with a table key and columns, then pass rows to [setRows]. The sort choice and
 * column visibility are stored in preferences per [tableKey].
 */
class Js8TableView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    val columnLabelRow: LinearLayout
    @JvmField
    val rowList: RecyclerView
    /**
     * Built in init with this view passed in, so it is created after the label row and before the
     * list that uses it.
     */
    val rowAdapter: TableRowAdapter

    /** Hint shown in place of the rows when the table is empty. Hidden if null/blank. */
    var emptyHintText: String? = null
        set(value) {
            field = value
            // The hint view is updated at once, and its visibility is rechecked against the rows
            // currently displayed.
            emptyHintView.setText(value)
            updateEmptyHintVisibility()
        }
    val emptyHintView: TextView

    /**
     * Converts the dp constants used below (5, 6 and 12) to pixels.
     */
    val density = resources.displayMetrics.density

    var columns: List<Column> = emptyList()
    /**
     * The unsorted input from setRows; width measuring and sorting always start from this list.
     */
    private var rows: List<Row> = emptyList()
    /**
     * The sorted list last committed in applyRows; an equal list skips the diff entirely.
     */
    @JvmField
    var displayedRows: List<Row> = emptyList()
    /**
     * Each entry is (label shown in the dialog, sort key, ascending), in the order that
     * showSortDialog destructures them.
     */
    @JvmField
    var sortChoices: List<Triple<String, String, Boolean>> = emptyList()
    /**
     * Keys giving the column menu's order; keys with no matching column are dropped.
     */
    var menuOrder: List<String>? = null
    @JvmField
    var sortKey: String? = null
    @JvmField
    var sortAscending: Boolean = true
    /**
     * Derived in setRows and only consulted for onlyWithValues columns.
     */
    var hiddenColumnKeys: Set<String> = emptySet()

    /**
     * Measured content width in pixels per column key, 12dp padding included; columnWidth uses it
     * as a lower bound.
     */
    var columnWidths: Map<String, Int> = emptyMap()
        set(value) {
            field = value
        }

    /**
     * Embedded in every per-table preference key; stays empty until loadTable runs.
     */
    @JvmField
    var tableKey: String = ""
    /**
     * Used only when no sort key is stored, so it must be set before loadTable.
     */
    var defaultSortKey: String? = null

    var dragFromPosition: Int? = null
    var dragToPosition: Int? = null

    var onRowClick: ((Row) -> Unit)? = null
    var onRowDoubleClick: ((Row) -> Unit)? = null
    var onRowLongClick: ((Row, View) -> Unit)? = null
    var onEmptyLongClick: ((View) -> Unit)? = null
    var onRowsMoved: ((List<Row>) -> Unit)? = null
        set(value) {
            field = value

            // Row dragging is attached to the list only while a move listener is set
            val touchHelper = rowDrag
            // A null listener gives a null target, which detaches dragging from the list.
            touchHelper.attachToRecyclerView(if (value != null) rowList else null)
        }
    /**
     * Created on first use, which is the first assignment of onRowsMoved, not during construction.
     */
    private val rowDrag: ItemTouchHelper by lazy {
        ItemTouchHelper(TableSwipeCallback(this, context))
    }

    var selectedRowId: String? = null
        set(value) {
            field = value
            val count = rowAdapter.itemCount
            // Every row is notified because the positions of the old and new selected rows are not
            // tracked.
            if (count > 0) rowAdapter.notifyItemRangeChanged(0, count, null)
        }

    // Multi-selection; when empty, the single selected row stands for the selection
    val selectedIds = LinkedHashSet<String>()
    /**
     * For example, with selectedIds empty and selectedRowId "a" this returns setOf("a"); with both
     * unset it returns an empty set.
     */
    val selectedRowIds: Set<String>
        get() {
            if (selectedIds.isEmpty()) {
                selectedRowId?.let { return setOf(it) }
                return emptySet()
            }
            return selectedIds
        }

    /**
     * Scale multiplies the base dimensions: a 14px base at scale 1.5 gives 21px. An unchanged size
     * returns early, so no re-measuring or relayout happens.
     */
    fun setTextScale(scale: Float) {
        val newSize = resources.getDimension(R.dimen.message_text_size) * scale
        if (newSize == textSize) return
        textSize = newSize
        columnPadding = (resources.getDimensionPixelSize(R.dimen.table_column_padding) * scale).toInt()
        measurePaint.textSize = textSize
        columnLabelRow.layoutParams = columnLabelRow.layoutParams.also { params ->
            params.height = (labelRowHeight * scale).toInt()
        }
        // The paint size changed, so cached widths are re-measured before the labels are rebuilt
        // with them.
        updateWidthCache()
        rebuildColumnLabels()
    }

    var face: Typeface = ResourcesCompat.getFont(context, R.font.atkinson_hyperlegible_next_regular)!!
        private set

    fun setFace(face: Typeface) {
        // An equal face is skipped. Otherwise the bold variant and the measuring paint follow the
        // new face before widths are re-measured.
        if (face == this.face) return
        this.face = face
        boldFace = Typeface.create(face, Typeface.BOLD)
        measurePaint.typeface = face
        updateWidthCache()
        rebuildColumnLabels()
    }

    /**
     * Initializers run in declaration order, so face (declared above) already exists here, and the
     * init block below can read textSize and face.
     */
    var boldFace = Typeface.create(face, Typeface.BOLD)
    var textSize = resources.getDimension(R.dimen.message_text_size)
    val labelRowHeight = resources.getDimensionPixelSize(R.dimen.table_label_height)
    var columnPadding = resources.getDimensionPixelSize(R.dimen.table_column_padding)
    var highlightColor: Int = accentColor
    /** The last applied table background and text colours; null is the theme's. */
    var lastWidth: Int? = null
    var lastHeight: Int? = null
    val measurePaint: Paint

    init {
        val hScroll = HorizontalScrollView(context).apply {
            // Lets the inner layout fill the viewport when the table is narrower than the screen.
            isFillViewport = true
            isHorizontalScrollBarEnabled = true
        }
        val inner = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        columnLabelRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        rowAdapter = TableRowAdapter(this)
        rowList = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rowAdapter
            // Without an animator, diff updates appear at once instead of animating.
            itemAnimator = null
            isNestedScrollingEnabled = true
            setBackgroundColor(ContextCompat.getColor(context, R.color.js8_window_bg))

            val detector = GestureDetector(context, GestureHandler(this@Js8TableView, 1))
            addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    detector.onTouchEvent(e)
                    return false
                }
            })
        }

        emptyHintView = TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.js8_status_muted))
            typeface = face
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@Js8TableView.textSize)
            setPadding((6 * density).toInt(), 0, (6 * density).toInt(), 0)
            visibility = View.GONE
            isClickable = false
            isFocusable = false
        }

        inner.addView(columnLabelRow, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, labelRowHeight
        ))
        inner.addView(rowList, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f
        ))
        hScroll.addView(inner, LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
        ))
        addView(hScroll, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ))
        // The hint sits on top of the rows, below the label row.
        addView(emptyHintView, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        ))

        setBackgroundResource(R.drawable.js8_inset_border)
        // The 1px inset keeps content inside the border drawable; computeColumnWidths subtracts
        // this padding.
        setPadding(1, 1, 1, 1)

        measurePaint = Paint().apply { textSize = this@Js8TableView.textSize; typeface = face }
    }

    fun loadTable(tableKey: String, columns: List<Column>) {
        this.tableKey = tableKey
        this.columns = columns

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A stored key wins over defaultSortKey, and the direction defaults to ascending.
        sortKey = prefs.getString(sortPrefKey(), null) ?: defaultSortKey
        sortAscending = prefs.getBoolean(sortPrefKey() + "_asc", true)

        rebuildColumnLabels()
        // Rows already set are re-sorted under the newly loaded sort key.
        applySort()
    }

    fun setRows(newRows: List<Row>) {
        // An equal list returns before any measuring or sorting.
        if (newRows == rows) return
        rows = newRows
        // Columns shown only with values are hidden while no row has a value for them
        val possiblyHidden = columns.filter { it.onlyWithValues }
        // Because all() is true on an empty list, with no rows every onlyWithValues column is
        // hidden.
        val derivedHidden = possiblyHidden.filter { c -> rows.all { it.values[c.key].isNullOrEmpty() } }.map { it.key }
        val newHiddenColumnKeys = derivedHidden.toSet()
        val hiddenColumnsUnchanged = newHiddenColumnKeys == hiddenColumnKeys
        hiddenColumnKeys = newHiddenColumnKeys
        // Widths are always re-measured, but labels are rebuilt only when the widths or the hidden
        // set changed; the sort always runs.
        val widthsChanged = updateWidthCache()
        if (widthsChanged || !hiddenColumnsUnchanged) {
            rebuildColumnLabels()
        }
        applySort()
    }

    fun renameColumn(key: String?, newLabel: String) {
        // An unknown key, or a label equal to the current one, leaves everything unchanged.
        val index = columns.indexOfFirst { it.key == key }
        if (index < 0) return
        val current = columns[index]
        if (current.label == newLabel) return
        val updated = Column(current.key, newLabel, current.widthDp, current.defaultVisible, current.stretch, current.fitText, current.numeric, current.menuLabel, current.onlyWithValues)
        // Replaced with a new list rather than changed in place.
        columns = columns.toMutableList().apply { set(index, updated) }
        updateWidthCache()
        rebuildColumnLabels()
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posted so the rebuild runs after layout and reads the new width. Only width matters,
        // because leftover space depends on it.
        if (w != oldw) post { rebuildColumnLabels() }
    }

    fun showColumnMenu() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Falls back to the row list as anchor when the label row is hidden.
        val anchor = if (columnLabelRow.isShown) columnLabelRow else rowList
        val popup = PopupMenu(ContextThemeWrapper(context, R.style.Js8MessagesOverflowMenu), anchor)
        val menu: Menu = popup.menu
        MenuCompat.setGroupDividerEnabled(menu, true)

        menu.add(0, 0, 0, "Show Column Labels").apply {
            isCheckable = true
            // Label visibility is stored per table, while the minimal-labels choice below is
            // shared by all tables.
            isChecked = prefs.getBoolean("js8_table_${tableKey}_col_labels", true)
        }
        menu.add(0, 1, 1, "Minimal Column Labels").apply {
            isCheckable = true
            isChecked = prefs.getBoolean("js8_table_all_col_minimal_labels", false)
        }

        val ordered = menuOrder
            ?.mapNotNull { key -> columns.find { it.key == key } }
            ?: columns.filter { !it.onlyWithValues }
        ordered.forEachIndexed { index, col ->
            val id = 2 + index
            menu.add(1, id, id, col.menuLabel).apply {
                isCheckable = true
                isChecked = isColumnVisible(col)
            }
        }

        popup.setOnMenuItemClickListener(PopupMenuClickHandler(prefs, this, ordered, 2))
        popup.show()
    }

    fun rebuildColumnLabels() {
        // Label views are discarded and recreated on every call.
        columnLabelRow.removeAllViews()
        val labelsVisible = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("js8_table_${tableKey}_col_labels", true)
        columnLabelRow.visibility = if (labelsVisible) View.VISIBLE else View.GONE

        // Both lists come from getVisibleColumns, so widths[i] lines up with visibleCols[i].
        val visibleCols = getVisibleColumns()
        val widths = computeColumnWidths()
        for (i in visibleCols.indices) {
            val col = visibleCols[i]
            columnLabelRow.addView(TextView(context).apply {
                val useMinimalLabels = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("js8_table_all_col_minimal_labels", false)
                var minimalLabel = col.label.takeIf { _ -> useMinimalLabels }
                if (minimalLabel != null) {
                    // For example "Callsigns (3)" becomes "Call(" plus "3)", giving "Call(3)".
                    // Other labels go through columnAbbreviations and pass through unchanged when
                    // absent.
                    minimalLabel = if (minimalLabel.startsWith("Callsigns (")) {
                        "Call(${minimalLabel.substringAfter("(")}"
                    } else {
                        columnAbbreviations[minimalLabel] ?: minimalLabel
                    }
                }
                text = if (useMinimalLabels) minimalLabel else col.label
                typeface = face
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@Js8TableView.textSize)
                setTextColor(ContextCompat.getColor(context, R.color.js8_status_info))
                // Columns wider than half the table are start-aligned, the others centered
                val alignStart = widths[i] > this@Js8TableView.width / 2
                gravity = if (alignStart) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
                if (alignStart) setPadding((6 * density).toInt(), 0, 0, 0)
                setBackgroundResource(R.drawable.js8_table_header_border)
                isSingleLine = true
                includeFontPadding = false
                // A tap opens the sort dialog and a long press opens the column menu.
                setOnClickListener { showSortDialog() }
                setOnLongClickListener { showColumnMenu(); true }
            }, LinearLayout.LayoutParams(
                widths[i], LinearLayout.LayoutParams.MATCH_PARENT
            ))
        }
        // The hint's top margin depends on the label-row visibility just set above.
        updateEmptyHintVisibility()
        val n = rowAdapter.itemCount
        if (n > 0) rowAdapter.notifyItemRangeChanged(0, n, null)
    }

    fun measureTextWidth(text: String, bold: Boolean): Float {
        // Switches the shared paint's face, so callers must restore the regular face afterwards.
        measurePaint.typeface = if (bold) boldFace else face
        return measurePaint.measureText(text)
    }

    // Caches each column's content width; returns whether the cache changed.
    fun updateWidthCache(): Boolean {
        // Padding is added after taking the max. For example, a 40px label and a widest value of
        // 85.6px at density 2 give 85 + 24 = 109. With no rows only the label counts.
        val padding = (12 * density).toInt()
        val cache = columns.associateBy({ it.key }) { c ->
            maxOf(
                measureTextWidth(c.label, false),
                rows.maxOfOrNull { measureTextWidth(it.values[c.key].orEmpty(), it.bold) } ?: 0f
            ).toInt() + padding
        }
        // Measuring may have left the bold face set, so the regular face is restored.
        measurePaint.typeface = face
        val widthsChanged = cache != this@Js8TableView.columnWidths
        this@Js8TableView.columnWidths = cache
        return widthsChanged
    }

    fun isColumnVisible(col: Column): Boolean =
        if (col.onlyWithValues) col.key !in hiddenColumnKeys
        else PreferenceManager.getDefaultSharedPreferences(context).getBoolean("js8_table_${tableKey}_col_${col.key}", col.defaultVisible)

    fun getVisibleColumns(): ArrayList<Column> = columns.filterTo(ArrayList()) { isColumnVisible(it) }

    /** The shown columns, as the row adapter reads them. */
    val visibleColumns: ArrayList<Column>
        @JvmName("visibleColumnList") get() = getVisibleColumns()

    fun applySort() {
        val key = sortKey
        // Pinned rows always come first
        val pinnedRows = rows.filter { it.pin > 0 }
        val unpinnedRows = rows.filter { it.pin == 0 }
        // With no sort key, pinned rows are ordered by RowComparator(11), and unpinned rows keep
        // their input order.
        if (key == null) {
            applyRows(pinnedRows.sortedWith(RowComparator(11)) + unpinnedRows)
            return
        }

        val base = ColumnComparator(0, key)
        // Pinned rows without sort values stay out of the column sort.
        val withoutValues = pinnedRows.filter { it.sortValues.isEmpty() }
        val withValues = pinnedRows.filter { it.sortValues.isNotEmpty() }
        val sorted = (
            if (sortAscending) withValues.sortedWith(base) else withValues.sortedWith(base.reversed())
        )
        // sortedWith is stable, so rows that tie under RowComparator(12) keep the column order
        // from the step above.
        val pinnedSorted = (withoutValues + sorted).sortedWith(RowComparator(12))
        applyRows(pinnedSorted + unpinnedRows.sortedWith(if (sortAscending) base else base.reversed()))
    }

    // Commit [newRows] to the RecyclerView via a diff update, keeping the first visible row in place.
    fun applyRows(newRows: List<Row>) {
        if (displayedRows == newRows) return

        val rv = rowList
        val lm = rv.layoutManager as LinearLayoutManager
        // The first visible position and its top offset are captured before the diff changes
        // positions.
        val position = lm.findFirstVisibleItemPosition()
        val top = rv.getChildAt(0)?.top ?: 0

        val result = DiffUtil.calculateDiff(InboxDiffCallback(displayedRows, newRows, 1), false)
        // The new list is stored before dispatch, so any rebinding triggered by the updates sees
        // the new rows.
        displayedRows = newRows
        result.dispatchUpdatesTo(rowAdapter)
        updateEmptyHintVisibility()

        // The scroll is restored only when the list is idle, so an ongoing fling is not
        // interrupted, and only if that position still exists.
        if (position != RecyclerView.NO_POSITION && rv.scrollState == RecyclerView.SCROLL_STATE_IDLE && position < newRows.size) {
            lm.scrollToPositionWithOffset(position, top - rv.paddingTop)
        }
    }

    fun showSortDialog() {
        // This is -1 when no choice matches both key and direction, so nothing is preselected.
        val currentIndex = sortChoices.indexOfFirst { it.second == sortKey && it.third == sortAscending }
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle("Sort By")
        builder.setSingleChoiceItems(sortChoices.map { it.first }.toTypedArray(), currentIndex) { dialog, which ->
            val (_, key, asc) = sortChoices[which]
            sortKey = key
            sortAscending = asc
            // The choice is saved under the table's sort keys and then applied at once.
            PreferenceManager.getDefaultSharedPreferences(context).edit {
                putString(sortPrefKey(), key)
                putBoolean(sortPrefKey() + "_asc", asc)
            }
            applySort()
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * For a tableKey of "inbox" this gives "js8_table_inbox_sort"; the direction is stored with
     * the "_asc" suffix.
     */
    fun sortPrefKey(): String = "js8_table_${tableKey}_sort"

    // Shows the hint when no rows are displayed and keeps it just below the label row.
    fun updateEmptyHintVisibility() {
        emptyHintView.apply {
            // Shown only when no rows are displayed and the text is non-empty.
            val show = displayedRows.isEmpty() && !emptyHintText.isNullOrEmpty()
            visibility = if (show) View.VISIBLE else View.GONE
            typeface = this@Js8TableView.face
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@Js8TableView.textSize)
            // The offset is the label height (the scaled params height if set) plus 5dp, or just
            // 5dp when labels are hidden. For example, 60px + 10px at density 2 gives 70.
            val typicalVOffset = this@Js8TableView.columnLabelRow.visibility.let {
                return@let if (it == VISIBLE) {
                    this@Js8TableView.columnLabelRow.layoutParams?.height ?: this@Js8TableView.labelRowHeight
                } else {
                    0
                }
            } // Height of labelRow
                .plus((5 * this@Js8TableView.density).toInt())  // Offset slightly below labelRow
            val params = this.layoutParams
            // Params are reassigned only when the margin changes, which avoids an extra layout
            // pass.
            if (params is FrameLayout.LayoutParams && params.topMargin != typicalVOffset) {
                params.topMargin = typicalVOffset
                this.layoutParams = params
            }
        }
    }

    fun columnWidth(col: Column): Int {
        // For example, widthDp 50 at density 2 gives 100px; with a cached width of 109 the result
        // is 109.
        val fixedDp = (col.widthDp * density).toInt()
        // Stretching columns that don't fit their text keep their fixed width.
        if (col.stretch && !col.fitText) return fixedDp
        return maxOf(fixedDp, columnWidths[col.key] ?: 0)
    }

    /** A click on a row: a second click on the same row within 400 ms is a double click. */
    fun handleClick(row: Row, adapter: TableRowAdapter) = ViewClickHandler(this, row, adapter, 3).onClick(this)

    fun computeColumnWidths(): ArrayList<Int> {
        val vis = getVisibleColumns()
        val total = vis.sumOf { columnWidth(it) }
        // Clamped at zero, so a table wider than the view, or one not yet laid out (width 0), adds
        // nothing.
        val leftover = (this.width - paddingLeft - paddingRight - total).coerceAtLeast(0)
        // Example: width 600, padding 2 and column total 400 give a leftover of 198, all added to
        // the one stretching column, or to the last column when none stretches.
        return ArrayList<Int>(vis.size).also { widths ->
            vis.forEachIndexed { i, c -> widths.add(columnWidth(c) + if (c.stretch || (i == vis.lastIndex && vis.none { it.stretch })) leftover else 0) }
        }
    }

    companion object {
        /**
         * Default for highlightColor.
         */
        @JvmField
        val accentColor = Color.parseColor("#3498DB")

        /**
         * Keyed by full label and used only when minimal labels are on; callsign labels with a
         * parenthesized suffix are handled separately.
         */
        val columnAbbreviations = mapOf(
            "Callsigns" to "Call",
            "Offset" to "Off",
            "SNR" to "SN",
            "Time Delta" to "TD",
            "Speed" to "Sp",
            "Distance" to "Dist",
            "Azimuth" to "Az"
        )
    }
}
