/*
 * Drives the menu screen through the navigation host of a Robolectric activity. The click helper
 * returns to the main screen, opens MENU, taps an entry by its exact label and reports the
 * destination it lands on. One test checks each entry's destination, the clearing of band activity
 * and the exit. The other checks the bottom bar's station item after leaving a screen opened from
 * the menu.
 */
package com.garnedor.example.js8ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.ui3.ActivityViewModel
import com.garnedor.example.MainActivity
import com.garnedor.example.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Js8MenuFragmentTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val nav = host.navController

    // Opens the menu from the main screen, taps the entry and returns the destination then shown.
    private fun click(label: String): Int? {
        // Popping back to the main screen first lets each call start from the same place, whatever
        // the previous call opened.
        nav.popBackStack(R.id.mainFragment, false)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.button_menu)!!.performClick() // the main screen's MENU
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.bottomNav.visibility) // a full-screen destination (NavDestinationListener)
        // The entries are the TextViews inside the first child of the menu fragment's root, and
        // first throws if no label matches exactly.
        val list = (host.childFragmentManager.primaryNavigationFragment as Js8MenuFragment).requireView().let { (it as ViewGroup).getChildAt(0) as ViewGroup }
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return nav.currentDestination?.id
    }

    @Test
    fun theBottomBarsStationItemLeavesAScreenTheMenuOpened() {
        click("Decoded messages (JS8Android)")
        activity.bottomNav.findViewById<View>(R.id.mainFragment)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)
        // Selecting another item and then the station item again, in code, must also end on the
        // main screen.
        activity.bottomNav.selectedItemId = R.id.decodeFragment
        activity.bottomNav.selectedItemId = R.id.mainFragment
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.mainFragment, nav.currentDestination?.id)
    }

    @Test
    fun entriesOpenTheirScreensClearActivityAndExit() {
        assertEquals(R.id.Js8Settings, click("Station\u2026"))
        assertEquals(R.id.navigation_messages, click("Messages (JS8Android)"))
        assertEquals(R.id.decodeFragment, click("Decoded messages (JS8Android)"))
        assertEquals(R.id.transmitFragment, click("Transmit queue (JS8Android)"))

        val store = ViewModelProvider(activity)[ActivityViewModel::class.java].activity
        // An entry under 1500 makes the store non-empty, so the clearing can be seen.
        store.bandActivity[1500] = mutableListOf()
        assertEquals(R.id.mainFragment, click("Clear Band Activity"))
        assertTrue(store.bandActivity.isEmpty())

        click("Exit")
        assertTrue(activity.isFinishing)
    }
}
