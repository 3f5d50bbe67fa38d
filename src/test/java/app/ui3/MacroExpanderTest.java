package app.ui3;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Placeholders in outgoing text: station values, the selected call, composites, leftovers. */
@RunWith(RobolectricTestRunner.class)
public class MacroExpanderTest {
    @Test
    public void expandsStationDecodeAndCompositeMacros() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("callsign", " k1abc ").putString("grid", "fn42ab")
                .putString("js8cfg_cq_message", "CQ <MYCALL> <MYGRID4>").putString("my_info", "rig <MYGRID12>").commit();
        MacroExpander.lastDecode = new LastDecode("XY2EF", -5, 0.4567f);
        assertEquals("XY2EF K1ABC -05 456 MS done",
                MacroExpander.expandMacros(prefs, "<CALL> <MYCALL> <SNR> <TDELTA> <FOO>done"));
        assertEquals("CQ K1ABC FN42 / RIG FN42AB", MacroExpander.expandMacros(prefs, "<MYCQ> / <MYINFO>"));

        // a dynamic grid set through the API wins while dynamic info is on
        prefs.edit().putBoolean("js8cfg_api_dynamic_info", true).putString("js8cfg_api_dyn_grid", "em10").commit();
        // a report of -31 or below leaves no <SNR>
        MacroExpander.lastDecode = new LastDecode("XY2EF", -31, 0f);
        assertEquals("EM10 ", MacroExpander.expandMacros(prefs, "<MYGRID4> <SNR>"));
        MacroExpander.lastDecode = null;
    }
}
