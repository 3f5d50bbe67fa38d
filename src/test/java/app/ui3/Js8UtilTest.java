package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The names Java callers use on Js8Util: periods per submode, signed reports, offsets, grids. */
@RunWith(RobolectricTestRunner.class)
public class Js8UtilTest {
    @Test
    public void submodePeriodsReportsAndGrids() {
        // normal, fast, turbo, slow, ultra; unknown submodes count as normal
        assertEquals(15, Js8Util.periodSeconds(0));
        assertEquals(10, Js8Util.periodSeconds(1));
        assertEquals(6, Js8Util.periodSeconds(2));
        assertEquals(30, Js8Util.periodSeconds(4));
        assertEquals(4, Js8Util.periodSeconds(8));
        assertEquals(0, Js8Util.sanitizeMode(3));
        assertEquals("+05", Js8Util.formatSignedNumber(5));
        assertEquals("-12", Js8Util.formatSignedNumber(-12));
        assertEquals(Integer.valueOf(1500), Js8Util.parseIntOrNull("1500"));
        assertNull(Js8Util.parseIntOrNull("K1ABC"));
        assertTrue(Js8Util.isGrid("fn31pr"));
        assertFalse(Js8Util.isGrid("ZZ99"));
        // the subsquare is usually written in lower case
        assertEquals(Js8Util.Companion.gridToLatLonPrecise("EN34LX"), Js8Util.Companion.gridToLatLonPrecise("EN34lx"));
    }
}
