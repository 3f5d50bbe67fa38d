/*
 * Binds one no-argument main-fragment action to a numeric kind, so a single class serves many
 * callbacks. Most kinds call a fragment method and return Unit. Kinds 2, 7, 8 and 9 instead return
 * a value the caller reads: whether a CQ went out, the TX offset, the cycle period and the time
 * drift. The CQ and heartbeat toggles flip flags held statically in FragmentRegistry rather than
 * in the fragment.
 */
package app.ui3;

import android.content.Intent;

import com.garnedor.example.js8ui.Js8CycleProgressView;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.service.JS8EngineService;

import app.data.messages.MessageFileStore;
import app.data.messages.SettingsRepository;
import app.ui4.MonitorViewModel;
import app.state.FragmentRegistry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class MainFragmentActionLambda extends Lambda implements Function0 {
    public final int kind;
    public final Js8MainFragment fragment;

    public MainFragmentActionLambda(Js8MainFragment fragment, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        boolean sent = false;
        switch (this.kind) {
            case 0:
                this.fragment.openPage("Saved Messages");
                return Unit.INSTANCE;
            case 1:
                this.fragment.saveMessages();
                return Unit.INSTANCE;
            case 2:
                // Reports false without trying when there is no engine or SWL is enabled.
                // Otherwise the result is whatever sendCq(true) returned.
                if (this.fragment.monitorVm.status.getValue() != null) {
                    if (!this.fragment.isSwlEnabled() && this.fragment.sendCq(true)) {
                        sent = true;
                    }
                }
                return sent;
            case 3:
                // The current state is read from the static flag, so every instance toggles the
                // same shared value.
                this.fragment.setCqTimerOn(!FragmentRegistry.cqTimerOn);
                return Unit.INSTANCE;
            case 4:
                this.fragment.sendCq(false);
                return Unit.INSTANCE;
            case 5:
                this.fragment.setHeartbeatTimerOn(!FragmentRegistry.heartbeatTimerOn);
                return Unit.INSTANCE;
            case 6:
                this.fragment.sendHeartbeat();
                return Unit.INSTANCE;
            case 7: {
                MonitorViewModel monitorViewModel = this.fragment.monitorVm;
                // Kinds 7, 8 and 15 never return normally while their fragment field is null, so
                // they must only run once that field has been set.
                if (monitorViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("monitorVm");
                    throw null;
                }
                // The cast narrows the offset to int, so callers always receive a boxed Integer.
                return (int) monitorViewModel.getTxOffsetHz();
            }
            case 8: {
                Js8CycleProgressView progress = this.fragment.progress;
                if (progress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                return progress.getPeriod();
            }
            case 9:
                return SettingsRepository.INSTANCE.getTimeDriftMs(this.fragment.requireContext());
            case 10:
                this.fragment.updateWaterfallRuler();
                return Unit.INSTANCE;
            case 11:
                this.fragment.confirmClearActivity();
                return Unit.INSTANCE;
            case 12:
                this.fragment.clearSelection();
                return Unit.INSTANCE;
            case 13: {
                Js8MainFragment owner = this.fragment;
                // Erasing the log is delegated to JS8EngineService through a start-service intent
                // carrying the erase action; nothing is deleted in this class.
                owner.requireContext().startService(new Intent(owner.requireContext(), JS8EngineService.class)
                        .setAction("com.garnedor.example.ACTION_ERASE_LOG"));
                return Unit.INSTANCE;
            }
            case 14:
                MessageFileStore.getFile(this.fragment.requireContext()).delete();
                // Clearing the in-memory copy as well as the file leaves neither place holding the
                // old messages.
                MessageFileStore.cache = null;
                return Unit.INSTANCE;
            case 15: {
                Js8MainFragment owner = this.fragment;
                ActivityViewModel activityViewModel = owner.activityVm;
                if (activityViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                    throw null;
                }
                owner.openConversation(StringsKt.trimEnd(activityViewModel.selectedCall).toString(), false, true);
                return Unit.INSTANCE;
            }
            // Any kind not listed, including 16 and above, behaves exactly like kind 11.
            default:
                this.fragment.confirmClearActivity();
                return Unit.INSTANCE;
        }
    }
}
