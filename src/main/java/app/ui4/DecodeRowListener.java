/*
 * The decode list row's branches of app.feedback.DispatchClickListener (kind 8) and
 * app.ui3.LongClickHandler (kind 4), which are not in the build yet: a tap and a long press on a
 * GroupAdapter row go to the adapter's handlers with the row's record.
 */
package app.ui4;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import model.DecodeRecord;

public final class DecodeRowListener implements View.OnClickListener, View.OnLongClickListener {
    public final GroupAdapter owner;
    public final DecodeRecord arg;

    public DecodeRowListener(GroupAdapter owner, DecodeRecord arg) {
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        GroupAdapter groupAdapter = this.owner;
        Object record = this.arg;
        Intrinsics.checkNotNullParameter(groupAdapter, "this$0");
        DecodeListHandler decodeHandler = groupAdapter.clickHandler;
        if (decodeHandler != null) decodeHandler.invoke((DecodeRecord) record);
    }

    @Override
    public final boolean onLongClick(View view) {
        GroupAdapter groupAdapter = this.owner;
        DecodeListHandler decodeListHandler = groupAdapter.longClickHandler;
        if (decodeListHandler != null) {
            decodeListHandler.invoke(this.arg);
            return true;
        }
        return false;
    }
}
