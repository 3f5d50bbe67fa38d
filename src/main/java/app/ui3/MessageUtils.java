/*
 * Turns stored message entities into inbox table rows and opens the row menu whose clicks
 * PopupMenuClickHandler handles. filterShown picks which messages appear. toRows sorts them and
 * builds each row's call, UTC time, frequency and conversation columns. displayText supplies a
 * message's shown name to both toRows and formatTypedMessage. Direction 2 marks a status message
 * throughout.
 */
package app.ui3;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import com.garnedor.example.js8ui.Js8InboxList;

import app.data.messages.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

public final class MessageUtils {
    public static final MessageUtils INSTANCE = new MessageUtils();
    /**
     * One shared formatter with US month abbreviations and UTC, so times print as month, day and
     * 24-hour clock whatever the device locale and zone.
     */
    public static final SimpleDateFormat TIME_FORMAT;

    static {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d HH:mm", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        TIME_FORMAT = simpleDateFormat;
    }

    public static String displayText(MessageEntity m) {
        Intrinsics.checkNotNullParameter(m, "m");
        boolean isStatus = isStatusMessage(m);
        String sender = m.senderCallsign;
        // Status messages show only the sender, or an empty string. Other messages prefer
        // relayPath, then sender, then conversationId.
        if (isStatus) {
            if (sender == null) {
                return "";
            }
            return sender;
        }
        String relayPath = m.relayPath;
        if (relayPath == null) {
            if (sender == null) {
                return m.conversationId;
            }
            return sender;
        }
        return relayPath;
    }

    public static ArrayList<MessageEntity> filterShown(List<MessageEntity> all) {
        Intrinsics.checkNotNullParameter(all, "all");
        ArrayList<MessageEntity> shown = new ArrayList<>();
        for (MessageEntity message : all) {
            // Keeps every direction-0 message, but direction-2 messages only with status 0. All
            // other directions are dropped, and input order is kept.
            if (message.direction == 0 || (message.direction == 2 && message.status == 0)) {
                shown.add(message);
            }
        }
        return shown;
    }

    /** A message this station sent (any direction but received). */
    public static boolean isOutgoing(MessageEntity m) {
        return m.direction != 0;
    }

    public static boolean isStatusMessage(MessageEntity m) {
        Intrinsics.checkNotNullParameter(m, "m");
        return m.direction == 2;
    }

    public static String formatTypedMessage(MessageEntity m, String typed) {
        Intrinsics.checkNotNullParameter(typed, "typed");
        String base = displayText(m);
        String text = StringsKt.trim(typed).toString();
        // When the typed text is empty after R1.j_2.z1 and displayText gives X, the result is X
        // MSG [MESSAGE].
        if (text.length() == 0) {
            text = "[MESSAGE]";
        }
        return base + " MSG " + text;
    }

    public static ArrayList<ChatItem> toRows(String ownCall, List<MessageEntity> messages) {
        Intrinsics.checkNotNullParameter(messages, "messages");
        Iterable sorted = CollectionsKt.sortedWith(messages, new RowComparator(2));
        ArrayList<ChatItem> rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        for (MessageEntity m : (Iterable<MessageEntity>) sorted) {
            String id = String.valueOf(m.id);
            // The call column is built from displayText using '>' as the delimiter and ' via ' as
            // the separator.
            String call = CollectionsKt.joinToString(CollectionsKt.reversed(StringsKt.split(displayText(m), new char[]{'>'}, false, 0)), " via ", "", "", -1, "...", null);
            String time = TIME_FORMAT.format(new Date(m.timestamp));
            Intrinsics.checkNotNullExpressionValue(time, "format(...)");
            Long dialHz = m.dialHz;
            String freq;
            if (dialHz != null) {
                long hz = dialHz;
                // Dial frequency in Hz becomes MHz with six decimals: 14078000 gives 14.078, then
                // the string 14.078000.
                Object[] objArr = {hz / 1E06};
                String v = String.format(Locale.US, "%.6f", Arrays.copyOf(objArr, 1));
                // Split the kHz digits from the Hz digits with a non-breaking space
                freq = StringsKt.dropLast(v, 3) + "\u00a0" + StringsKt.takeLast(v, 3) + " MHz";
            } else {
                // Without a dial frequency the audio frequency is shown in Hz; with neither, the
                // column is empty.
                Number frequency = m.frequency;
                if (frequency != null) {
                    freq = MathKt.roundToInt(frequency.floatValue()) + " Hz";
                    if (freq == null) {
                        freq = "";
                    }
                } else {
                    freq = "";
                }
            }
            boolean isStatus = isStatusMessage(m);
            String conv = m.conversationId;
            // Status rows keep their conversation id. Other rows keep it only when it passes the
            // '@' check, and otherwise show ownCall.
            if (!isStatus && !StringsKt.startsWith(conv, "@", false)) {
                conv = ownCall;
            }
            boolean isUnread = !m.isRead;
            rows.add(new ChatItem(id, call, time, m.text, freq, conv, isUnread));
        }
        return rows;
    }

    public static void showRowMenu(Js8InboxList table, ChatItem row, View anchor, Function1<? super List<String>, Unit> onDelete) {
        Intrinsics.checkNotNullParameter(table, "table");
        Intrinsics.checkNotNullParameter(row, "row");
        Intrinsics.checkNotNullParameter(anchor, "anchor");
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(anchor.getContext(), 2132017837), anchor);
        // Ids 1 to 3 are the ids PopupMenuClickHandler mode 0 switches on: 2 extends the
        // selection, 3 selects all, and 1 falls to its delete branch.
        popup.getMenu().add(0, 1, 1, "Delete");
        popup.getMenu().add(0, 2, 2, "Select More");
        popup.getMenu().add(0, 3, 3, "Select All");
        popup.setOnMenuItemClickListener(new PopupMenuClickHandler(table, row, onDelete));
        popup.show();
    }
}
