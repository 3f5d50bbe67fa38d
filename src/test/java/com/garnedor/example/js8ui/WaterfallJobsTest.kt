/*
 * Drives MainActivity's main screen under Robolectric, checking the waterfall view, its settings
 * tabs, the palette designer, the configurations menu and the pane dividers. start() writes a
 * callsign and grid, builds the activity and returns it with the Js8MainFragment the navigation
 * host shows. Spectrum, drift and decode data then arrive as local broadcasts through send(),
 * while tap() and drag() send touches straight to views. Each step that posts work is followed by
 * main-looper idling, since broadcasts, menu actions and dialog results take effect only when the
 * looper runs. Preferences outlive a start() call, so tests that start again can check that sizes
 * are kept.
 */
package com.garnedor.example.js8ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import app.ui3.Js8Util
import app.ui3.SplitPaneUtils
import app.ui3.SwipeBarView
import app.ui4.LabelEntry
import app.ui4.TimedSegment
import com.garnedor.example.MainActivity
import com.garnedor.example.R
import com.garnedor.example.findByText
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The main screen's waterfall and its controls, from MainActivity's start, fed as the engine service feeds them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
class WaterfallJobsTest {
    /**
     * Runs the main-looper tasks due at the current Robolectric clock without moving the clock, so
     * delayed work needs idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): Pair<MainActivity, Js8MainFragment> {
        // commit() writes synchronously, so the callsign and grid are in place before the activity
        // below reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("callsign", "K1ABC").putString("grid", "FN42").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the work posted during setup run before the fragment is looked up.
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The cast fails if the host's primary navigation fragment is some other fragment.
        return activity to host.childFragmentManager.primaryNavigationFragment as Js8MainFragment
    }

    private fun send(activity: MainActivity, intent: Intent) {
        // LocalBroadcastManager delivers through a main-looper handler, so receivers run only at
        // the idle() that follows.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        idle()
    }

    // One spectrum frame as the engine service broadcasts it: a quiet floor, a strong signal at 1000 Hz.
    private fun frame(activity: MainActivity) {
        // All 4096 bins sit at a near-zero floor. Bins 1363 to 1367 at 0.7324219 Hz each cover
        // about 998 to 1001 Hz, which is where the 1000 Hz signal comes from.
        val bins = FloatArray(4096) { 1e-6f }
        for (i in 1363..1367) bins[i] = 1f
        send(activity, Intent("com.garnedor.example.ACTION_SPECTRUM")
            .putExtra("bins", bins).putExtra("bin_hz", 0.7324219f).putExtra("power_db", -40f).putExtra("peak_db", -10f))
        // Moves the clock on 200 ms so that work scheduled after the frame also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    // The service's time drift report, chosen so that the drifted clock stands at that second of the 15 s period.
    private fun driftTo(activity: MainActivity, second: Long) {
        // Seconds since the epoch taken modulo 15 give the current position in the period.
        val now = System.currentTimeMillis() / 1000 % 15
        // For example, at second 10 a target of 0 gives (0 - 10 + 15) % 15 = 5, so 5000 ms, and a
        // target of 13 gives 3000 ms. Adding 15 before the modulo keeps the result between 0 and
        // 14 s for targets below 15.
        send(activity, Intent("com.garnedor.example.ACTION_TIME_DRIFT").putExtra("time_drift_ms", (second - now + 15) % 15 * 1000))
    }

    @Test
    fun theWaterfallDrawsSpectraWithThePaletteTimeMarkersAndDecodeLabelsAndATapSetsTheOffset() {
        val (activity, fragment) = start()
        // decode labels are shown once the display tab's box is ticked; the tabs are then closed
        for (id in listOf(R.id.tabWaterfallColors, R.id.wfDecodeLabels, R.id.settingsToggle)) {
            // The clicks run in order: open the display tab, tick decode labels, then close the
            // settings tabs.
            fragment.requireView().requireViewById<View>(id).performClick()
        }
        idle()
        val waterfall = fragment.waterfall
        val renderer = waterfall.engine
        // frames before and after the drifted clock passes a period boundary
        driftTo(activity, 13)
        // Frames at drifted second 13 and then at second 0 straddle a period boundary, which is
        // when a labelled TimedSegment enters the history.
        frame(activity)
        driftTo(activity, 0)
        frame(activity)
        frame(activity)
        // first throws if no segment in the history has a label.
        val marker = renderer.history.filterIsInstance<TimedSegment>().first { it.label != null }
        // The label must be HH:MM:SS followed by four spaces and one further token.
        assertTrue(marker.label, marker.label.matches(Regex("\\d\\d:\\d\\d:\\d\\d {4}\\S+")))
        // the signal's column in the newest rows has the top colour of the Default palette (palettes/Default.pal)
        val out = Bitmap.createBitmap(waterfall.width, waterfall.height, Bitmap.Config.ARGB_8888)
        waterfall.draw(Canvas(out))
        // The column for 1000 Hz is the distance from the displayed start divided by hertz per
        // pixel, truncated to a pixel.
        val x = ((1000 - waterfall.displayStartHz) / waterfall.hzPerPixel).toInt()
        // Row 3 lies near the top, where the newest rows are drawn.
        assertEquals(Js8Util.defaultPalette()[254], out.getPixel(x, 3))

        send(activity, Intent("com.garnedor.example.ACTION_DECODE").putExtra("utc", 120000).putExtra("snr", -7)
            .putExtra("freq", 1000f).putExtra("text", "W1XYZ: K1ABC HELLO").putExtra("type", 3).putExtra("mode", 0))
        // In the fork label list the decode's text is cut to its first ten characters plus an
        // ellipsis.
        assertEquals(listOf("W1XYZ: K1A\u2026"), renderer.forkLabels.map { (it as LabelEntry).text })

        // a tap 100 px in
        val t = SystemClock.uptimeMillis()
        waterfall.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 50f, 0))
        waterfall.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 50f, 0))
        idle()
        // The expected offset is the floor of 100 px times hertz per pixel plus the display start.
        // With, say, 1.5 Hz per pixel from 500 Hz, the tap gives 650 Hz.
        val hz = Math.floor(100.0 * waterfall.hzPerPixel + waterfall.displayStartHz).toFloat()
        assertEquals(hz, fragment.monitorVm.txOffsetHz, 0f)
        // The offset is stored as the string of its integer value, not as a float.
        assertEquals(hz.toInt().toString(), fragment.getPrefs().getString("js8cfg_tx_offset", null))
    }

    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle()
    }

    /**
     * Drains the application's queue of started-service intents, so each call returns only those
     * started since the previous call.
     */
    private fun services(activity: MainActivity): List<Intent> =
        shadowOf(activity.application).let { app -> generateSequence { app.nextStartedService }.toList() }

    @Test
    fun theFilterAndDriftTabsSetTheFilterTheTimeDriftAndAutoDrift() {
        val (activity, fragment) = start()
        val root = fragment.requireView()
        fun text(id: Int) = root.requireViewById<TextView>(id).text.toString()
        root.requireViewById<View>(R.id.tabWaterfallSettings).performClick()
        assertEquals(View.VISIBLE, root.requireViewById<View>(R.id.wfSettingsTabContent).visibility)
        // Sets the offset that filterToOffsetBtn then copies into the filter centre.
        fragment.selectTxOffset(1200)
        root.requireViewById<View>(R.id.filterToOffsetBtn).performClick()
        tap(root.requireViewById(R.id.filterWidthMinus))
        // After one minus tap the width is 1950 Hz. Both labels are read back as shown text.
        assertEquals("Center: 1200 Hz / Width: 1950 Hz", text(R.id.filterCenterValue) + " / " + text(R.id.filterWidthLabel))
        assertEquals(1950f, fragment.waterfall.filterWidthHz, 0f)
        // The click unticks the filter, so the stored flag and the view's filterEnabled must both
        // be false and the centre stepper disabled.
        root.requireViewById<CheckBox>(R.id.filterEnable).performClick()
        assertTrue(!fragment.getPrefs().getBoolean("js8cfg_filter_enabled", true) && !fragment.waterfall.filterEnabled)
        assertTrue(!root.requireViewById<View>(R.id.filterCenterStepper).isEnabled)

        // VIEW, Show Time Drift Controls... opens the drift tab
        root.requireViewById<View>(R.id.button_view_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup is never drawn; its click listener is called with the item directly.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(8))
        assertEquals(View.VISIBLE, root.requireViewById<View>(R.id.demodTabContent).visibility)
        // Discards the services started so far, so that the later drain holds only what the drift
        // controls sent.
        services(activity)
        tap(root.requireViewById(R.id.timeDriftPlus))
        tap(root.requireViewById(R.id.timeDriftPlus))
        root.requireViewById<View>(R.id.autoDriftToggle).performClick()
        val sent = services(activity)
        // Two plus taps from 0 send 100 and then 200 ms, one intent each.
        assertEquals(listOf(100L, 200L), sent.filter { it.action == "com.garnedor.example.ACTION_SET_TIME_DRIFT" }.map { it.getLongExtra("time_drift_ms", 0) })
        val auto = sent.single { it.action == "com.garnedor.example.ACTION_SET_AUTO_DRIFT" }
        // Turning auto drift on also sends a stop-after count of 1.
        assertTrue(auto.getBooleanExtra("auto_drift_on", false) && auto.getIntExtra("auto_drift_stop_after", 0) == 1)
        assertEquals("Time Drift: 200 ms / Stop Automatic Time Drift", text(R.id.timeDriftValue) + " / " + text(R.id.autoDriftToggle))
        // the service reports the drift it applied and that auto drift has stopped
        send(activity, Intent("com.garnedor.example.ACTION_TIME_DRIFT").putExtra("time_drift_ms", 250L))
        send(activity, Intent("com.garnedor.example.ACTION_AUTO_DRIFT").putExtra("auto_drift_on", false))
        assertEquals("Time Drift: 250 ms / Start Automatic Time Drift", text(R.id.timeDriftValue) + " / " + text(R.id.autoDriftToggle))
        // The reported 250 ms reaches the waterfall model and replaces the 200 ms the screen had
        // sent.
        assertEquals(250L, fragment.monitorVm.waterfall.timeOffsetMs)
    }

    /**
     * Walks the view tree in pre-order: the view itself, then each child's subtree in child order.
     */
    private fun all(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())


    // Answers the file picker the last button started with the file.
    private fun pick(activity: MainActivity, file: File) {
        // Takes the next activity started for a result, which the button just clicked launched,
        // and answers it with RESULT_OK and the file's URI as data.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    @Test
    fun theDisplayPanelChangesItsSettingsAndThePaletteDesignerImportsEditsAndExportsAPalette() {
        val (activity, fragment) = start()
        val root = fragment.requireView()
        val prefs = fragment.getPrefs()
        root.requireViewById<View>(R.id.tabWaterfallColors).performClick()
        // One plus tap moves the scroll start to 600 Hz.
        tap(root.requireViewById(R.id.scrollStartPlus))
        root.requireViewById<CheckBox>(R.id.wfFlatten).performClick()
        assertEquals("Start: 600 Hz", root.requireViewById<TextView>(R.id.scrollStartValue).text.toString())
        // The start and the flatten flag are checked in preferences here and in the renderer's
        // settings below.
        assertTrue(prefs.getInt("js8cfg_wf_start", 0) == 600 && !prefs.getBoolean("js8cfg_wf_flatten", true))
        val renderer = fragment.waterfall.engine
        assertTrue(renderer.settings.startHz == 600 && !renderer.settings.flatten)

        root.requireViewById<View>(R.id.wfUserPalette).performClick()
        val designer = ShadowDialog.getLatestDialog().window!!.decorView
        val dir = activity.cacheDir
        // Two semicolon-separated RGB lines make a two-colour palette to import.
        val imported = File(dir, "in.pal").apply { writeText("0;0;255\n255;255;255\n") }
        findByText(designer, "Import...")!!.performClick()
        pick(activity, imported)
        // The colour rows sit in the first child of the first fill-viewport ScrollView in the
        // designer.
        val rows = (all(designer).first { it is ScrollView && it.isFillViewport } as ScrollView).getChildAt(0) as ViewGroup
        assertEquals(Js8Util.parsePaletteColors(imported.readText()).size, rows.childCount)
        // the list's menu: Insert ... a colour typed in the colour dialog
        rows.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The colour dialog opened by this item becomes the latest dialog.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(2))
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        (all(picker).first { it is EditText } as EditText).setText("#ff8000")
        // OK on the colour dialog adds one row after the imported ones.
        findByText(picker, "OK")!!.performClick()
        idle()
        assertEquals(Js8Util.parsePaletteColors(imported.readText()).size + 1, rows.childCount)

        findByText(designer, "Export...")!!.performClick()
        // The export target is created empty first, so its final text comes only from the export.
        val exported = File(dir, "out.pal").apply { writeText("") }
        pick(activity, exported)
        // The typed #ff8000 is written as 255;128;0 on the last line of the exported palette.
        assertTrue(exported.readText(), exported.readText().endsWith("255;128;0\n"))
        findByText(designer, "OK")!!.performClick()
        idle()
        // OK on the designer saves the palette under the name User Defined, with the exported text
        // as its body.
        assertEquals("User Defined", prefs.getString("js8cfg_wf_palette", null))
        assertEquals(exported.readText(), prefs.getString("js8cfg_wf_user_palette", null))
        val colours = Js8Util.parsePaletteColors(imported.readText()) + 0xFFFF8000.toInt()
        // The renderer's colours must equal the ramp built from the imported colours with
        // 0xFFFF8000 appended.
        assertTrue(renderer.settings.colours.contentEquals(Js8Util.createColorRamp(colours)))
    }

    // The quick settings sheet (VIEW, Settings…), its View page: picks an item of its Configurations... menu.
    private fun configurations(activity: MainActivity): (Int) -> Menu {
        // Item 2 of the VIEW menu opens the quick settings sheet in the navigation host.
        activity.findViewById<View>(R.id.button_view_menu)!!.performClick()
        val view = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(view).onMenuItemClickListener.onMenuItemClick(view.menu.findItem(2))
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The sheet is now the host's primary navigation fragment.
        val sheet = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        findByText(sheet, "View")!!.performClick()
        idle()
        // Each call reopens the Configurations... popup, performs the item with the given id and
        // returns that menu, so a caller can also read which items it offered.
        return { id ->
            findByText(sheet, "Configurations...")!!.performClick()
            ShadowPopupMenu.getLatestPopupMenu().menu.also { it.performIdentifierAction(id, 0); idle() }
        }
    }

    @Test
    fun configurationsAreClonedRenamedResetClonedIntoDeletedAndSwitched() {
        val (activity, _) = start()
        val config = configurations(activity)
        fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
        fun yes() = dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { idle() }
        fun file(name: String) = Js8Util.getConfigFile(activity, name)

        // The later ids point at entries that earlier steps created, as the comments beside the
        // calls say, so the steps depend on this order.
        config(102) // Default: Clone, twice
        config(102)
        assertTrue(file("Default").readText().contains("\"callsign\""))
        // The second clone gets the Copy(2) suffix and the same content as Default.
        assertEquals(file("Default").readText(), file("Default - Copy(2)").readText())
        config(123) // Default - Copy(2): Rename ...
        (all(dialog().window!!.decorView).first { it is EditText } as EditText).setText("Portable")
        yes()
        assertTrue(!file("Default - Copy(2)").exists() && file("Portable").exists())
        config(124) // Portable: Reset
        yes()
        // Reset leaves an empty JSON object.
        assertEquals("{}", file("Portable").readText())
        config(126) // Portable: Clone Into ... from Default
        // Item 0 of the choice list is the source configuration.
        dialog().listView.performItemClick(null, 0, 0)
        idle()
        yes()
        assertEquals(file("Default").readText(), file("Portable").readText())
        config(115) // Default - Copy: Delete
        yes()
        // After the delete, Default and Portable remain in that order.
        assertEquals(listOf("Default", "Portable"), Js8Util.listConfigurations(activity))
        config(111) // Portable: Switch To
        assertEquals("Portable", Js8Util.getCurrentConfigName(activity))
    }

    @Test
    fun theInboxPanesResizeByTheirBarAndKeepTheirSizes() {
        val (_, fragment) = start()
        val host = fragment.requireParentFragment() as NavHostFragment
        // Each call navigates to the inbox again and returns the view of the fragment then shown.
        fun inbox(): View {
            fragment.openCallDetail("W1XYZ") // the band row menu's Show Message Inbox...
            idle()
            return host.childFragmentManager.primaryNavigationFragment!!.requireView()
        }
        var view = inbox()
        val left = view.requireViewById<View>(R.id.inboxLeftPane)
        val before = SplitPaneUtils.getWeight(left)
        // The vertical SwipeBarView is the bar between the inbox panes.
        val bar = all(view).filterIsInstance<SwipeBarView>().first { it.isVertical }
        // A 60 px drag to the right must raise the left pane's weight, and that weight is stored
        // under js8cfg_ib_split_left.
        drag(bar, 60f)
        val after = SplitPaneUtils.getWeight(left)
        assertTrue("$before -> $after", after > before)
        assertEquals(after, fragment.getPrefs().getFloat("js8cfg_ib_split_left", 0f), 0f)

        // Leaving and reopening builds a new inbox view, whose left pane must take the stored
        // weight.
        host.navController.navigateUp()
        idle()
        view = inbox()
        assertEquals(after, SplitPaneUtils.getWeight(view.requireViewById(R.id.inboxLeftPane)), 0f)
    }

    @Test
    @Config(qualifiers = "w1100dp-h800dp-land")
    fun sidewaysAHandleMovesItsSplitAndTheViewMenuHidesThePanelsAndResetsTheSizes() {
        val (_, fragment) = start()
        val root = fragment.requireView().requireViewById<ViewGroup>(R.id.js8Content) // the frame DisplayLayout places
        val band = root.requireViewById<View>(R.id.bandActivityPanel)
        // Converts dp to pixels at the test screen's density, rounded.
        val px = { dp: Int -> Math.round(dp * root.resources.displayMetrics.density) }
        assertEquals(px(360), band.layoutParams.width)
        // the band split's handle, the first of the five DisplayLayout adds
        val handle = root.getChildAt(root.childCount - 5)
        // Dragging 40 dp to the right widens the band panel from 360 to 400 dp.
        drag(handle, px(40).toFloat())
        assertEquals(px(400), band.layoutParams.width)
        // A fresh start() reads the stored width, so it shows whether the drag was saved.
        fun started() = start().second.requireView().requireViewById<View>(R.id.bandActivityPanel).layoutParams.width
        assertEquals(px(400), started())
        fun viewMenu(id: Int) {
            root.requireViewById<View>(R.id.button_view_menu).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(id))
            idle()
        }
        viewMenu(13) // Show Waterfall
        assertEquals(View.GONE, root.requireViewById<View>(R.id.waterfallPanel).visibility)
        viewMenu(3) // Reset Frame Sizes
        // Reset restores 360 dp both in the current view and in a fresh start.
        assertEquals(px(360), band.layoutParams.width)
        assertEquals(px(360), started())
    }

    @Test
    fun theBarBetweenTheRxAndTxPanesResizesTheTxPaneAndANewStartKeepsItsWidth() {
        val (_, fragment) = start()
        fun txPane(f: Js8MainFragment) = f.requireView().requireViewById<View>(R.id.toggle_tx)
        // The laid-out width before the drag.
        val before = txPane(fragment).width
        // The one SwipeBarView in the transmit controls is dragged 40 px to the left, which widens
        // the transmit pane by 40 px.
        drag(all(fragment.requireView().requireViewById(R.id.tx_controls)).filterIsInstance<SwipeBarView>().single(), -40f)
        val width = txPane(fragment).layoutParams.width
        assertEquals(before + 40, width)
        // The width is stored in dp, that is pixels divided by density, checked within 0.01.
        assertEquals(width / fragment.resources.displayMetrics.density, fragment.getPrefs().getFloat("js8cfg_up_split_call", 0f), 0.01f)
        assertEquals(width, txPane(start().second).layoutParams.width)
    }

    // A finger put down on a divider bar, moved dx pixels sideways and lifted.
    private fun drag(bar: View, dx: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dx, MotionEvent.ACTION_UP to dx)) {
            // The events go straight to the bar's dispatchTouchEvent, so x and y are relative to
            // the bar, and y stays at 10.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10f, 0))
        }
    }

    @Test
    fun aLongPressOnTheWaterfallOffersItsFrequencyForTheFilterAndLeavesTheOffset() {
        val (_, fragment) = start()
        val waterfall = fragment.waterfall
        val t = SystemClock.uptimeMillis()
        waterfall.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 50f, 0))
        // Holding for one second of looper time lets the long-press timeout fire before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waterfall.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100f, 50f, 0))
        // Uses the same frequency formula as the tap test, as an integer for the menu title.
        val hz = Math.floor(100.0 * waterfall.hzPerPixel + waterfall.displayStartHz).toInt()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals("Set Filter Center to $hz Hz", menu.menu.findItem(3).title.toString())
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(3))
        assertEquals(hz, fragment.getPrefs().getInt("js8cfg_filter_center", 0))
        // The long press leaves the transmit offset at 1500 Hz.
        assertEquals(1500f, fragment.monitorVm.txOffsetHz, 0f)
    }

    @Test
    fun theCurrentConfigurationCannotBeSwitchedToOrDeletedNorOneRenamedToATakenName() {
        val (activity, _) = start()
        val config = configurations(activity)
        // With a single configuration the menu has no item 106.
        assertTrue(config(0).findItem(106) == null) // one configuration: nothing to clone into
        val menu = config(102) // Default: Clone
        // After the clone, the returned menu lacks items 101 and 105 and has item 103.
        assertTrue(menu.findItem(101) == null && menu.findItem(105) == null && menu.findItem(103) != null)
        config(113) // Default - Copy: Rename ...
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val name = all(dialog.window!!.decorView).first { it is EditText } as EditText
        val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        name.setText("Default")
        // OK stays disabled while the name matches an existing configuration, and is enabled for
        // an unused name.
        assertTrue(!ok.isEnabled)
        name.setText("Portable")
        assertTrue(ok.isEnabled)
    }
}
