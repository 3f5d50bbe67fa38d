/*
 * Three DecodeFragment callbacks chosen by kind. Kind 0 opens an action dialog for a tapped
 * decode, and kind 1 selects the decode's callsign and returns true. Any other kind receives the
 * new decode list, submits it to the adapter, and switches between the empty-text view and the
 * list. The fragment's adapter, emptyText and recyclerView must be set before a list arrives.
 */
package app.ui4;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.example.R;
import com.garnedor.example.ui.DecodeFragment;

import app.ui3.DialogActionListener;
import kotlin.Unit;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import model.DecodeRecord;
import androidx.recyclerview.widget.ListAdapter;

import java.util.List;

public final class DecodeListHandler extends Lambda implements Function1 {
    public final int kind;
    public final DecodeFragment fragment;

    public DecodeListHandler(DecodeFragment fragment, int kind) {
        super(1);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        DecodeFragment decodeFragment;
        switch (this.kind) {
            case 0:
                DecodeRecord decodeRecord = (DecodeRecord) obj;
                Intrinsics.checkNotNullParameter(decodeRecord, "decode");
                decodeFragment = this.fragment;
                // The order of these entries defines the positions DialogActionListener receives:
                // open conversation, call now, then queue call with the decode's display name.
                CharSequence[] actions = {decodeFragment.getString(R.string.decode_action_open_conversation), decodeFragment.getString(R.string.decode_action_call_now), decodeFragment.getString(R.string.decode_action_queue_call, decodeRecord.displayName)};
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(decodeFragment.requireContext());
                builder.setTitle(decodeRecord.title());
                builder.setItems(actions, new DialogActionListener(decodeFragment, 6, decodeRecord));
                builder.show();
                return Unit.INSTANCE;
            case 1:
                // Long-press path: selects the callsign and returns Boolean.TRUE instead of Unit.
                DecodeRecord selectedRecord = (DecodeRecord) obj;
                Intrinsics.checkNotNullParameter(selectedRecord, "decode");
                decodeFragment = this.fragment;
                decodeFragment.selectCallsign(selectedRecord.callsign);
                return Boolean.TRUE;
            default:
                List list = (List) obj;
                decodeFragment = this.fragment;
                ListAdapter adapter = decodeFragment.adapter;
                // Each lateinit-style field throws if it is still unset, so a list that arrives
                // before the fragment's views are bound fails here.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.submitList(list, null);
                // An empty list shows emptyText (0 is View.VISIBLE) and hides the list (8 is
                // View.GONE); a non-empty list does the reverse.
                if (list.isEmpty()) {
                    View emptyText = decodeFragment.emptyText;
                    if (emptyText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("emptyText");
                        throw null;
                    }
                    emptyText.setVisibility(0);
                    RecyclerView recyclerView = decodeFragment.recyclerView;
                    if (recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    recyclerView.setVisibility(8);
                } else {
                    View emptyView = decodeFragment.emptyText;
                    if (emptyView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("emptyText");
                        throw null;
                    }
                    emptyView.setVisibility(8);
                    RecyclerView listView = decodeFragment.recyclerView;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    listView.setVisibility(0);
                    // Scrolls to the first item after every non-empty update, even when the user
                    // had scrolled away.
                    RecyclerView scrollView = decodeFragment.recyclerView;
                    if (scrollView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    scrollView.scrollToPosition(0);
                }
                return Unit.INSTANCE;
        }
    }
}
