/*
 * isCallsign wants upper case, and isStrictCall accepts a prefixed call but rejects both a bare
 * call and an @-group form.
 */
package app.ui3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CallsignValidatorTest {
    @Test
    public void wholeWordMatchesThroughKotlinRegex() {
        assertTrue(CallsignValidator.isCallsign("K1ABC"));
        assertFalse(CallsignValidator.isCallsign("k1abc"));
        assertTrue(CallsignValidator.isStrictCall("VK2/K1ABC"));
        assertFalse(CallsignValidator.isStrictCall("K1ABC"));
        assertFalse(CallsignValidator.isStrictCall("@JS8/ABC"));
    }
}
