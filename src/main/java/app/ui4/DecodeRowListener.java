/*
 * The decode list row's branch of app.feedback.DispatchClickListener (kind 8), which cannot enter
 * the build this round: a tap on a GroupAdapter row goes to the adapter's click handler with the
 * row's record.
 */
package app.ui4;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import model.DecodeRecord;

public final class DecodeRowListener implements View.OnClickListener {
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

}
