/*
 * Builds long-press menus for the main chat screen and the table view, chosen by kind, with target
 * as the owning fragment or view. Kinds 0 and 1 show a fragment-built menu tied to one
 * MenuBinding. Kind 2 builds the typing box menu with spelling suggestions, history, relay
 * targets, edit actions and clearing; each item id maps to an action in one HashMap that a single
 * MenuActionListener dispatches. Kind 3 pins a one-pixel anchor view at the last press point and
 * hands it to an AnchorAction, and any other kind offers table sorting and column choices. Every
 * branch returns true, so the long press is always consumed.
 */
package app.ui3;

import androidx.appcompat.app.AlertDialog;
import kotlin.text.Regex;
import androidx.core.view.MenuCompat;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garnedor.core.JS8Engine;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8TableView;
import com.garnedor.example.service.AnchorAction;
import com.garnedor.example.service.SuggestionAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ChatLongClickListener implements View.OnLongClickListener {
   public final int kind;
   /**
    * Must match kind: a Js8MainFragment for kinds 0 to 3 and a Js8TableView otherwise; a mismatch
    * fails the cast when the press arrives.
    */
   public final Object target;

   public ChatLongClickListener(int i, Object obj) {
      this.kind = i;
      this.target = obj;
   }

   @Override
   public final boolean onLongClick(View it) {
      Object obj;
      switch (this.kind) {
         case 0:
            Js8MainFragment fragment = (Js8MainFragment) this.target;
            int i = Js8MainFragment.currentPage;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            Intrinsics.checkNotNull(it);
            PopupMenu menuPopup = fragment.createPopupMenu(it);
            Menu menu = menuPopup.getMenu();
            Intrinsics.checkNotNullExpressionValue(menu, "getMenu(...)");
            int i2 = Js8MainFragment.currentPage;
            // The returned MenuBinding is the only link between the added items and their actions,
            // so it goes to the listener before the popup is shown.
            RepeatPickerAction cmdRemoveStar = fragment.buildHeartbeatMenu(0, menu);
            menuPopup.setOnMenuItemClickListener(new MenuBindingClickListener(0, cmdRemoveStar));
            menuPopup.show();
            return true;
         case 1:
            Js8MainFragment fragment2 = (Js8MainFragment) this.target;
            int i3 = Js8MainFragment.currentPage;
            Intrinsics.checkNotNullParameter(fragment2, "this$0");
            Intrinsics.checkNotNull(it);
            PopupMenu menuNotifs = fragment2.createPopupMenu(it);
            Menu rawMenu = menuNotifs.getMenu();
            Intrinsics.checkNotNullExpressionValue(rawMenu, "getMenu(...)");
            int i4 = Js8MainFragment.currentPage;
            RepeatPickerAction cmdRemoveStar2 = fragment2.addCqMenuItem(0, rawMenu);
            menuNotifs.setOnMenuItemClickListener(new MenuBindingClickListener(0, cmdRemoveStar2));
            menuNotifs.show();
            return true;
         case 2:
            Js8MainFragment f = (Js8MainFragment) this.target;
            int i5 = Js8MainFragment.currentPage;
            Intrinsics.checkNotNullParameter(f, "this$0");
            Intrinsics.checkNotNull(it);
            ActivityViewModel state = f.activityVm;
            if (state == null) {
               Intrinsics.throwUninitializedPropertyAccessException("activityVm");
               throw null;
            }
            String self = f.selectedCall;
            // online is true only when statusFeed.d() yields null; it gates spelling suggestions,
            // Cut and Paste, and it is also handed to the Clear action.
            boolean online = state.statusFeed.getValue() == null;
            PopupMenu popup = f.createPopupMenu(it);
            Menu popupMenu = popup.getMenu();
            MenuCompat.setGroupDividerEnabled(popupMenu, true);
            // Maps each menu item id to its action. Ids must stay distinct across groups (5, 33 to
            // 35, 40, 41, 3000 onward, 9100 onward) because a later put with the same id replaces
            // the earlier action.
            HashMap callbacks = new HashMap<>();
            Intrinsics.checkNotNull(popupMenu);
            if (f.getBooleanPref(true, "js8cfg_spellcheck") && online) {
               EditText editText = f.typingBox;
               if (editText == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                  throw null;
               }
               CharSequence text = editText.getText();
               Regex regex = TextHighlighter.wordPattern;
               String obj2 = text.toString();
               int cursor = f.pageOffset;
               Intrinsics.checkNotNullParameter(obj2, "text");
               // Picks the first match whose span covers the cursor or ends just before it: with a
               // match spanning 4 to 7, cursors 4 through 8 select it, so a cursor right after the
               // word still counts.
               Sequence matches = TextHighlighter.spellPattern.findAll(obj2, 0);
               Iterator sequenceIterator = matches.iterator();
               while (true) {
                  if (!sequenceIterator.hasNext()) {
                     obj = null;
                     break;
                  }
                  obj = sequenceIterator.next();
                  IntRange range = ((MatchResult) obj).getRange();
                  if (cursor >= range.getFirst() && cursor <= range.getLast() + 1) {
                     break;
                  }
               }
               MatchResult matchResultItem = (MatchResult) obj;
               IntRange textRange = matchResultItem != null ? matchResultItem.getRange() : null;
               if (textRange != null) {
                  // b is used as an inclusive end, hence b + 1; uppercasing with Locale.ROOT keeps
                  // the check independent of the device language.
                  String word = text.subSequence(textRange.getFirst(), textRange.getLast() + 1).toString().toUpperCase(Locale.ROOT);
                  Intrinsics.checkNotNullExpressionValue(word, "toUpperCase(...)");
                  String candidate = StringsKt.removePrefix(word, "@");
                  if (!JS8Engine.Companion.jscCorrect(candidate)) {
                     List<String> suggestions = JS8Engine.Companion.jscSuggestions(candidate, 5);
                     // An empty list still gets a disabled item at id 9100 with no entry in
                     // callbacks.
                     if (suggestions.isEmpty()) {
                        popupMenu.add(0, 9100, 0, "No Suggestions").setEnabled(false);
                     }

                     Iterator<String> iterator = suggestions.iterator();
                     int nextId2 = 0;
                     while (iterator.hasNext()) {
                        Object next = iterator.next();
                        int i7 = nextId2 + 1;
                        if (nextId2 < 0) {
                           CollectionsKt.throwIndexOverflow();
                           throw null;
                        } else {
                           String suggestion = (String) next;
                           // Suggestion n gets id 9100 + n and a SuggestionAction holding the
                           // text, the matched range and that suggestion.
                           int adjustedI = 9100 + nextId2;
                           popupMenu.add(0, adjustedI, 0, suggestion);
                           callbacks.put(adjustedI, new SuggestionAction(text, textRange, suggestion, 5));
                           nextId2 = i7;
                        }
                     }
                  }
               }
            }

            boolean hasHistory = false;
            MenuItem item = popupMenu.add(1, 5, 1, "Restore Previous Message");
            ActivityViewModel state2 = f.activityVm;
            if (state2 == null) {
               Intrinsics.throwUninitializedPropertyAccessException("activityVm");
               throw null;
            }
            // Restore is always listed but enabled only when the activity state has a selected
            // call; its callback is registered either way.
            if (state2.selectedCall.length() > 0) {
               hasHistory = true;
            }

            item.setEnabled(hasHistory);
            callbacks.put(5, new MainFragmentActionLambda(f, 15));
            f.dialLabel(popupMenu, self, callbacks);
            long now = System.currentTimeMillis();
            Collection values = state.activityStore.calls.values();
            Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
            List filtered = new ArrayList();
            Iterator iterator2 = values.iterator();

            while (iterator2.hasNext()) {
               Object element = iterator2.next();
               // A limit of 0 keeps every call. Otherwise age is counted in whole minutes by
               // integer division: with a 30-minute limit, a call heard 29 min 59 s ago (29) stays
               // and one heard exactly 30 min ago (30) is dropped.
               if (!(f.maxCallAgeMinutes() != 0)) {
                  filtered.add(element);
               } else {
                  if ((now - ((CallDetail) element).lastHeard) / 60000 < f.maxCallAgeMinutes()) {
                     filtered.add(element);
                  }
               }
            }

            // Keeps only the call strings, in the order the store's values collection gives them.
            ArrayList targets = new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));
            Iterator iterator3 = filtered.iterator();

            while (iterator3.hasNext()) {
               Object next = iterator3.next();
               targets.add(((CallDetail) next).call);
            }

            SubMenu relayMenu = popupMenu.addSubMenu(3, 22, 22, "Relay via...");
            MenuItem item2 = relayMenu.getItem();
            EditText editText2 = f.typingBox;
            if (editText2 == null) {
               Intrinsics.throwUninitializedPropertyAccessException("typingBox");
               throw null;
            }
            CharSequence text = editText2.getText();
            Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
            // The relay submenu is always built, but it is enabled only when there is text in the
            // box and at least one recent call.
            item2.setEnabled(text.length() > 0 && !targets.isEmpty());
            Iterator iterator4 = targets.iterator();
            int nextId4 = 0;

            while (iterator4.hasNext()) {
               Object element2 = iterator4.next();
               int id = nextId4 + 1;
               if (nextId4 < 0) {
                  CollectionsKt.throwIndexOverflow();
                  throw null;
               }

               String targetCall = (String) element2;
               // Relay items take id 3000 + n and order n, each bound to a MainFragmentAction
               // carrying that call.
               int itemId = 3000 + nextId4;
               relayMenu.add(0, itemId, nextId4, targetCall);
               String value = targetCall;
               callbacks.put(itemId, new MainFragmentAction(f, value, 3));
               nextId4 = id;
            }

            // Cut needs both online and a selection, Copy only a selection, and Paste only online;
            // each item gets its own id, order and matching android.R.id constant.
            boolean canCut;
            if (online) {
               TextView textView = f.typingBox;
               if (textView == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("typingBox");
                  throw null;
               }
               canCut = textView.hasSelection();
            } else {
               canCut = false;
            }
            Js8MainFragment.addEditItem(popupMenu, callbacks, f, 33, 30, "Cut", canCut, android.R.id.cut);
            TextView textView2 = f.typingBox;
            if (textView2 == null) {
               Intrinsics.throwUninitializedPropertyAccessException("typingBox");
               throw null;
            }
            Js8MainFragment.addEditItem(popupMenu, callbacks, f, 34, 31, "Copy", textView2.hasSelection(), android.R.id.copy);
            Js8MainFragment.addEditItem(popupMenu, callbacks, f, 35, 32, "Paste", online, android.R.id.paste);
            popupMenu.add(5, 40, 40, "Clear");
            callbacks.put(40, new ClearAction(online, f));
            popupMenu.add(5, 41, 41, "Clear All Lists");
            callbacks.put(41, new MainFragmentActionLambda(f, 16));
            // Set after every item is added, so the listener sees the complete callbacks map.
            popup.setOnMenuItemClickListener(new MenuActionListener(callbacks, 2));
            popup.show();
            return true;
         case 3:
            Js8MainFragment fragment3 = (Js8MainFragment) this.target;
            int i6 = Js8MainFragment.currentPage;
            Intrinsics.checkNotNullParameter(fragment3, "this$0");
            ClickHandler slider = new ClickHandler(fragment3, 16);
            FrameLayout frameLayout = (FrameLayout) fragment3.requireActivity().findViewById(android.R.id.content);
            int[] location = new int[2];
            frameLayout.getLocationOnScreen(location);
            float dp = 248 * fragment3.getResources().getDisplayMetrics().density;
            // lastTextScale and columnWidthScale are used here as screen x and y, made relative to
            // the content layout. y is capped so that 248 dp still fit below the anchor, then
            // floored at 0: at density 2 (496 px), in an 1800 px tall layout at screen top 100, a
            // press at 1700 gives min(1600, 1304) = 1304.
            float y = Math.min(fragment3.columnWidthScale - location[1], frameLayout.getHeight() - dp);
            if (y < 0.0f) {
               y = 0.0f;
            }
            View anchor = new View(fragment3.requireContext());
            anchor.setTag("press_anchor");
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(1, 1);
            float x = fragment3.lastTextScale - (float) location[0];
            // x is floored at 0 the same way; the anchor is a 1-by-1 pixel view tagged
            // press_anchor.
            params.leftMargin = (int) (x >= 0.0f ? x : 0.0f);
            params.topMargin = (int) y;
            frameLayout.addView(anchor, params);
            // Posting defers the AnchorAction to a later turn of the UI thread, after the anchor
            // has been added to the layout.
            anchor.post(new AnchorAction(fragment3, slider, anchor, frameLayout, 4));
            return true;
         default:
            int i8 = Js8TableView.accentColor;
            Js8TableView tableView = (Js8TableView) this.target;
            Intrinsics.checkNotNullParameter(tableView, "this$0");
            // Here the target is the table view itself; the dialog offers Sort By... and Show
            // Columns..., with a TableChoiceListener of kind 0 taking the choice.
            AlertDialog.Builder alert = new AlertDialog.Builder(tableView.getContext());
            CharSequence[] items = new String[]{
                    "Sort By...",
                    "Show Columns..."
            };
            TableChoiceListener listener = new TableChoiceListener(tableView, 0);
            alert.setItems(items, listener);
            alert.show();
            return true;
      }
   }
}
