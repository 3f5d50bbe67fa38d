/*
 * Runs one of four actions for a log-entry fragment, chosen by the kind fixed at construction and
 * run each time invoke() is called. Kind 0 adds an empty field row and focuses it. Kind 1 and any
 * unknown kind copy the field edits into the fragment's data, save settings and call l() on the
 * nav controller. Kind 2 checks the start and end times, then turns the fragment's data into one
 * QSO and sends it out in a fixed order: an ADIF file, a CSV line, the worked map, a LOG.QSO
 * event, optional N1MM and N3FJP dispatches and optional log forwarding. Every step re-reads the
 * same ConfigSnapshot held in fragment.data.
 */
package app.ui3;

import kotlin.Result;
import androidx.preference.PreferenceManager;
import androidx.core.os.BundleKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.EditText;

import app.text.FrameDecoder;
import com.garnedor.example.js8ui.Js8LogFragment;
import com.garnedor.example.service.NavHelper;
import api.Js8Api;
import api.QsoRecord;
import app.data.messages.AdifLog;
import app.data.messages.WorkedEntry;
import app.radio.BandNames;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds only the fragment and the kind, so the same instance can be invoked repeatedly and reads
 * the fragment's current data on each run.
 */
public final class LogExportTask extends Lambda implements Function0 {
    /**
     * Selects the branch in invoke(): 0, 1 and 2 have their own cases, and any other value falls
     * to the default, which behaves like 1.
     */
    public final int kind;
    public final Js8LogFragment fragment;

    public LogExportTask(Js8LogFragment js8LogFragment, int i) {
        super(0);
        this.kind = i;
        this.fragment = js8LogFragment;
    }

    /**
     * Every branch returns v1.Unit.c, so a caller learns nothing about success; kind 2 reports
     * problems only through dialogs.
     */
    @Override
    public final Object invoke() {
        Object objC;
        Object objC2;
        String str;
        switch (this.kind) {
            case 0:
                ((EditText) this.fragment.addField("", "").getFirst()).requestFocus();
                return Unit.INSTANCE;
            case 1:
                // Field edits are copied into the data before saveSettings and navigation run, so
                // those two steps act on the edited values.
                this.fragment.applyFieldsToData();
                this.fragment.saveSettings();
                NavHelper.findNavController(this.fragment).navigateUp();
                return Unit.INSTANCE;
            case 2:
                Js8LogFragment js8LogFragment = this.fragment;
                // Edits are applied before anything is read, so the times, call and other values
                // below come from what is currently in the fields.
                js8LogFragment.applyFieldsToData();
                Context contextR = js8LogFragment.requireContext();
                // The rig value is parsed with the fragment's timeFormat as the QSO start. Any
                // Throwable, including the throw when data is null, is caught rather than thrown;
                // a v1.Failure result becomes null, so l ends up either a Long or null.
                try {
                    DateFormat dateFormat = js8LogFragment.timeFormat;
                    ConfigSnapshot configSnapshot = js8LogFragment.data;
                    if (configSnapshot == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    Date datePar = dateFormat.parse(configSnapshot.rig);
                    Intrinsics.checkNotNull(datePar);
                    objC = Long.valueOf(datePar.getTime());
                } catch (Throwable th) {
                    objC = Js8Util.wrapException(th);
                }
                if (objC instanceof Result.Failure) {
                    objC = null;
                }
                Long l = (Long) objC;
                try {
                    DateFormat dateFormat2 = js8LogFragment.timeFormat;
                    ConfigSnapshot configSnapshot2 = js8LogFragment.data;
                    if (configSnapshot2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    // serialPort is parsed the same way as the end time, and the same catch leaves
                    // l2 null when parsing fails.
                    Date datePar2 = dateFormat2.parse(configSnapshot2.serialPort);
                    Intrinsics.checkNotNull(datePar2);
                    objC2 = Long.valueOf(datePar2.getTime());
                } catch (Throwable th2) {
                    objC2 = Js8Util.wrapException(th2);
                }
                Long l2 = (Long) (objC2 instanceof Result.Failure ? null : objC2);
                // Both times must parse for anything to be logged. If either is null, only the
                // else branch runs: it shows the expected format, and nothing is written or sent.
                if (l != null && l2 != null) {
                    ConfigSnapshot configSnapshot3 = js8LogFragment.data;
                    if (configSnapshot3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    String str2 = configSnapshot3.callsign;
                    Locale locale = Locale.US;
                    // Call, grid and mode are upper-cased with Locale.US, so the result does not
                    // depend on the device language.
                    String call = str2.toUpperCase(locale);
                    ConfigSnapshot configSnapshot4 = js8LogFragment.data;
                    if (configSnapshot4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    String grid = configSnapshot4.ptt.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(grid, "toUpperCase(...)");
                    ConfigSnapshot configSnapshot5 = js8LogFragment.data;
                    if (configSnapshot5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    String qsoMode = configSnapshot5.appName.toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(qsoMode, "toUpperCase(...)");
                    // JS8 goes into ADIF as mode MFSK with submode JS8
                    if (!qsoMode.equals("JS8")) {
                        // Any mode other than an exact JS8 is kept as entered, with an empty
                        // submode, so the submode tag is left out below.
                        str = "";
                    } else {
                        str = "JS8";
                        qsoMode = "MFSK";
                    }
                    ConfigSnapshot configSnapshot6 = js8LogFragment.data;
                    if (configSnapshot6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    // Frequency text is timestamp divided by one million, printed with six
                    // decimals in Locale.US so the decimal mark is a dot; e.g. 14078000 gives
                    // "14.078000".
                    String str3 = String.format(locale, "%.6f", Arrays.copyOf(new Object[]{Double.valueOf(configSnapshot6.timestamp / 1.0E6d)}, 1));
                    Context prefsContext = js8LogFragment.requireContext();
                    // Station call and grid come from the preference file named by
                    // k0.x_2.b(context). A missing callsign falls back to empty and is upper-cased
                    // after R1.j_2.z1.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(prefsContext);
                    String stringPref = sharedPreferences.getString("callsign", "");
                    if (stringPref == null) {
                        stringPref = "";
                    }
                    String upperCase = StringsKt.trim(stringPref).toString().toUpperCase(locale);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                    Js8Api js8Api = Js8Api.INSTANCE;
                    String myGrid = Js8Api.getGrid(sharedPreferences);
                    // Extra fields keyed by name, in entry order. Pairs with an empty key are
                    // dropped. A repeated key keeps the position of its first entry but takes the
                    // last value.
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    ConfigSnapshot configSnapshot7 = js8LogFragment.data;
                    if (configSnapshot7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    ArrayList arrayList = configSnapshot7.messages;
                    int size2 = arrayList.size();
                    int i2 = 0;
                    while (i2 < size2) {
                        Object obj = arrayList.get(i2);
                        i2++;
                        Pair pair = (Pair) obj;
                        String str4 = (String) pair.getFirst();
                        String str5 = (String) pair.getSecond();
                        if (str4.length() > 0) {
                            linkedHashMap.put(str4, str5);
                        }
                    }
                    AdifLog adifLog = AdifLog.INSTANCE;
                    ConfigSnapshot configSnapshot8 = js8LogFragment.data;
                    if (configSnapshot8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    String str6 = configSnapshot8.handshake;
                    String str7 = configSnapshot8.comment;
                    long jLongValue = l.longValue();
                    long jLongValue2 = l2.longValue();
                    ConfigSnapshot configSnapshot9 = js8LogFragment.data;
                    if (configSnapshot9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    String str8 = configSnapshot9.pttPort;
                    String str9 = configSnapshot9.mode;
                    String str10 = configSnapshot9.note;
                    String str11 = configSnapshot9.gridSquare;
                    // The ADIF record is built as one line. The call tag is written inline as
                    // <call:length>value, so a five-letter call gives <call:5> followed by the
                    // call; the other tags go through AdifLog.field.
                    StringBuilder sbW = new StringBuilder("<call:" + call.length() + ">" + call);
                    sbW.append(AdifLog.field("gridsquare", grid));
                    sbW.append(AdifLog.field("mode", qsoMode));
                    if (str.length() > 0) {
                        sbW.append(AdifLog.field("submode", str));
                    }
                    sbW.append(AdifLog.field("rst_sent", str6));
                    sbW.append(AdifLog.field("rst_rcvd", str7));
                    // Tag lengths 8 and 6 are hard-coded, so AdifLog.dateFormat and timeFormat
                    // must produce exactly that many characters for the start and end epoch
                    // milliseconds.
                    sbW.append(" <qso_date:8>");
                    sbW.append(AdifLog.dateFormat.format(new Date(jLongValue)));
                    sbW.append(" <time_on:6>");
                    sbW.append(AdifLog.timeFormat.format(new Date(jLongValue)));
                    sbW.append(" <qso_date_off:8>");
                    sbW.append(AdifLog.dateFormat.format(new Date(jLongValue2)));
                    sbW.append(" <time_off:6>");
                    sbW.append(AdifLog.timeFormat.format(new Date(jLongValue2)));
                    // The band tag is skipped only when the band value is exactly "11m"; every
                    // other value, including empty, is passed to AdifLog.field.
                    if (!str8.equals("11m")) {
                        sbW.append(AdifLog.field("band", str8));
                    }
                    sbW.append(AdifLog.field("freq", str3));
                    sbW.append(AdifLog.field("station_callsign", upperCase));
                    sbW.append(AdifLog.field("my_gridsquare", myGrid));
                    // comment, name and operator are added only when non-empty; they come from the
                    // data's mode, note and gridSquare fields.
                    if (str9.length() > 0) {
                        sbW.append(AdifLog.field("comment", str9));
                    }
                    if (str10.length() > 0) {
                        sbW.append(AdifLog.field("name", str10));
                    }
                    if (str11.length() > 0) {
                        sbW.append(AdifLog.field("operator", str11));
                    }
                    // extra fields that are not standard ADIF get an application prefix
                    Iterator it = linkedHashMap.entrySet().iterator();
                    while (it.hasNext()) {
                        java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
                        String str12 = (String) entry.getKey();
                        String str13 = (String) entry.getValue();
                        Locale locale2 = Locale.US;
                        // Keys are upper-cased before the AdifLog.standardFields lookup, so any
                        // input case matches. For example, key "rig" with value "abc", if RIG is
                        // not listed, becomes <APP_JS8CALL_RIG:3>abc.
                        String str14 = str12.toUpperCase(locale2);
                        if (AdifLog.standardFields.contains(str14)) {
                            sbW.append(" <" + str14 + ":" + str13.length() + ">" + str13);
                        } else {
                            sbW.append(" <APP_JS8CALL_" + str14 + ":" + str13.length() + ">" + str13);
                        }
                    }
                    String string = sbW.toString();
                    Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                    AdifLog adifLog3 = AdifLog.INSTANCE;
                    try {
                        // The header is prepended only when the ADIF file is missing or empty,
                        // checked just before the write, so a file gets it once at its start. A
                        // failure only shows a dialog, and the remaining outputs still run.
                        File adifFile = AdifLog.adifFile(contextR);
                        FilesKt.appendText(adifFile, (!adifFile.exists() || adifFile.length() == 0 ? "JS8Call ADIF Export<eoh>\n" : "") + string + " <eor>\n", Charsets.ISO_8859_1);
                    } catch (Exception unused) {
                        AdifLog adifLog4 = AdifLog.INSTANCE;
                        js8LogFragment.showDialog("Log file error", "Cannot open \"" + AdifLog.adifFile(contextR).getAbsolutePath() + "\"");
                    }
                    // CSV times use their own UTC formatters with dashes and colons, separate from
                    // the ADIF formats above.
                    Locale locale3 = Locale.US;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale3);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss", locale3);
                    simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String str15 = simpleDateFormat.format(new Date(l.longValue()));
                    String str16 = simpleDateFormat2.format(new Date(l.longValue()));
                    String str17 = simpleDateFormat.format(new Date(l2.longValue()));
                    String str18 = simpleDateFormat2.format(new Date(l2.longValue()));
                    // The CSV shows the entered mode: MFSK set above for JS8 becomes JS8 again. A
                    // QSO typed directly as MFSK is written as MFSK.
                    String csvMode = str.equals("JS8") ? "JS8" : qsoMode;
                    ConfigSnapshot configSnapshot10 = js8LogFragment.data;
                    if (configSnapshot10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    String str19 = configSnapshot10.handshake;
                    String str20 = configSnapshot10.comment;
                    String str21 = configSnapshot10.mode;
                    String str22 = configSnapshot10.note;
                    // Twelve fixed columns in order: start date, start time, end date, end time,
                    // call, grid, frequency text, mode, then handshake, comment, mode and note
                    // from the data. Extra values follow via w1.i.P0 without their keys, so
                    // columns past twelve depend on entry order.
                    List listV0 = CollectionsKt.listOf(new String[]{str15, str16, str17, str18, call, grid, str3, csvMode, str19, str20, str21, str22});
                    Collection collectionValues = linkedHashMap.values();
                    Intrinsics.checkNotNullExpressionValue(collectionValues, "<get-values>(...)");
                    java.util.Collection collectionP0 = CollectionsKt.plus(listV0, collectionValues);
                    AdifLog adifLog5 = AdifLog.INSTANCE;
                    try {
                        // js8call.log sits in the app's files directory. The line is passed to
                        // A0.b_2.d with "\n" added; as with ADIF, an error only raises a dialog.
                        File logFile = new File(contextR.getFilesDir(), "js8call.log");
                        FilesKt.appendText(logFile, CollectionsKt.joinToString(collectionP0, ",", "", "", -1, "...", null) + "\n", Charsets.UTF_8);
                    } catch (Exception unused2) {
                        AdifLog adifLog6 = AdifLog.INSTANCE;
                        js8LogFragment.showDialog("Log file error", "Cannot open \"" + new File(contextR.getFilesDir(), "js8call.log").getAbsolutePath() + "\" for append");
                    }
                    AdifLog adifLog7 = AdifLog.INSTANCE;
                    ConfigSnapshot configSnapshot11 = js8LogFragment.data;
                    if (configSnapshot11 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    String str23 = configSnapshot11.pttPort;
                    Locale locale4 = Locale.US;
                    // The WorkedEntry date is the start formatted as yyyyMMdd in UTC. It is stored
                    // with the band value, mode, submode, grid, note and mode field.
                    SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyyMMdd", locale4);
                    simpleDateFormat3.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String str24 = simpleDateFormat3.format(new Date(l.longValue()));
                    Intrinsics.checkNotNullExpressionValue(str24, "format(...)");
                    ConfigSnapshot configSnapshot12 = js8LogFragment.data;
                    if (configSnapshot12 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    WorkedEntry workedEntry = new WorkedEntry(call, str23, qsoMode, str, grid, str24, configSnapshot12.note, configSnapshot12.mode);
                    // The loaded worked map is copied into a new LinkedHashMap. The call's list,
                    // or w1.q_2.a when there is none, is combined with the new entry by w1.i.Q0,
                    // and the copy replaces AdifLog.workedByCall as a whole.
                    java.util.Map mapC = adifLog7.loadWorked(contextR);
                    LinkedHashMap linkedHashMap2 = new LinkedHashMap(mapC);
                    List list2 = (List) linkedHashMap2.get(call);
                    linkedHashMap2.put(call, CollectionsKt.plus(list2 == null ? EmptyList.INSTANCE : list2, workedEntry));
                    AdifLog.workedByCall = linkedHashMap2;
                    Js8Api js8Api2 = Js8Api.INSTANCE;
                    ConfigSnapshot configSnapshot13 = js8LogFragment.data;
                    if (configSnapshot13 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    long j3 = configSnapshot13.timestamp;
                    String str25 = configSnapshot13.handshake;
                    String str26 = configSnapshot13.comment;
                    String str27 = configSnapshot13.note;
                    String str28 = configSnapshot13.mode;
                    ConfigSnapshot configSnapshot14 = js8LogFragment.data;
                    if (configSnapshot14 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    String operator = configSnapshot14.gridSquare;
                    // The record carries the same values plus the ADIF text and the extras map;
                    // its adif field is what the LOG.QSO event publishes.
                    QsoRecord qsoRecord = new QsoRecord(call, grid, j3, qsoMode, str, str25, str26, str27, str28, l.longValue(), l2.longValue(), operator, upperCase, myGrid, string, linkedHashMap);
                    // One R1.s_2 built from the fragment is shared by the N1MM and N3FJP
                    // dispatches below.
                    FrameDecoder socketPort = new FrameDecoder(2, js8LogFragment);
                    SharedPreferences prefs = Js8Api.getPrefs();
                    // LOG.QSO fields: _ID is fixed at -1, UTC.ON and UTC.OFF are epoch
                    // milliseconds, FREQ is the raw timestamp rather than the six-decimal text,
                    // and EXTRA is the whole extras map.
                    Pair[] pairArr = new Pair[16];
                    pairArr[0] = new Pair("_ID", -1);
                    pairArr[1] = new Pair("UTC.ON", l);
                    pairArr[2] = new Pair("UTC.OFF", l2);
                    pairArr[3] = new Pair("CALL", call);
                    pairArr[4] = new Pair("GRID", grid);
                    pairArr[5] = new Pair("FREQ", Long.valueOf(j3));
                    pairArr[6] = new Pair("MODE", qsoMode);
                    pairArr[7] = new Pair("SUBMODE", str);
                    pairArr[8] = new Pair("RPT.SENT", str25);
                    pairArr[9] = new Pair("RPT.RECV", str26);
                    pairArr[10] = new Pair("NAME", str27);
                    pairArr[11] = new Pair("COMMENTS", str28);
                    pairArr[12] = new Pair("STATION.OP", operator);
                    pairArr[13] = new Pair("STATION.CALL", upperCase);
                    pairArr[14] = new Pair("STATION.GRID", myGrid);
                    pairArr[15] = new Pair("EXTRA", linkedHashMap);
                    Map mapY0 = MapsKt.mapOf(pairArr);
                    Js8Api.publishEventWithFields("LOG.QSO", qsoRecord.adif, mapY0);
                    // The N1MM dispatch is queued on Js8Api.apiHandler only when enabled, the host
                    // is non-empty after R1.j_2.z1 and the port is not 0. The switch defaults to
                    // off and the port to 2333.
                    String string2 = StringsKt.trim(Js8Api.getStringPref(prefs, "js8cfg_n1mm_server", "127.0.0.1")).toString();
                    int intPref = Js8Api.getIntPref(prefs, "js8cfg_n1mm_port", 2333);
                    boolean booleanPref = Js8Api.getBooleanPref(prefs, "js8cfg_n1mm_enabled", false);
                    Handler handler = Js8Api.apiHandler;
                    if (booleanPref && string2.length() > 0 && intPref != 0) {
                        handler.post(new HostDispatchRunnable(qsoRecord, string2, intPref, socketPort));
                    }
                    // N3FJP follows the same enable, host and non-zero port rule, with port 1100
                    // by default.
                    String string3 = StringsKt.trim(Js8Api.getStringPref(prefs, "js8cfg_n3fjp_server", "127.0.0.1")).toString();
                    int intPref2 = Js8Api.getIntPref(prefs, "js8cfg_n3fjp_port", 1100);
                    boolean booleanPref2 = Js8Api.getBooleanPref(prefs, "js8cfg_n3fjp_enabled", false);
                    if (booleanPref2 && string3.length() > 0 && intPref2 != 0) {
                        // The UTC Calendar is set to the start time. Fields 1, 2, 5, 11 and 12 are
                        // year, month, day, hour and minute. Month gets +1 because Calendar counts
                        // from 0, so March prints as 03. The hour is unpadded, e.g. 9:05.
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        calendar.setTimeInMillis(l.longValue());
                        String str29 = String.format(locale4, "%04d/%02d/%02d", Arrays.copyOf(new Object[]{Integer.valueOf(calendar.get(1)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(5))}, 3));
                        String strTime = String.format(locale4, "%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(calendar.get(11)), Integer.valueOf(calendar.get(12))}, 2));
                        // The band is BandNames.fromHz of the record's dialHz, passed to R1.r_2.S0
                        // with "m" and "". The frequency uses the same six-decimal format as the
                        // ADIF freq.
                        String strS0 = StringsKt.replace(BandNames.bandName(qsoRecord.dialHz), "m", "", false);
                        String str30 = String.format(locale4, "%.6f", Arrays.copyOf(new Object[]{Double.valueOf(j3 / 1000000.0d)}, 1));
                        StringBuilder sb = new StringBuilder();
                        // extra fields without their own tag take the numbered spare tags; stop when none is left
                        int i3 = 0;
                        // Example: key A is mapped in Js8Api.fieldMap, then B and C are unmapped
                        // and only "*1" exists. A uses its own tag, B takes the *1 tag, and C hits
                        // the break, so C and every later entry, mapped or not, are left out.
                        Iterator it2 = linkedHashMap.entrySet().iterator();
                        while (it2.hasNext()) {
                            java.util.Map.Entry entry2 = (java.util.Map.Entry) it2.next();
                            String str31 = (String) entry2.getKey();
                            String str32 = (String) entry2.getValue();
                            Object fieldMap = Js8Api.fieldMap;
                            String str33 = (String) ((Map) fieldMap).get(str31);
                            if (str33 == null) {
                                i3++;
                                str33 = (String) ((Map) fieldMap).get("*" + i3);
                                if (str33 == null) {
                                    break;
                                }
                            }
                            // Each extra becomes <tag>value</tag> with the value inserted exactly
                            // as entered.
                            sb.append("<" + str33 + ">" + str32 + "</" + str33 + ">");
                        }
                        // fldMode is always JS8, whatever mode was entered. The command is wrapped
                        // in ADDDIRECT with EXCLUDEDUPES TRUE and STAYOPEN FALSE.
                        String str34 = "<CMD><ADDDIRECT><EXCLUDEDUPES>TRUE</EXCLUDEDUPES><STAYOPEN>FALSE</STAYOPEN><fldDateStr>"
                                + str29 + "</fldDateStr><fldTimeOnStr>" + strTime + "</fldTimeOnStr><fldCall>" + call
                                + "</fldCall><fldGridR>" + grid + "</fldGridR><fldBand>" + strS0
                                + "</fldBand><fldFrequency>" + str30
                                + "</fldFrequency><fldMode>JS8</fldMode><fldOperator>" + operator
                                + "</fldOperator><fldNameR>" + str27 + "</fldNameR><fldComments>" + str28
                                + "</fldComments><fldRstS>" + str25 + "</fldRstS><fldRstR>" + str26 + "</fldRstR>"
                                + sb + "</CMD>";
                        // This constructor takes the host, port, command text, the shared R1.s_2
                        // and 2, unlike the N1MM one, which takes the QsoRecord first.
                        handler.post(new HostDispatchRunnable(string3, intPref2, str34, socketPort, 2));
                    }
                    if (Js8Api.getApiState().logForwarding) {
                        // Forwarding posts DispatchTask 17 with the record on the same handler,
                        // only when the API state's logForwarding is on.
                        handler.post(new LogForwardTask(qsoRecord));
                    }
                    ConfigSnapshot configSnapshot15 = js8LogFragment.data;
                    if (configSnapshot15 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("d");
                        throw null;
                    }
                    // The data's mode field is stored under js8cfg_log_comments in the station
                    // preference file before saveSettings. cachedData is then cleared, X is called
                    // on l() with js8_log_accepted and A0.b_2.e of the call pair, and navigation
                    // follows last.
                    sharedPreferences.edit().putString("js8cfg_log_comments", configSnapshot15.mode).apply();
                    js8LogFragment.saveSettings();
                    Js8LogFragment.cachedData = null;
                    js8LogFragment.getParentFragmentManager().setFragmentResult("js8_log_accepted", BundleKt.bundleOf(new Pair("call", call)));
                    NavHelper.findNavController(js8LogFragment).navigateUp();
                } else {
                    // Reached when either time failed to parse: the message gives the expected
                    // format, and nothing is saved or sent.
                    js8LogFragment.showDialog(null, "Enter Start and End as yyyy-MM-dd HH:mm:ss (UTC)");
                }
                return Unit.INSTANCE;
            default:
                // Any kind other than 0, 1 and 2 does the same as kind 1.
                Js8LogFragment js8LogFragment2 = this.fragment;
                js8LogFragment2.applyFieldsToData();
                js8LogFragment2.saveSettings();
                NavHelper.findNavController(js8LogFragment2).navigateUp();
                return Unit.INSTANCE;
        }
    }
}
