/*
 * Builds two static colour tables when the class loads. defaultColors comes from twenty
 * key/hex-colour pairs. contrastPairs maps each colour key to the (background key, foreground key)
 * pair it is drawn with. The first twelve keys are written out by hand. The eight pill keys are
 * generated in a loop over four pill kinds and added after them.
 */
package app.ui3;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class ThemeColors {
    public static final Object defaultColors;
    // Colour key -> (background key, foreground key) it is displayed with
    public static final Map contrastPairs;

    static {
        // The array size must match the twenty assignments below; a slot left unset would stay
        // null.
        Pair[] pairs = new Pair[20];
        pairs[0] = new Pair("table_bg", "#FFFFFF");
        pairs[1] = new Pair("table_fg", "#000000");
        pairs[2] = new Pair("selected_bg", "#3498DB");
        pairs[3] = new Pair("primary_bg", "#F1C40F");
        pairs[4] = new Pair("secondary_bg", "#FFFF66");
        pairs[5] = new Pair("directed_bg", "#FF6666");
        pairs[6] = new Pair("cq_bg", "#66FF66");
        pairs[7] = new Pair("rx_bg", "#FFEAA7");
        pairs[8] = new Pair("rx_fg", "#000000");
        pairs[9] = new Pair("tx_fg", "#FF0000");
        pairs[10] = new Pair("compose_bg", "#FFFFFF");
        pairs[11] = new Pair("compose_fg", "#000000");
        pairs[12] = new Pair("pill_recipient_bg", "#2980B9");
        pairs[13] = new Pair("pill_recipient_fg", "#FFFFFF");
        pairs[14] = new Pair("pill_command_bg", "#E67E22");
        pairs[15] = new Pair("pill_command_fg", "#FFFFFF");
        pairs[16] = new Pair("pill_group_bg", "#16A085");
        pairs[17] = new Pair("pill_group_fg", "#FFFFFF");
        pairs[18] = new Pair("pill_sender_bg", "#7F8C8D");
        pairs[19] = new Pair("pill_sender_fg", "#FFFFFF");
        defaultColors = MapsKt.mapOf(pairs);
        Pair[] pairs2 = new Pair[12];
        // Both halves of a pair point at the same (bg, fg) tuple, so either key leads to the
        // colours that are shown together.
        pairs2[0] = new Pair("table_bg", new Pair("table_bg", "table_fg"));
        pairs2[1] = new Pair("table_fg", new Pair("table_bg", "table_fg"));
        // Highlight backgrounds have no foreground of their own and are paired with table_fg for
        // their text.
        pairs2[2] = new Pair("selected_bg", new Pair("selected_bg", "table_fg"));
        pairs2[3] = new Pair("primary_bg", new Pair("primary_bg", "table_fg"));
        pairs2[4] = new Pair("secondary_bg", new Pair("secondary_bg", "table_fg"));
        pairs2[5] = new Pair("directed_bg", new Pair("directed_bg", "table_fg"));
        pairs2[6] = new Pair("cq_bg", new Pair("cq_bg", "table_fg"));
        pairs2[7] = new Pair("rx_bg", new Pair("rx_bg", "rx_fg"));
        pairs2[8] = new Pair("rx_fg", new Pair("rx_bg", "rx_fg"));
        // tx_fg is paired with rx_bg, so transmitted text is checked against the receive
        // background.
        pairs2[9] = new Pair("tx_fg", new Pair("rx_bg", "tx_fg"));
        pairs2[10] = new Pair("compose_bg", new Pair("compose_bg", "compose_fg"));
        pairs2[11] = new Pair("compose_fg", new Pair("compose_bg", "compose_fg"));
        Map baseMap = MapsKt.mapOf(pairs2);
        // Each of the four kinds yields two entries. For "command", both pill_command_bg and
        // pill_command_fg map to (pill_command_bg, pill_command_fg).
        Iterable pillKinds = CollectionsKt.listOf(new String[]{"recipient", "command", "group", "sender"});
        ArrayList hidden = new ArrayList();
        Iterator iterator = pillKinds.iterator();
        while (iterator.hasNext()) {
            Pair[] kindPairs = new Pair[2];
            String kind = (String) iterator.next();
            // bgKey and pairBg are built from the same parts, so a pill background key always maps
            // to a pair that begins with itself.
            String bgKey = "pill_" + kind + "_bg";
            String pairBg = "pill_" + kind + "_bg";
            String pairFg = "pill_" + kind + "_fg";
            kindPairs[0] = new Pair(bgKey, new Pair(pairBg, pairFg));
            String fgKey = "pill_" + kind + "_fg";
            String pairBg2 = "pill_" + kind + "_bg";
            String pairFg2 = "pill_" + kind + "_fg";
            kindPairs[1] = new Pair(fgKey, new Pair(pairBg2, pairFg2));
            CollectionsKt.addAll(hidden, CollectionsKt.listOf(kindPairs));
        }
        Map hiddenMap;
        // baseMap holds the twelve hand-written entries, so the else branch runs. It copies them
        // into a LinkedHashMap, which keeps insertion order, then passes the copy and the pill
        // list to w1.v_2.z0.
        if (baseMap.isEmpty()) {
            hiddenMap = MapsKt.toMap(hidden);
        } else {
            LinkedHashMap merged = new LinkedHashMap(baseMap);
            MapsKt.putAll(merged, hidden);
            hiddenMap = merged;
        }
        contrastPairs = hiddenMap;
    }
}
