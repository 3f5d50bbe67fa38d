/*
 * Builds the stored-messages inbox screen. `A` inflates the layout, and `L` wires up the views
 * found in it. `L` restores saved split-pane weights from shared preferences, sizes a header row
 * for the current orientation, and subscribes to the message repository's messages with
 * `RefreshTask`. It also hands the list, the text views and the optional "call" argument to
 * separate action objects for row clicks, long clicks and the edit button.
 */
package com.garnedor.example.js8ui;

import K.e_2;

import a0.w_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import callbacks.RefreshTask;
import callbacks.ServiceActionTask;

import com.google.android.material.datepicker.k_2;

import k0.x_2;

import app.data.messages.MessageRepository;

import app.tasks2.TaskRunner;

import ui.InboxEditAction;
import app.ui3.InboxRowAction;
import app.ui3.InboxRowAction2;
import app.ui3.SplitPaneUtils;

import v1.g_2;

import flow.q_2;

public final class Js8InboxFragment extends w_2 {
    public Object pendingSelection = q_2.a;
    /**
     * Built with a `TaskRunner` that holds this fragment. Its `getValue()` is cast to
     * `MessageRepository` in `L`.
     */
    public final g_2 viewModel = new g_2(new TaskRunner(7, this));

    @Override
    public final View A(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(2131558450, viewGroup, false);
        return viewInflate;
    }

    @Override
    public final void L(View view, Bundle bundle) {
        Js8InboxList js8InboxList = (Js8InboxList) view.findViewById(2131362100);
        final TextView textView = (TextView) view.findViewById(2131362096);
        final EditText editText = (EditText) view.findViewById(2131362099);
        js8InboxList.setEmptyHintText("YOUR STORED MESSAGES WILL BE LISTED HERE.");
        e_2 splitState = SplitPaneUtils.splitState;
        Context context = R();
        SharedPreferences sharedPreferences = context.getSharedPreferences(x_2.b(context), 0);
        // Weights are read under `SplitPaneUtils.ibSplitKey`, from the preferences file named by
        // `x_2.b(context)`.
        SplitPaneUtils.restoreSplitWeights(view, sharedPreferences, SplitPaneUtils.ibSplitKey);
        BaseBundle arguments = this.f;
        // Null when the fragment was created without arguments. The value is passed on to
        // `RefreshTask` unchanged.
        final String string = arguments != null ? arguments.getString("call") : null;
        // Orientation 2 is `Configuration.ORIENTATION_LANDSCAPE`.
        boolean z = m().getConfiguration().orientation == 2;
        View viewFindViewById = view.findViewById(2131362102);
        float f = m().getDisplayMetrics().density;
        // Shorter row in landscape.
        viewFindViewById.setMinimumHeight((int) ((z ? 48 : 56) * f));
        view.findViewById(2131362094).setOnClickListener(new k_2(4, this));
        ((MessageRepository) this.viewModel.getValue()).getMessages().e(q(), new ServiceActionTask(new RefreshTask(this, js8InboxList, string, 1), 2));
        js8InboxList.setOnRowClick(new InboxRowAction(this, textView, 0));
        js8InboxList.setOnRowLongClick(new InboxRowAction2(js8InboxList, this, textView));
        view.findViewById(2131362097).setOnClickListener(new InboxEditAction(this, editText, js8InboxList, 0));
    }
}
