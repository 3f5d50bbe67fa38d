/*
 * Bundles unrelated callback roles behind one host object, and each method casts host to the type
 * its role needs. The roles cover action presenter and cascading menu listeners, action menu view
 * hooks, a recycler adapter's change notifications, main-activity actions, profile-install result
 * reporting and a map of database migrations. Calling a method on an instance built with a
 * different host fails with ClassCastException. Its database role (createTables, validateSchema)
 * stands in com.garnedor.example.data.MessagesOpenDelegate.
 */
package app.ui2;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.room.migration.Migration;

import com.garnedor.example.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.adapter.RecyclerAdapterBase;
import app.menus.ProviderEntry;
import app.profile.InstallCallback;
import app.ui4.TransmitViewModel;
import app.widget.ActionPresenter;
import app.widget.AprsPacketSink;
import app.widget.ItemClickListener;
import app.widget.MenuHoverListener;
import app.widget.ToolbarCallbacks;

public class MessagesDatabaseCallback implements MenuHoverListener, InstallCallback, MenuCallback, ServiceActionTask, AprsPacketSink {
    /**
     * Cast afresh on every call. The no-arg constructor supplies a LinkedHashMap, which only
     * addMigrations can work with.
     */
    public final Object host;

    public MessagesDatabaseCallback(Object host) {
        this.host = host;
    }

    public MessagesDatabaseCallback() {
        this.host = new LinkedHashMap<>();
    }

    @Override
    public void onMenuModeChange(int i) {
    }

    @Override
    public void onMenuClosed(PredicateWrapper menu, boolean closeAll) {
        // Closing a nested menu also closes the root of its parent's chain, so the whole tree goes
        // away together.
        if (menu instanceof NestedMenu) {
            ((NestedMenu) menu).parentMenu.rootMenu().close(false);
        }
        // The presenter's callback, if any, is told afterwards with the original arguments.
        MenuCallback callback = ((ActionPresenter) this.host).callback;
        if (callback != null) {
            callback.onMenuClosed(menu, closeAll);
        }
    }

    /**
     * Cancels only the delayed work that onItemHoverEnter posted with this menu as its token, so
     * leaving an item stops its pending switch.
     */
    @Override
    public void onItemHoverExit(PredicateWrapper menu, MenuEntry item) {
        ((CascadingMenu) this.host).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void onHoverChanged(int i) {
    }

    /**
     * Keeps migrations in a TreeMap stored under key 2 of the host map, created on first use.
     * Every migration is put under key 3, so each later one replaces the earlier one and a warning
     * is logged. A null array fails the parameter check before anything is stored.
     */
    public void addMigrations(Migration... migrations) {
        Intrinsics.checkNotNullParameter(migrations, "migrations");
        for (Migration migration : migrations) {
            TreeMap treeMap = (TreeMap) ((LinkedHashMap) this.host).get(2);
            if (treeMap == null) {
                treeMap = new TreeMap();
                ((LinkedHashMap) this.host).put(2, treeMap);
            }
            if (treeMap.containsKey(3)) {
                Log.w("ROOM", "Overriding migration " + treeMap.get(3) + " with " + migration);
            }
            treeMap.put(3, migration);
        }
    }

    @Override
    public boolean onSubMenuSelected(PredicateWrapper menu) {
        ActionPresenter presenter = (ActionPresenter) this.host;
        // The presenter's own root menu is not handled as a submenu selection.
        if (menu == presenter.menu) {
            return false;
        }
        // Any other menu is cast to NestedMenu, and its item id is saved in openSubMenuId before
        // delegating. The id is therefore recorded even when no callback is set.
        presenter.openSubMenuId = ((NestedMenu) menu).item.id;
        MenuCallback callback = presenter.callback;
        if (callback != null) {
            return callback.onSubMenuSelected(menu);
        }
        return false;
    }

    @Override
    public void onInstallResult(int i, Serializable serializable) {
        String message;
        // Maps the result code to its name. Code 9 and any unknown code log an empty message.
        switch (i) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with serializable cast to Throwable, so for those
        // codes the caller must pass a Throwable or null. The receiver's result code is set for
        // every code.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", message, (Throwable) serializable);
        } else {
            Log.d("ProfileInstaller", message);
        }
        ((ProfileInstallReceiver) this.host).setResultCode(i);
    }

    @Override
    public void onItemHoverEnter(PredicateWrapper menu, MenuEntry item) {
        CascadingMenu cascadingMenu = (CascadingMenu) this.host;
        // A null token clears every pending callback on the handler, so entering any item cancels
        // a switch that was scheduled from another.
        cascadingMenu.handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = cascadingMenu.menus;
        int size = arrayList.size();
        int i = 0;
        // Linear search for the entry whose menu is the hovered one. i ends at -1 when the menu is
        // not in the list, and then nothing is posted.
        while (true) {
            if (i < size) {
                if (menu == ((PopupEntry) arrayList.get(i)).menu) {
                    break;
                }
                i++;
            } else {
                i = -1;
                break;
            }
        }
        if (i != -1) {
            // With three open entries, hovering in the menu at index 1 hands the entry at index 2
            // to the runnable. Hovering in the menu at index 2 hands it null.
            int next = i + 1;
            // Posted with the menu as its token, 200 ms ahead on the uptime clock, so
            // onItemHoverExit can cancel it by that token before it runs.
            cascadingMenu.handler.postAtTime(new MenuItemRunnable(this, next < arrayList.size() ? (PopupEntry) arrayList.get(next) : null, item, menu), menu, SystemClock.uptimeMillis() + 200);
        }
    }

    @Override
    public void onDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public boolean hasVisibleActions(PredicateWrapper menu, MenuItem menuItem) {
        // Returns true as soon as one provider's onSelected returns true. A null z listener or an
        // empty provider list gives false. The copy-on-write list is iterated over a snapshot, so
        // providers added during the loop are not seen.
        ItemClickListener listener = ((ActionMenuView) this.host).z;
        if (listener != null) {
            for (ProviderEntry entry : (CopyOnWriteArrayList<ProviderEntry>) ((ToolbarCallbacks) listener).owner.menuHost.providers) {
                if (entry.provider.onSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes the arguments unchanged to the adapter's observable.
     */
    public void notifyItemMoved(int i, int i2) {
        ((RecyclerAdapterBase) this.host).observable.notifyMoved(i, i2);
    }

    @Override
    public void onMenuChanged(PredicateWrapper menu) {
        // Does nothing when u is null.
        ToolbarCallbacks callbacks = ((ActionMenuView) this.host).u;
        if (callbacks != null) {
            callbacks.onMenuChanged(menu);
        }
    }

    /**
     * Like notifyItemMoved, passes the arguments unchanged to the adapter's observable.
     */
    public void notifyItemRangeChanged(int i, int i2) {
        ((RecyclerAdapterBase) this.host).observable.notifyRangeChanged(i, i2);
    }

    public int getTransmitCount() {
        MainActivity mainActivity = (MainActivity) this.host;
        TransmitViewModel transmitViewModel = mainActivity.transmitViewModel;
        if (transmitViewModel != null) {
            // A null current list counts as 0.
            List list = (List) transmitViewModel.outgoing.current();
            return list != null ? list.size() : 0;
        }
        // When transmitViewModel is unset the method never returns a value: throwUninitialized is
        // called, and if it returns, a NullPointerException is thrown.
        Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
        throw null;
    }

    public void openMainActivity() {
        MainActivity mainActivity = (MainActivity) this.host;
        mainActivity.startActivity(new Intent(mainActivity, MainActivity.class).addFlags(268566528));
    }

    /**
     * Rejects a null text first. The activity is notified only after the message is queued, and an
     * unset transmitViewModel throws as in getTransmitCount.
     */
    public void sendText(String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        MainActivity mainActivity = (MainActivity) this.host;
        TransmitViewModel transmitViewModel = mainActivity.transmitViewModel;
        if (transmitViewModel != null) {
            transmitViewModel.queueMessage(str, null, 100, false);
            MainActivity.onTextQueued(mainActivity);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("transmitViewModel");
        throw null;
    }
}
