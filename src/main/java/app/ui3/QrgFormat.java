/*
 * The code tables and the code writer of the .qrg frequencies file, as the exporter names them:
 * the mode codes are WaterfallFileCodec.CATEGORIES, the region codes WaterfallFileCodec.REGIONS.
 */
package app.ui3;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public final class QrgFormat {
    public static final Object modeCodes = WaterfallFileCodec.CATEGORIES;
    public static final Object regionCodes = WaterfallFileCodec.REGIONS;

    public static void writeCode(DataOutputStream stream, Map codes, String value) throws IOException {
        WaterfallFileCodec.writeKey(stream, codes, value);
    }
}
