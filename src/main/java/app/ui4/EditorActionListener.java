/*
 * One editor-action listener shared by two screens, chosen by kind: 0 sends the conversation
 * message and any other kind validates and saves the grid square. Returning true consumes the
 * action, and target must be of the type matching kind.
 */
package app.ui4;

import android.view.KeyEvent;
import android.widget.TextView;

import com.garnedor.example.ui.ConversationFragment;
import com.garnedor.example.ui.GridSquarePreference;

import kotlin.jvm.internal.Intrinsics;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                ConversationFragment conversationFragment = (ConversationFragment) this.target;
                Intrinsics.checkNotNullParameter(conversationFragment, "this$0");
                // 4 is EditorInfo.IME_ACTION_SEND; any other action returns false and falls
                // through to default handling.
                if (actionId != 4) {
                    return false;
                }
                conversationFragment.sendMessage();
                return true;
            default:
                GridSquarePreference gridSquarePreference = (GridSquarePreference) this.target;
                Intrinsics.checkNotNullParameter(gridSquarePreference, "this$0");
                // 6 is EditorInfo.IME_ACTION_DONE; the grid square is validated only for that
                // action.
                if (actionId != 6) {
                    return false;
                }
                gridSquarePreference.validateAndSave();
                return true;
        }
    }
}
