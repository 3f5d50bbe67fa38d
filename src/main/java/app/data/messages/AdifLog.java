/*
 * The QSO log in ADIF, js8call_log.adi in the app's files folder (the file MessageFileStore names),
 * and the worked-before map read from it: the QSOs by call, loaded once and then kept up to date
 * by whoever logs a QSO.
 */
package app.data.messages;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdifLog {
    public static final AdifLog INSTANCE = new AdifLog();
    /** QSO_DATE and TIME_ON/TIME_OFF values: 8 and 6 characters, in UTC. */
    public static final SimpleDateFormat dateFormat = utc("yyyyMMdd");
    public static final SimpleDateFormat timeFormat = utc("HHmmss");
    /** ADIF field names (upper case) written under their own name; other extra fields get an application prefix. */
    public static final Set<String> standardFields = new HashSet<>(Arrays.asList("ADDRESS", "AGE", "A_INDEX", "ANT_AZ", "ANT_EL", "ANT_PATH", "ARRL_SECT", "BAND", "BAND_RX", "CALL", "CHECK", "CLASS", "CNTY", "COMMENT", "CONT", "CONTACTED_OP", "CONTEST_ID", "COUNTRY", "CQZ", "DISTANCE", "DXCC", "EMAIL", "EQ_CALL", "FREQ", "FREQ_RX", "GRIDSQUARE", "IOTA", "ITUZ", "K_INDEX", "LAT", "LON", "MAX_BURSTS", "MODE", "MY_CITY", "MY_CNTY", "MY_COUNTRY", "MY_CQ_ZONE", "MY_GRIDSQUARE", "MY_IOTA", "MY_ITU_ZONE", "MY_LAT", "MY_LON", "MY_NAME", "MY_POSTAL_CODE", "MY_RIG", "MY_SIG", "MY_SIG_INFO", "MY_STATE", "MY_STREET", "NAME", "NOTES", "NR_BURSTS", "NR_PINGS", "OPERATOR", "OWNER_CALLSIGN", "PFX", "POWER", "PRECEDENCE", "PROP_MODE", "QSL_RCVD", "QSL_SENT", "QSL_VIA", "QSO_COMPLETE", "QSO_DATE", "QSO_DATE_OFF", "QSO_RANDOM", "QTH", "RIG", "RST_RCVD", "RST_SENT", "RX_PWR", "SAT_MODE", "SAT_NAME", "SFI", "SIG", "SIG_INFO", "SRX", "SRX_STRING", "STATE", "STATION_CALLSIGN", "STX", "STX_STRING", "SUBMODE", "SWL", "TEN_TEN", "TIME_OFF", "TIME_ON", "TX_PWR", "WEB"));
    /** The worked-before map, by call; null until loadWorked reads the file. */
    public static volatile Map workedByCall;
    private static final Pattern TAG = Pattern.compile("<([A-Za-z0-9_]+):(\\d+)[^>]*>");

    private AdifLog() {
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static File adifFile(Context context) {
        return MessageFileStore.getFile(context);
    }

    /** One field as " <name:length>value". */
    public static String field(String name, String value) {
        return " <" + name + ":" + value.length() + ">" + value;
    }

    /** The worked-before map, read from the log file on first use (an unreadable or missing file gives an empty map). */
    public final Map loadWorked(Context context) {
        Map worked = workedByCall;
        if (worked != null) {
            return worked;
        }
        LinkedHashMap<String, List<WorkedEntry>> byCall = new LinkedHashMap<>();
        File file = adifFile(context);
        String text = "";
        try {
            if (file.exists()) {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            }
        } catch (Exception ignored) {
        }
        int eoh = text.toLowerCase(Locale.US).indexOf("<eoh>");
        for (String record : text.substring(eoh < 0 ? 0 : eoh + 5).split("(?i)<eor>")) {
            HashMap<String, String> fields = new HashMap<>();
            Matcher m = TAG.matcher(record);
            while (m.find()) {
                int end = Math.min(record.length(), m.end() + Integer.parseInt(m.group(2)));
                fields.put(m.group(1).toLowerCase(Locale.US), record.substring(m.end(), end));
            }
            String call = fields.get("call");
            if (call == null || call.isEmpty()) {
                continue;
            }
            call = call.toUpperCase(Locale.US);
            List<WorkedEntry> list = byCall.get(call);
            if (list == null) {
                byCall.put(call, list = new ArrayList<>());
            }
            list.add(new WorkedEntry(call, get(fields, "band"), get(fields, "mode"), get(fields, "submode"), get(fields, "gridsquare"), get(fields, "qso_date"), get(fields, "name"), get(fields, "comment")));
        }
        workedByCall = byCall;
        return byCall;
    }

    private static String get(Map<String, String> fields, String key) {
        String value = fields.get(key);
        return value == null ? "" : value;
    }
}
