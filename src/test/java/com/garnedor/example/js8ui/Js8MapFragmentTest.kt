/*
 * Checks the map screen end to end in a Robolectric activity. The test opens the map from the main
 * screen and adds one heard station to the map's activity store. It then draws the view into a
 * 1000 by 800 bitmap and checks the station list, the drawn pixel and the zoom buttons. Drawing
 * comes before buildChannels and the zoom reads, so the view already has a size and a fitted zoom
 * when they run.
 */
package com.garnedor.example.js8ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import androidx.preference.PreferenceManager
import app.ui3.CallDetail
import app.ui3.ChannelEntry
import app.ui3.Js8Util
import com.garnedor.example.MainActivity
import com.garnedor.example.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Js8MapFragmentTest {
    @Test
    fun drawsHeardStationsAtTheirGridsAndZooms() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The own callsign and grid are saved before the map opens, so the map also lists the
        // station itself, as checked below.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("callsign", "W2XYZ").putString("grid", "EM10").commit()
        activity.findViewById<View>(R.id.button_map)!!.performClick() // the main screen's MAP
        // Runs the queued navigation so the map view exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val map = activity.findViewById<Js8MapView>(R.id.map_view)!!
        map.activity.callActivity["K1ABC"] = CallDetail("K1ABC", "FN42", -10, 1500, System.currentTimeMillis(), 0f, 0, 0L, 0L, "")
        // A fixed, exact size makes the view's screen coordinates match the bitmap's pixels.
        map.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        map.layout(0, 0, 1000, 800)
        val bitmap = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)
        map.draw(Canvas(bitmap))

        val stations = map.buildChannels().associateBy { (it as ChannelEntry).call } as Map<String, ChannelEntry>
        val lon = Js8Util.gridToLatLng("FN42")!!.second
        assertEquals(lon.toFloat(), stations["K1ABC"]!!.lon, 0.01f)
        // The station's longitude and latitude become view pixels, where the drawn mark is
        // expected to be white.
        val x = map.toScreenX(stations["K1ABC"]!!.lon).toInt()
        val y = map.toScreenY(stations["K1ABC"]!!.lat).toInt()
        assertEquals(Color.WHITE, bitmap.getPixel(x, y))
        assertNotNull(stations["W2XYZ"])

        val fitted = map.zoom
        activity.findViewById<View>(R.id.toggle_clear)!!.performClick()
        // With fitted zoom z, this click gives 2z, and the two clicks below halve it twice, from
        // 2z to z to z/2.
        assertEquals(fitted * 2, map.zoom, 1e-6)
        activity.findViewById<View>(R.id.toggle_lock)!!.performClick()
        activity.findViewById<View>(R.id.toggle_lock)!!.performClick()
        assertEquals(fitted / 2, map.zoom, 1e-6)
        activity.findViewById<View>(R.id.zoom_out)!!.performClick()
        assertNotNull(shadowOf(activity.application).latestPopupWindow as PopupWindow?)
    }
}
