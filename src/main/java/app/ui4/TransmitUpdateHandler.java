/*
 * One callback type serves several observers of the transmit screen, and the kind fixed at
 * construction picks which branch handles each incoming value. The branches push the message text,
 * directed callsign, known and decoded callsigns, TX frequency, TX state and queue contents into
 * TransmitFragment fields and views. Several branches then call the fragment's static update
 * helpers, so suggestions and TX status are rebuilt from the shared fields after each change.
 * Every branch returns the same constant.
 */
package app.ui4;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.view.View;

import com.garnedor.example.ui.TransmitFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.DecodeRecord;
import model.TxState;
import androidx.core.content.ContextCompat;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class TransmitUpdateHandler extends Lambda implements Function1 {
    /**
     * Selects the branch in i. Kinds 0 to 5 are handled explicitly, and any other value is treated
     * as a queue update.
     */
    public final int kind;
    public final TransmitFragment fragment;

    public TransmitUpdateHandler(TransmitFragment fragment, int kind) {
        super(1);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        TransmitFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                // Kind 0: a non-empty message is ignored, so only a reset to empty reaches the
                // view.
                String message = (String) obj;
                // An emptied message clears whatever is still in the input field
                if (message.length() == 0) {
                    Editable current = fragment.messageEditText.getText();
                    if (current != null) {
                        String currentText = current.toString();
                        if (currentText != null && currentText.length() > 0) {
                            Editable editable = fragment.messageEditText.getText();
                            if (editable != null) {
                                editable.clear();
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String callsign = (String) obj;
                // Kind 1: a null editable is treated as an empty string, so the comparison below
                // always has a string to compare against.
                Editable current = fragment.directedEditText.getText();
                String currentText;
                if (current != null) {
                    currentText = current.toString();
                } else {
                    currentText = null;
                }
                String existing = currentText == null ? "" : currentText;
                // Unless the R1.r_2.P0 check rejects the callsign, the field is rewritten only
                // when its text differs. An unchanged value therefore leaves the cursor where the
                // user put it.
                if (!StringsKt.isBlank(callsign) && !callsign.equals(existing)) {
                    // Suppress the text watcher while the field is updated programmatically
                    fragment.updatingDirected = true;
                    fragment.directedEditText.setText(callsign, false);
                    fragment.directedEditText.setSelection(callsign.length());
                    // The flag must be cleared after setText and setSelection. TransmitTextWatcher
                    // skips its update while the flag is true, so leaving it set would stop user
                    // edits from reaching the view model.
                    fragment.updatingDirected = false;
                }
                return Unit.INSTANCE;
            }
            case 2: {
                List list = (List) obj;
                // Kind 2: the incoming list replaces the stored known callsigns outright before
                // the suggestions are rebuilt.
                fragment.knownCallsigns = list;
                TransmitFragment.updateCallsignSuggestions(fragment);
                return Unit.INSTANCE;
            }
            case 3: {
                // Kind 3 ignores its argument and rescans every decode held by the decode view
                // model, so each update recomputes the whole decoded callsign list.
                DecodeViewModel decodeViewModel = fragment.decodeViewModel;
                ArrayList decodes = decodeViewModel.decodes;
                ArrayList callsigns = new ArrayList<>();
                int size = decodes.size();
                int index = 0;
                // Take the first word of each decoded message as a callsign candidate
                while (index < size) {
                    Object item = decodes.get(index);
                    index++;
                    String text = StringsKt.trim(((DecodeRecord) item).text).toString();
                    String firstWord = (String) CollectionsKt.firstOrNull(new Regex("\\s+").split(text, 2));
                    String callsign;
                    if (firstWord != null) {
                        // The candidate is upper-cased with Locale.ROOT so the result does not
                        // depend on the device language. It is kept only when
                        // DecodeViewModel.isValidCallsign accepts it.
                        callsign = StringsKt.substringBefore(firstWord, ':', firstWord).toUpperCase(Locale.ROOT);
                        if (!DecodeViewModel.isValidCallsign(callsign)) {
                            callsign = null;
                        }
                    } else {
                        callsign = null;
                    }
                    if (callsign != null) {
                        callsigns.add(callsign);
                    }
                }
                // Rejected candidates never reach the list, so only accepted callsigns are passed
                // to w1.i.F0 and stored on the fragment.
                fragment.decodedCallsigns = CollectionsKt.distinct(callsigns);
                TransmitFragment.updateCallsignSuggestions(fragment);
                return Unit.INSTANCE;
            }
            case 4: {
                // Kind 4: the new frequency is stored before the status update. The status update
                // reads the current TX state from the view model's state data rather than
                // receiving it from this call.
                Float frequency = (Float) obj;
                fragment.txFrequency = frequency;
                TransmitViewModel viewModel = fragment.viewModel;
                TransmitFragment.updateTxStatus(fragment, (TxState) viewModel.state.getValue());
                return Unit.INSTANCE;
            }
            case 5: {
                TxState state = (TxState) obj;
                // Kind 5: a null state is shown as IDLE, both in the status and in the tint choice
                // below.
                if (state == null) {
                    state = TxState.IDLE;
                }
                TransmitFragment.updateTxStatus(fragment, state);
                // The send button tint follows the state ordinal. Ordinal 0 restores the
                // fragment's default tint, 1 and 2 use two different colour resources, and any
                // higher ordinal leaves the tint unchanged.
                int ordinal = state.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            int colour = ContextCompat.getColor(fragment.requireContext(), 2131100541);
                            fragment.sendButton.setBackgroundTintList(ColorStateList.valueOf(colour));
                        }
                    } else {
                        int colour = ContextCompat.getColor(fragment.requireContext(), 2131100540);
                        fragment.sendButton.setBackgroundTintList(ColorStateList.valueOf(colour));
                    }
                } else {
                    fragment.sendButton.setBackgroundTintList(fragment.defaultSendTint);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Default kind: the list is handed to the adapter's d.b. The empty-queue text
                // replaces the list view whenever the queue has no items, and the two views swap
                // back once items arrive.
                List list = (List) obj;
                fragment.queueAdapter.submitList(list, null);
                if (list.isEmpty()) {
                    fragment.queueRecyclerView.setVisibility(View.GONE);
                    fragment.queueEmptyText.setVisibility(View.VISIBLE);
                } else {
                    fragment.queueRecyclerView.setVisibility(View.VISIBLE);
                    fragment.queueEmptyText.setVisibility(View.GONE);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
