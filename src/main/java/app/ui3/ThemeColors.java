/*
 * Builds two static colour tables when the class loads. defaultColors comes from twenty
 * key/hex-colour pairs. contrastPairs maps each colour key to the (background key, foreground key)
 * pair it is drawn with. The first twelve keys are written out by hand. The eight pill keys are
 * generated in a loop over four pill kinds and added after them.
 */
package app.ui3;

import app.dispatch.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ThemeColors {
    public static final Object defaultColors;
    // Colour key -> (background key, foreground key) it is displayed with
    public static final Map contrastPairs;

    static {
        // The array size must match the twenty assignments below; a slot left unset would stay
        // null.
        v1.d_2[] pairs = new v1.d_2[20];
        pairs[0] = new v1.d_2("table_bg", "#FFFFFF");
        pairs[1] = new v1.d_2("table_fg", "#000000");
        pairs[2] = new v1.d_2("selected_bg", "#3498DB");
        pairs[3] = new v1.d_2("primary_bg", "#F1C40F");
        pairs[4] = new v1.d_2("secondary_bg", "#FFFF66");
        pairs[5] = new v1.d_2("directed_bg", "#FF6666");
        pairs[6] = new v1.d_2("cq_bg", "#66FF66");
        pairs[7] = new v1.d_2("rx_bg", "#FFEAA7");
        pairs[8] = new v1.d_2("rx_fg", "#000000");
        pairs[9] = new v1.d_2("tx_fg", "#FF0000");
        pairs[10] = new v1.d_2("compose_bg", "#FFFFFF");
        pairs[11] = new v1.d_2("compose_fg", "#000000");
        pairs[12] = new v1.d_2("pill_recipient_bg", "#2980B9");
        pairs[13] = new v1.d_2("pill_recipient_fg", "#FFFFFF");
        pairs[14] = new v1.d_2("pill_command_bg", "#E67E22");
        pairs[15] = new v1.d_2("pill_command_fg", "#FFFFFF");
        pairs[16] = new v1.d_2("pill_group_bg", "#16A085");
        pairs[17] = new v1.d_2("pill_group_fg", "#FFFFFF");
        pairs[18] = new v1.d_2("pill_sender_bg", "#7F8C8D");
        pairs[19] = new v1.d_2("pill_sender_fg", "#FFFFFF");
        defaultColors = w1.v_2.y0(pairs);
        v1.d_2[] pairs2 = new v1.d_2[12];
        // Both halves of a pair point at the same (bg, fg) tuple, so either key leads to the
        // colours that are shown together.
        pairs2[0] = new v1.d_2("table_bg", new v1.d_2("table_bg", "table_fg"));
        pairs2[1] = new v1.d_2("table_fg", new v1.d_2("table_bg", "table_fg"));
        // Highlight backgrounds have no foreground of their own and are paired with table_fg for
        // their text.
        pairs2[2] = new v1.d_2("selected_bg", new v1.d_2("selected_bg", "table_fg"));
        pairs2[3] = new v1.d_2("primary_bg", new v1.d_2("primary_bg", "table_fg"));
        pairs2[4] = new v1.d_2("secondary_bg", new v1.d_2("secondary_bg", "table_fg"));
        pairs2[5] = new v1.d_2("directed_bg", new v1.d_2("directed_bg", "table_fg"));
        pairs2[6] = new v1.d_2("cq_bg", new v1.d_2("cq_bg", "table_fg"));
        pairs2[7] = new v1.d_2("rx_bg", new v1.d_2("rx_bg", "rx_fg"));
        pairs2[8] = new v1.d_2("rx_fg", new v1.d_2("rx_bg", "rx_fg"));
        // tx_fg is paired with rx_bg, so transmitted text is checked against the receive
        // background.
        pairs2[9] = new v1.d_2("tx_fg", new v1.d_2("rx_bg", "tx_fg"));
        pairs2[10] = new v1.d_2("compose_bg", new v1.d_2("compose_bg", "compose_fg"));
        pairs2[11] = new v1.d_2("compose_fg", new v1.d_2("compose_bg", "compose_fg"));
        Map baseMap = w1.v_2.y0(pairs2);
        // Each of the four kinds yields two entries. For "command", both pill_command_bg and
        // pill_command_fg map to (pill_command_bg, pill_command_fg).
        Iterable pillKinds = w1.j_2.v0(new String[]{"recipient", "command", "group", "sender"});
        ArrayList hidden = new ArrayList();
        Iterator iterator = pillKinds.iterator();
        while (iterator.hasNext()) {
            v1.d_2[] kindPairs = new v1.d_2[2];
            String kind = (String) iterator.next();
            // bgKey and pairBg are built from the same parts, so a pill background key always maps
            // to a pair that begins with itself.
            String bgKey = StringUtils.concat("pill_", kind, "_bg");
            String pairBg = StringUtils.concat("pill_", kind, "_bg");
            String pairFg = StringUtils.concat("pill_", kind, "_fg");
            kindPairs[0] = new v1.d_2(bgKey, new v1.d_2(pairBg, pairFg));
            String fgKey = StringUtils.concat("pill_", kind, "_fg");
            String pairBg2 = StringUtils.concat("pill_", kind, "_bg");
            String pairFg2 = StringUtils.concat("pill_", kind, "_fg");
            kindPairs[1] = new v1.d_2(fgKey, new v1.d_2(pairBg2, pairFg2));
            w1.o_2.C0(w1.j_2.v0(kindPairs), hidden);
        }
        Map hiddenMap;
        // baseMap holds the twelve hand-written entries, so the else branch runs. It copies them
        // into a LinkedHashMap, which keeps insertion order, then passes the copy and the pill
        // list to w1.v_2.z0.
        if (baseMap.isEmpty()) {
            hiddenMap = w1.v_2.C0(hidden);
        } else {
            LinkedHashMap merged = new LinkedHashMap(baseMap);
            w1.v_2.z0(merged, hidden);
            hiddenMap = merged;
        }
        contrastPairs = hiddenMap;
    }
}
