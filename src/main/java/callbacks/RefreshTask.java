/*
 * Each call receives the latest message list and first narrows it with MessageUtils.filterShown.
 * When call is non-null, it keeps only messages whose conversationId equals the id
 * MessageRepository derives from call. The result is stored on the fragment before rows are built.
 * The rows are then labelled with the user's callsign from the default shared preferences.
 */
package callbacks;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.data.messages.MessageEntity;
import app.data.messages.MessageRepository;
import app.ui3.MessageUtils;

import com.garnedor.example.js8ui.Js8InboxFragment;
import com.garnedor.example.js8ui.Js8InboxList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Kind 1: the inbox screen's message observer. Keeps the shown messages (only those of the "call"
 * argument's conversation when one is given) as the fragment's pending selection and lists them.
 */
public final class RefreshTask extends Lambda implements Function1 {
    public final Js8InboxFragment fragment;
    public final Js8InboxList list;
    public final String call;
    public final int kind;

    public RefreshTask(Js8InboxFragment fragment, Js8InboxList list, String call, int kind) {
        super(1);
        this.fragment = fragment;
        this.list = list;
        this.call = call;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        ArrayList<MessageEntity> shown = MessageUtils.filterShown((List<MessageEntity>) obj);
        if (call != null) {
            String conversation = MessageRepository.toConversationId(call);
            // The conversation id is computed once, outside the predicate. removeIf edits the list
            // from filterShown in place, and that same list becomes pendingSelection.
            shown.removeIf(m -> !conversation.equals(m.conversationId));
        }
        fragment.pendingSelection = shown;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext());
        // A missing callsign falls back to an empty string, and the null check below also covers a
        // null return. Locale.ROOT keeps upper-casing the same on any device language.
        String callsign = prefs.getString("callsign", "");
        list.setRows(MessageUtils.toRows((callsign == null ? "" : callsign).toUpperCase(Locale.ROOT), shown));
        return Unit.INSTANCE;
    }
}
