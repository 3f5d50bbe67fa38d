/*
 * Runs one of four small jobs that each use a single int value: it forwards the value to E.b_2.h,
 * passes it with a side sheet's view to behavior.t, sends two command strings to a host along with
 * it, or, for any other kind, positions a dialog list so that row sits vertically centred.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

import api.Js8Api;

public final class IntTaskDispatcher implements Runnable {

    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The arguments come in as value, kind, target, which is not the order the fields are declared
     * in.
     */
    public IntTaskDispatcher(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((ResourcesCompat.FontCallback) target).onFontRetrievalFailed(value);
                return;
            case 1:
                {
                    SideSheetBehavior behavior = (SideSheetBehavior) target;
                    behavior.setState(this.value);

                    return;
                }
            case 2:
                {
                    String host = (String) target;
                    Intrinsics.checkNotNullParameter(host, "$n3Host");
                    TcpSender client = Js8Api.emptyRecord;
                    // The command and its CR LF terminator go out as two separate calls with the
                    // same value and 100.
                    client.sendCommand(this.value, 100, host, "<CMD><CHECKLOG></CMD>");
                    client.sendCommand(this.value, 100, host, "\r\n");
                    return;
                }
            default:
                {
                    ListView listView = (ListView) target;
                    Intrinsics.checkNotNullParameter(listView, "$lv");
                    int height = listView.getHeight();
                    View firstChild = listView.getChildAt(0);
                    int offset = 0;
                    // Centre the selected row vertically, never above the top edge.
                    int centred = (height - (firstChild != null ? firstChild.getHeight() : 0)) / 2;
                    // With a height of 300 and a 40-pixel first child the offset is 130; when the
                    // child is taller than the list, the offset stays 0.
                    if (centred >= 0) {
                        offset = centred;
                    }
                    listView.setSelectionFromTop(value, offset);
                    return;
                }
        }
    }
}
