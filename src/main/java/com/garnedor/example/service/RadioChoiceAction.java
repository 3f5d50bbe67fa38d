package com.garnedor.example.service;

import com.garnedor.example.js8ui.Js8SettingsFragment;

import app.ui3.PrefsStore;
import app.ui3.RadioGroup;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * The value picked in a settings group's choice dialog (ServiceCallback's settings branch; the
 * row branch of UiSuspendLambda, 8, joined here): written into the draft under the group's field,
 * then the page is drawn again.
 */
public final class RadioChoiceAction extends Lambda implements Function1 {
    public final Js8SettingsFragment captured;
    public final RadioGroup capturedArg;

    public RadioChoiceAction(Js8SettingsFragment fragment, RadioGroup row) {
        super(1);
        this.captured = fragment;
        this.capturedArg = row;
    }

    @Override
    public final Object invoke(Object obj) {
                String newValue = (String) obj;
                Intrinsics.checkNotNullParameter(newValue, "v");
                Js8SettingsFragment js8SettingsFragment = (Js8SettingsFragment) captured;
                PrefsStore prefsStore = js8SettingsFragment.draft;
                if (prefsStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("draft");
                    throw null;
                }
                // Writes v into the draft under this row's field before refresh(true), so the
                // refresh sees the new value.
                prefsStore.write(((RadioGroup) capturedArg).field, newValue);
                js8SettingsFragment.refresh(true);
                return Unit.INSTANCE;
    }
}
