package app.ui3;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import kotlin.Pair;
import org.junit.Test;

/** The contrast table: twelve hand-written keys, then each pill key paired with its kind's bg and fg keys. */
public class ThemeColorsTest {
    @Test
    public void pillKeysFollowTheHandWrittenOnes() {
        assertEquals(20, ThemeColors.contrastPairs.size());
        assertEquals(new Pair("pill_command_bg", "pill_command_fg"), ThemeColors.contrastPairs.get("pill_command_fg"));
        assertEquals("pill_recipient_bg", new ArrayList<>(ThemeColors.contrastPairs.keySet()).get(12));
    }
}
