/*
 * Round-trips a Js8Message through encode and NavHelper.parseMessage. It checks that the type, the
 * value, a nested map, a negative number, a list and the _ID come back equal.
 */
package api;

import static org.junit.Assert.assertEquals;

import com.garnedor.example.service.NavHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Js8MessageTest {
    @Test
    public void encodedMessageReadsBack() throws Exception {
        Map<String, Object> by = new LinkedHashMap<>();
        by.put("CALLSIGN", "MY1CALL");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("BY", by);
        params.put("SNR", -7);
        // The quote inside "@A\"B", together with the newline in the value, checks that JSON
        // escaping survives the round trip.
        params.put("GROUPS", Arrays.asList("@A\"B", "@C"));
        Js8Message message = new Js8Message("RX.SPOT", "line\none", params);
        String json = message.encode();

        Js8Message back = NavHelper.parseMessage(json);
        assertEquals("RX.SPOT", back.type);
        assertEquals("line\none", back.value);
        assertEquals(by, back.params.get("BY"));
        assertEquals(-7, back.params.get("SNR"));
        assertEquals(Arrays.asList("@A\"B", "@C"), back.params.get("GROUPS"));
        // Compares whatever _ID the message holds after encoding with the one parsed back.
        assertEquals(message.params.get("_ID"), back.params.get("_ID"));
    }
}
