/*
 * Composes outgoing messages and puts them in the transmit queue. onViewCreated takes both view
 * models from the activity and fills the mode and speed drop-downs, restoring the saved submode.
 * It then attaches text watchers and lifecycle-bound observers, each built with this fragment and
 * a kind number. The chosen mode decides the text: the typed message for free text, or an expanded
 * macro for CQ and heartbeat. send hands the text, an optional directed call and the TX offset to
 * the view model's enqueue. updateComposeState matches the message field and send button to the
 * mode, and two static helpers refresh the call suggestions and the status line from the
 * fragment's fields.
 */
package com.garnedor.example.ui;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.example.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.ui3.MacroExpander;
import app.ui3.ObserverAdapter;
import app.ui4.DecodeDiffCallback;
import app.ui4.DecodeViewModel;
import app.ui4.ModeOption;
import app.ui4.ModeSelectListener;
import app.ui4.SpeedOption;
import app.ui4.StationListAdapter;
import app.ui4.SubmodeSelectListener;
import app.ui4.TransmitTextWatcher;
import app.ui4.TransmitUpdateHandler;
import app.ui4.TransmitViewModel;
import app.ui4.TxMode;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import model.TxState;

/**
 * The transmit screen: a free text, CQ or heartbeat message at the chosen speed, optionally directed
 * to a call (suggested from the decodes), goes into the transmit queue; the TX state and the queue
 * are shown below.
 */
public final class TransmitFragment extends Fragment {
    public TransmitViewModel viewModel;
    public DecodeViewModel decodeViewModel;
    public TextInputEditText messageEditText;
    public MaterialAutoCompleteTextView directedEditText;
    public MaterialButton sendButton;
    public ColorStateList defaultSendTint;
    public TextView statusText;
    public StationListAdapter queueAdapter;
    public RecyclerView queueRecyclerView;
    public TextView queueEmptyText;
    /**
     * This order must follow TxMode's declaration order, because onViewCreated picks the shown
     * label with selectedMode.ordinal().
     */
    public final List<ModeOption> modeOptions = Arrays.asList(new ModeOption("Free text", TxMode.FREE_TEXT),
            new ModeOption("CQ", TxMode.CQ), new ModeOption("Heartbeat", TxMode.HEARTBEAT));
    /**
     * The numbers are submode codes stored under "tx_submode" and matched by value, not position.
     * A stored 4 selects "Slow", the fourth entry.
     */
    public final List<SpeedOption> speedOptions = Arrays.asList(new SpeedOption("Normal", 0), new SpeedOption("Fast", 1),
            new SpeedOption("JS8 40 wpm", 2), new SpeedOption("Slow", 4), new SpeedOption("JS8 60 wpm", 8));
    public TxMode selectedMode = TxMode.FREE_TEXT;
    public int selectedSubmode;
    /** Set while the directed field is written from the view model, so its watcher does not echo it. */
    public boolean updatingDirected;
    /**
     * These raw lists hold call strings, which updateCallsignSuggestions merges with the known
     * calls first.
     */
    public List knownCallsigns = CollectionsKt.emptyList();
    public List decodedCallsigns = CollectionsKt.emptyList();
    /**
     * The TX offset in hertz; while it is null, send and updateTxStatus use 1500.
     */
    public Float txFrequency;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transmit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        viewModel = provider.get(TransmitViewModel.class);
        decodeViewModel = provider.get(DecodeViewModel.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        messageEditText = view.findViewById(R.id.tx_message);
        directedEditText = view.findViewById(R.id.tx_directed);
        sendButton = view.findViewById(R.id.tx_send);
        defaultSendTint = sendButton.getBackgroundTintList();
        statusText = view.findViewById(R.id.tx_status);
        queueRecyclerView = view.findViewById(R.id.tx_queue);
        queueEmptyText = view.findViewById(R.id.tx_queue_empty);
        queueAdapter = new StationListAdapter(new DecodeDiffCallback(3));
        queueRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        queueRecyclerView.setAdapter(queueAdapter);

        MaterialAutoCompleteTextView mode = view.findViewById(R.id.tx_mode);
        List<String> modeLabels = new ArrayList<>();
        for (ModeOption option : modeOptions) {
            modeLabels.add(option.label);
        }
        mode.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, modeLabels));
        // Passing false sets the text without filtering or opening the drop-down.
        mode.setText(modeLabels.get(selectedMode.ordinal()), false);
        mode.setOnItemClickListener(new ModeSelectListener(this));
        MaterialAutoCompleteTextView submode = view.findViewById(R.id.tx_submode);
        // With nothing stored the submode is 0, the "Normal" entry.
        selectedSubmode = prefs.getInt("tx_submode", 0);
        List<String> speedLabels = new ArrayList<>();
        for (SpeedOption option : speedOptions) {
            speedLabels.add(option.label);
            // A stored code that matches no option leaves the field without text.
            if (option.submode == selectedSubmode) {
                submode.setText(option.label, false);
            }
        }
        submode.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, speedLabels));
        submode.setOnItemClickListener(new SubmodeSelectListener(this, speedOptions, prefs));

        messageEditText.addTextChangedListener(new TransmitTextWatcher(this, 0));
        directedEditText.addTextChangedListener(new TransmitTextWatcher(this, 1));
        // The preferences read here are reused by send for macro expansion.
        sendButton.setOnClickListener(v -> send(prefs));
        viewModel.text.observe(getViewLifecycleOwner(), new ObserverAdapter(new TransmitUpdateHandler(this, 0), 0));
        viewModel.directed.observe(getViewLifecycleOwner(), new ObserverAdapter(new TransmitUpdateHandler(this, 1), 0));
        decodeViewModel.decodesLive.observe(getViewLifecycleOwner(), new ObserverAdapter(new TransmitUpdateHandler(this, 3), 0));
        viewModel.frequency.observe(getViewLifecycleOwner(), new ObserverAdapter(new TransmitUpdateHandler(this, 4), 0));
        viewModel.state.observe(getViewLifecycleOwner(), new ObserverAdapter(new TransmitUpdateHandler(this, 5), 0));
        viewModel.queue.observe(getViewLifecycleOwner(), new ObserverAdapter(new TransmitUpdateHandler(this, 6), 0));
        // LiveData delivers to observers only once the view is started, so this sets the field and
        // the button before the first values arrive.
        updateComposeState();
    }

    /** Queues the message of the selected mode (CQ and heartbeat from the station's macros) at the TX offset. */
    public void send(SharedPreferences prefs) {
        // CQ and heartbeat text come from expanding <MYCQ> and <MYHB> with the stored preferences.
        // Free text uses the view model's current text.
        String text = selectedMode == TxMode.CQ ? MacroExpander.expandMacros(prefs, "<MYCQ>")
                : selectedMode == TxMode.HEARTBEAT ? MacroExpander.expandMacros(prefs, "<MYHB>") : String.valueOf(viewModel.text.getValue());
        // Only free text carries a directed call; CQ and heartbeat are queued with null.
        String directed = selectedMode == TxMode.FREE_TEXT ? (String) viewModel.directed.getValue() : null;
        // The offset is truncated to whole hertz, so 1234.7 becomes 1234.
        viewModel.enqueue(text, directed, txFrequency != null ? txFrequency.intValue() : 1500, true);
    }

    /** Free text needs a message to send; CQ and heartbeat bring their own. */
    public void updateComposeState() {
        boolean freeText = selectedMode == TxMode.FREE_TEXT;
        messageEditText.setEnabled(freeText);
        Object text = viewModel.text.getValue();
        // Outside free text the button is always enabled. In free text it needs non-blank text, so
        // null, "" or "   " disable it.
        sendButton.setEnabled(!freeText || (text != null && !StringsKt.isBlank(text.toString())));
    }

    /** The directed field suggests the known calls, then the decoded ones. */
    public static void updateCallsignSuggestions(TransmitFragment fragment) {
        // Known calls keep their order and decoded calls are appended unless already present:
        // known [A, B] with decoded [B, C] gives [A, B, C].
        ArrayList<String> calls = new ArrayList<>(fragment.knownCallsigns);
        for (Object call : fragment.decodedCallsigns) {
            if (!calls.contains(call)) {
                calls.add((String) call);
            }
        }
        // Each call sets a new adapter, replacing the previous suggestion list.
        fragment.directedEditText.setAdapter(new ArrayAdapter<>(fragment.requireContext(), android.R.layout.simple_dropdown_item_1line, calls));
    }

    public static void updateTxStatus(TransmitFragment fragment, TxState state) {
        float offset = fragment.txFrequency != null ? fragment.txFrequency : 1500f;
        // A null state reads as IDLE and %.0f rounds the offset, so with no state and no frequency
        // the line is "IDLE, 1500 Hz".
        fragment.statusText.setText(String.format(Locale.US, "%s, %.0f Hz", state != null ? state : TxState.IDLE, offset));
    }
}
