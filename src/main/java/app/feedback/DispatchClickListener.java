/*
 * Routes a click to one of several unrelated actions, chosen by the integer kind given at
 * construction, and casts owner and arg to the types that kind expects, so a mismatched pair fails
 * with a ClassCastException only when clicked. Kind 0 wraps a snackbar action, 1 to 6 drive intro,
 * inbox, details, dialog, settings and table-sort views, 7 forwards thread clicks, and any other
 * kind is handled as a group-adapter click.
 */
package app.feedback;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.messages.ConversationItem;
import app.dispatch.StringUtils;
import app.receiver.IntroFadeRunnable;
import app.ui3.ChatItem;
import app.ui3.Column;
import app.ui3.Js8Util;
import app.ui3.SettingsViewModel;
import app.ui4.ConversationActionHandler;
import app.ui4.DecodeListHandler;
import app.ui4.GroupAdapter;
import app.ui4.ThreadListAdapter;

import com.garnedor.example.R;
import com.garnedor.example.js8ui.Js8InboxList;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.garnedor.example.js8ui.Js8TableView;

import model.DecodeRecord;

import java.util.LinkedHashSet;
import java.util.List;

import androidx.preference.PreferenceManager;

public final class DispatchClickListener implements View.OnClickListener {
   public final int kind;
   public final Object owner;
   public final Object arg;

   /**
    * Arguments come in the order owner, kind, arg; PermissionSnackbar.setAction passes itself, 0
    * and the caller's listener.
    */
   public DispatchClickListener(Object owner, int kind, Object arg) {
      this.kind = kind;
      this.owner = owner;
      this.arg = arg;
   }

   @Override
   public final void onClick(View v) {
      switch (this.kind) {
         case 0:
            PermissionSnackbar snackbar = (PermissionSnackbar) this.owner;
            snackbar.getClass();
            ((View.OnClickListener) this.arg).onClick(v);
            snackbar.dispatchDismiss(1);
            return;
         case 1:
            ImageView intro = (ImageView) this.owner;
            Intrinsics.checkNotNullParameter(intro, "$intro");
            IntroFadeRunnable runnable = (IntroFadeRunnable) this.arg;
            // Cancelling the posted runnable before running it directly keeps the fade from
            // running a second time.
            intro.removeCallbacks(runnable);
            runnable.run();
            return;
         case 2:
            Js8InboxList inboxList = (Js8InboxList) this.owner;
            ChatItem itm = (ChatItem) this.arg;
            // In multi-select mode the row id is toggled in the set, and removing the last id
            // leaves that mode, e.g. set {a}, click a, set empty, hasSelection false.
            if (inboxList.hasSelection) {
               String id = itm.id;
               LinkedHashSet ids = inboxList.selectedRowIds;
               if (!ids.remove(id)) ids.add(id);
               if (ids.isEmpty()) inboxList.hasSelection = false;
               inboxList.notifySelectionChanged();
            } else {
               // Clicking the already-selected row deselects it (null) and any other row becomes
               // selected; the row callback fires in both cases when one is set.
               String newSel = Intrinsics.areEqual(inboxList.getSelectedRowId(), itm.id) ? null : itm.id;
               inboxList.setSelectedRowId(newSel);
               Function1 cb = inboxList.getOnRowClick();
               if (cb != null) cb.invoke(itm);
            }
            return;
         case 3:
            int i = Js8MainFragment.currentPage;
            TextView details = (TextView) this.owner;
            Intrinsics.checkNotNullParameter(details, "$details");
            Button toggleButton = (Button) this.arg;
            Intrinsics.checkNotNullParameter(toggleButton, "$this_apply");
            // 0 is VISIBLE and 8 is GONE, so each click flips the text and the button label names
            // what the next click will do.
            boolean vis = details.getVisibility() == 0;
            details.setVisibility(vis ? 8 : 0);
            toggleButton.setText(vis ? "Show Details..." : "Hide Details...");
            return;
         case 4:
            int j = Js8MainFragment.currentPage;
            AlertDialog dialog = (AlertDialog) this.owner;
            Js8MainFragment mainFragment = (Js8MainFragment) this.arg;
            Intrinsics.checkNotNullParameter(mainFragment, "this$0");
            dialog.dismiss();
            View v2 = mainFragment.F_3;
            // The menu anchors to the js8Content view inside F_3 when both exist, otherwise S() is
            // used.
            View v3 = v2 != null ? v2.findViewById(R.id.js8Content) : null;
            Js8Util.populateConfigMenu(mainFragment, mainFragment.configMenuTarget(v3 != null ? v3 : mainFragment.S()));
            return;
         case 5:
            List list = Js8SettingsFragment.fontFamilies;
            String val = (String) this.arg;
            Js8SettingsFragment settingsFragment = (Js8SettingsFragment) this.owner;
            Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
            SettingsViewModel vm = settingsFragment.settingsModel;
            // With no settingsModel the method throws, and the section is left unchanged.
            if (vm == null) {
               Intrinsics.throwUninitializedPropertyAccessException("vm");
               throw null;
            }
            vm.selectedSection = val;
            if (val.equals("Audio")) {
               settingsFragment.showToast("Enumerating audio devices");
            }
            settingsFragment.refresh(false);
            return;
         case 6:
            int k = Js8TableView.staticFlags;
            Js8TableView tableView = (Js8TableView) this.owner;
            Intrinsics.checkNotNullParameter(tableView, "this$0");
            Column col = (Column) this.arg;
            Intrinsics.checkNotNullParameter(col, "$col");
            String str = tableView.sortKey;
            String key = col.key;
            // Clicking the current column flips direction; another column becomes the key and
            // starts ascending, e.g. key A ascending, click A gives descending, then click B gives
            // B ascending.
            if (Intrinsics.areEqual(str, key)) tableView.sortAscending = !tableView.sortAscending;
            else {
               tableView.sortKey = key;
               tableView.sortAscending = true;
            }
            // Persist the sort column and direction for this table.
            PreferenceManager.getDefaultSharedPreferences(tableView.getContext()).edit().putString(tableView.sortPrefKey(), tableView.sortKey).putBoolean(StringUtils.concat(tableView.sortPrefKey(), "_asc"), tableView.sortAscending).apply();
            // The direction is stored under sortPrefKey() plus _asc, and applySort then reorders
            // from the updated fields.
            tableView.applySort();
            return;
         case 7:
            ThreadListAdapter threadAdapter = (ThreadListAdapter) this.owner;
            Object item = this.arg;
            Intrinsics.checkNotNullParameter(threadAdapter, "this$0");
            ConversationActionHandler conversationHandler = threadAdapter.clickHandler;
            // With no clickHandler the click does nothing.
            if (conversationHandler != null) conversationHandler.i((ConversationItem) item);
            return;
         default:
            // Every kind other than 0 to 7 ends here, so owner must be a GroupAdapter and arg a
            // DecodeRecord.
            GroupAdapter groupAdapter = (GroupAdapter) this.owner;
            Object record = this.arg;
            Intrinsics.checkNotNullParameter(groupAdapter, "this$0");
            DecodeListHandler decodeHandler = groupAdapter.clickHandler;
            if (decodeHandler != null) decodeHandler.i((DecodeRecord) record);
            return;
      }
   }
}
