/*
 * Reads a .qrg frequencies file into its FrequencyItem list (WaterfallFileCodec.parseRecords).
 */
package app.ui3;

import java.util.ArrayList;

public final class FrequencyParser {
    public static final FrequencyParser INSTANCE = new FrequencyParser();

    public static ArrayList parse(byte[] bytes) {
        return WaterfallFileCodec.parseRecords(bytes);
    }
}
