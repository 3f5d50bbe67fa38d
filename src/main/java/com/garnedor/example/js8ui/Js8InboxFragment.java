/*
 * Builds the stored-messages inbox screen. `A` inflates the layout, and `L` wires up the views
 * found in it. `L` restores saved split-pane weights from shared preferences, sizes a header row
 * for the current orientation, and subscribes to the message repository's messages with
 * `RefreshTask`. It also hands the list, the text views and the optional "call" argument to
 * separate action objects for row clicks, long clicks and the edit button.
 */
package com.garnedor.example.js8ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import callbacks.RefreshTask;


import app.data.messages.MessageRepository;


import app.ui3.ViewClickHandler;
import app.ui3.InboxRowAction;
import app.ui3.InboxRowAction2;
import app.ui3.ObserverAdapter;
import app.ui3.SplitPaneUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

public final class Js8InboxFragment extends Fragment {
    public Object pendingSelection = CollectionsKt.emptyList();
    /**
     * The message repository, got on first use. Its `getValue()` is cast to
     * `MessageRepository` in `L`.
     */
    public final Lazy<MessageRepository> viewModel = LazyKt.lazy(() -> MessageRepository.getInstance(requireContext()));

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(2131558450, viewGroup, false);
        return viewInflate;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Js8InboxList js8InboxList = (Js8InboxList) view.findViewById(2131362100);
        final TextView textView = (TextView) view.findViewById(2131362096);
        final EditText editText = (EditText) view.findViewById(2131362099);
        js8InboxList.setEmptyHintText("YOUR STORED MESSAGES WILL BE LISTED HERE.");
        Context context = requireContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Weights are read under `SplitPaneUtils.ibSplitKey`, from the preferences file named by
        // `x_2.b(context)`.
        SplitPaneUtils.restoreSplitWeights(view, sharedPreferences, SplitPaneUtils.ibSplitKey);
        BaseBundle arguments = getArguments();
        // Null when the fragment was created without arguments. The value is passed on to
        // `RefreshTask` unchanged.
        final String string = arguments != null ? arguments.getString("call") : null;
        // Orientation 2 is `Configuration.ORIENTATION_LANDSCAPE`.
        boolean z = getResources().getConfiguration().orientation == 2;
        View viewFindViewById = view.findViewById(2131362102);
        float f = getResources().getDisplayMetrics().density;
        // Shorter row in landscape.
        viewFindViewById.setMinimumHeight((int) ((z ? 48 : 56) * f));
        view.findViewById(2131362094).setOnClickListener(v -> NavHostFragment.findNavController(this).navigateUp());
        ((MessageRepository) this.viewModel.getValue()).getMessages().observe(getViewLifecycleOwner(), new ObserverAdapter(new RefreshTask(this, js8InboxList, string, 1), 2));
        js8InboxList.setOnRowClick(new InboxRowAction(this, textView, 0));
        js8InboxList.setOnRowLongClick(new InboxRowAction2(js8InboxList, this, textView));
        view.findViewById(2131362097).setOnClickListener(new ViewClickHandler(this, editText, js8InboxList, 0));
    }
}
