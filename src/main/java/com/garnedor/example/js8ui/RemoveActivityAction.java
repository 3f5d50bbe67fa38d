/*
 * The band-row menu's "Remove Activity": drops the band activity stored at the row's offset,
 * clears the table's selection and tells the activity view model that the store changed.
 */
package com.garnedor.example.js8ui;

import java.util.List;

import app.ui3.ActivityViewModel;
import app.ui3.DecodeStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RemoveActivityAction implements Function0<Object> {
    public final Integer range;
    public final Js8MainFragment builder;
    public final DecodeStore selectedRowId;

    public RemoveActivityAction(Integer integer, Js8MainFragment js8MainFragment, DecodeStore decodeStore) {
        this.range = integer;
        this.builder = js8MainFragment;
        this.selectedRowId = decodeStore;
    }

    @Override
    public final Object invoke() {
        Integer num = (Integer) range;
        Js8MainFragment js8MainFragment = (Js8MainFragment) builder;
        // A null id skips removing the entry, but the selection is still cleared and the
        // view model still notified.
        if (num != null) {
            int iIntValue = num.intValue();
            DecodeStore decodeStore = (DecodeStore) selectedRowId;
            List list = (List) decodeStore.bandActivity.remove(Integer.valueOf(iIntValue));
        }
        Js8TableView js8TableView = js8MainFragment.bandActivity;
        if (js8TableView != null) {
            js8TableView.setSelectedRowId(null);
            ActivityViewModel activityViewModel = js8MainFragment.activityVm;
            if (activityViewModel != null) {
                activityViewModel.notifyChanged();
                return Unit.INSTANCE;
            } else {
                // The fragment's activityVm and bandActivity fields must be set before
                // this runs; otherwise an uninitialized-property exception is thrown.
                Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("bandActivity");
            throw null;
        }
    }
}
