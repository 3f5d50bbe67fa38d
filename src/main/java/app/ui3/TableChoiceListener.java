/*
 * Click handler for a Js8TableView's dialogs. Kind 0 serves a two-choice menu that opens the sort
 * dialog or the column menu. Every other kind treats the clicked index as a position in
 * sortChoices, whose Triple gives the sort key (second) and the ascending flag (third); it saves
 * both to default shared preferences, re-sorts the table and closes the dialog.
 */
package app.ui3;

import android.content.DialogInterface;

import com.garnedor.example.js8ui.Js8TableView;
import androidx.preference.PreferenceManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Triple;

public final class TableChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Js8TableView $table;

    public TableChoiceListener(Js8TableView js8TableView, int kind) {
        this.kind = kind;
        this.$table = js8TableView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Js8TableView js8TableView = this.$table;
        switch (this.kind) {
            case 0:
                int color = Js8TableView.accentColor;
                Intrinsics.checkNotNullParameter(js8TableView, "");
                // Only index 0 opens the sort dialog; every other index opens the column menu.
                if (which == 0) {
                    js8TableView.showSortDialog();
                } else {
                    js8TableView.showColumnMenu();
                }
                return;
            default:
                int color2 = Js8TableView.accentColor;
                Intrinsics.checkNotNullParameter(js8TableView, "");
                // which must be a valid index into sortChoices, and the key and the flag are both
                // read from that one entry.
                js8TableView.sortKey = (String) ((Triple) js8TableView.sortChoices.get(which)).getSecond();
                js8TableView.sortAscending = ((Boolean) ((Triple) js8TableView.sortChoices.get(which)).getThird()).booleanValue();
                // Stored under sortPrefKey() and that key plus "_asc"; apply() writes in the
                // background without blocking the click.
                PreferenceManager.getDefaultSharedPreferences(js8TableView.getContext()).edit().putString(js8TableView.sortPrefKey(), js8TableView.sortKey).putBoolean(js8TableView.sortPrefKey() + "_asc", js8TableView.sortAscending).apply();
                js8TableView.applySort();
                dialogInterface.dismiss();
                return;
        }
    }
}
