package com.garnedor.example.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.example.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;
import java.util.Set;

import app.ui3.DialogClickListener;
import app.ui3.ObserverAdapter;
import app.ui3.StationSettings;
import app.ui4.DecodeDiffCallback;
import app.ui4.DecodeListHandler;
import app.ui4.DecodeViewModel;
import app.ui4.GroupAdapter;
import app.ui4.TransmitViewModel;

/**
 * The decode list: the decodes the engine delivered, newest first, with their SNR band and the
 * station's groups highlighted; a tap offers open conversation, call now and queue call, a long
 * press selects the caller; Clear empties the list once confirmed.
 */
public final class DecodeFragment extends Fragment {
    public DecodeViewModel viewModel;
    public TransmitViewModel transmitViewModel;
    public GroupAdapter adapter;
    public View emptyText;
    public RecyclerView recyclerView;
    /** Calls that are never taken as the one to call (the station's blocked calls). */
    public Set ignoredCalls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_decode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        viewModel = provider.get(DecodeViewModel.class);
        transmitViewModel = provider.get(TransmitViewModel.class);
        StationSettings settings = new StationSettings(PreferenceManager.getDefaultSharedPreferences(requireContext()));
        ignoredCalls = settings.blockedCallsigns;
        adapter = new GroupAdapter(new DecodeDiffCallback(1));
        adapter.myGroups = settings.groups;
        adapter.clickHandler = new DecodeListHandler(this, 0);
        adapter.longClickHandler = new DecodeListHandler(this, 1);
        emptyText = view.findViewById(R.id.decode_empty);
        recyclerView = view.findViewById(R.id.decode_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.decode_clear).setOnClickListener(v -> new MaterialAlertDialogBuilder(requireContext())
                .setMessage("Clear all decodes?").setPositiveButton(android.R.string.ok, new DialogClickListener(6, this))
                .setNegativeButton(android.R.string.cancel, null).show());
        viewModel.decodesLive.observe(getViewLifecycleOwner(), new ObserverAdapter(new DecodeListHandler(this, 2), 0));
    }

    /** Makes the decode's caller the transmit screen's directed call. */
    public void selectCallsign(String callsign) {
        if (callsign != null && !callsign.isEmpty()) {
            transmitViewModel.directedData.setValue(callsign);
            Snackbar.make(requireView(), callsign, Snackbar.LENGTH_SHORT).show();
        }
    }

    /** Opens the conversation with the sender of the decoded text ("CALL: ..."). */
    public void useDecodeText(String text) {
        String trimmed = text.trim();
        int colon = trimmed.indexOf(':');
        if (colon <= 0 || trimmed.lastIndexOf(' ', colon) >= 0) {
            Snackbar.make(requireView(), "No callsign found", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Bundle args = new Bundle();
        args.putString("callsign", trimmed.substring(0, colon).toUpperCase(Locale.ROOT));
        NavHostFragment.findNavController(this).navigate(R.id.navigation_conversation, args);
    }
}
