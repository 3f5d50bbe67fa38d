/*
 * Bundles unrelated callback roles behind one host object, and each method casts host to the type
 * its role needs. The roles cover action presenter and cascading menu listeners, action menu view
 * hooks, a recycler adapter's change notifications, main-activity actions, profile-install result
 * reporting and a map of database migrations. Calling a method on an instance built with a
 * different host fails with ClassCastException. The static createTables and validateSchema define
 * the messages table and check a database against that same definition, so a change to one must be
 * mirrored in the other.
 */
package app.ui2;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.garnedor.example.MainActivity;
import com.garnedor.example.service.NavHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.adapter.RecyclerAdapterBase;
import app.builders.MapCollector;
import app.builders.SetCollector;
import app.checks.NullChecks;
import app.closing.Closeables;
import app.collections.EmptyMaps;
import app.menus.ProviderEntry;
import app.migration.SchemaMigration;
import app.profile.InstallCallback;
import app.schema.ColumnSchema;
import app.schema.ForeignKeyRow;
import app.schema.ForeignKeySchema;
import app.schema.IndexSchema;
import app.schema.TableSchema;
import app.sets.SetsUtil;
import app.sqlite.DecodeResult;
import app.ui4.TransmitViewModel;
import app.validation.ValidationResult;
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
    public void addMigrations(SchemaMigration... migrations) {
        NullChecks.checkParameterNotNull("migrations", migrations);
        for (SchemaMigration migration : migrations) {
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
        NullChecks.throwUninitialized("transmitViewModel");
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
        NullChecks.checkParameterNotNull("text", str);
        MainActivity mainActivity = (MainActivity) this.host;
        TransmitViewModel transmitViewModel = mainActivity.transmitViewModel;
        if (transmitViewModel != null) {
            transmitViewModel.queueMessage(str, null, 100, false);
            MainActivity.onTextQueued(mainActivity);
            return;
        }
        NullChecks.throwUninitialized("transmitViewModel");
        throw null;
    }

    public static void createTables(DecodeResult db) {
        // IF NOT EXISTS lets this run without error on a database that already has these tables
        // and indexes.
        db.execSql("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversationId` TEXT NOT NULL, `direction` INTEGER NOT NULL, `senderCallsign` TEXT, `text` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `snr` INTEGER, `frequency` REAL, `status` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `relayPath` TEXT, `dialHz` INTEGER)");
        db.execSql("CREATE INDEX IF NOT EXISTS `index_messages_conversationId` ON `messages` (`conversationId`)");
        db.execSql("CREATE INDEX IF NOT EXISTS `index_messages_timestamp` ON `messages` (`timestamp`)");
        db.execSql("CREATE INDEX IF NOT EXISTS `index_messages_isRead` ON `messages` (`isRead`)");
        db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42 and overwrites any hash already stored
        // there.
        db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d5c5dc2b1fc3570475162987fc53ad7')");
    }

    // Compares the messages table found in the database with the expected schema.
    public static ValidationResult validateSchema(DecodeResult db) throws IOException {
        // Lists the same twelve columns as createTables. Only id is a primary key, at position 1,
        // and each notNull flag matches its NOT NULL clause.
        HashMap hashMap = new HashMap(12);
        hashMap.put("id", new ColumnSchema(1, 1, "id", "INTEGER", null, true));
        hashMap.put("conversationId", new ColumnSchema(0, 1, "conversationId", "TEXT", null, true));
        hashMap.put("direction", new ColumnSchema(0, 1, "direction", "INTEGER", null, true));
        hashMap.put("senderCallsign", new ColumnSchema(0, 1, "senderCallsign", "TEXT", null, false));
        hashMap.put("text", new ColumnSchema(0, 1, "text", "TEXT", null, true));
        hashMap.put("timestamp", new ColumnSchema(0, 1, "timestamp", "INTEGER", null, true));
        hashMap.put("snr", new ColumnSchema(0, 1, "snr", "INTEGER", null, false));
        hashMap.put("frequency", new ColumnSchema(0, 1, "frequency", "REAL", null, false));
        hashMap.put("status", new ColumnSchema(0, 1, "status", "INTEGER", null, true));
        hashMap.put("isRead", new ColumnSchema(0, 1, "isRead", "INTEGER", null, true));
        hashMap.put("relayPath", new ColumnSchema(0, 1, "relayPath", "TEXT", null, false));
        hashMap.put("dialHz", new ColumnSchema(0, 1, "dialHz", "INTEGER", null, false));
        // No foreign keys are expected, so any key found on the table makes the schemas differ.
        HashSet foreignKeySet = new HashSet(0);
        // The three expected indexes match those made by createTables: each is on one ascending
        // column and none is unique.
        HashSet indexSet = new HashSet(3);
        indexSet.add(new IndexSchema("index_messages_conversationId", false, Arrays.asList("conversationId"), Arrays.asList("ASC")));
        indexSet.add(new IndexSchema("index_messages_timestamp", false, Arrays.asList("timestamp"), Arrays.asList("ASC")));
        indexSet.add(new IndexSchema("index_messages_isRead", false, Arrays.asList("isRead"), Arrays.asList("ASC")));
        TableSchema expected = new TableSchema(hashMap, foreignKeySet, indexSet);

        Cursor columnCursor = db.query("PRAGMA table_info(`messages`)");
        Map columns;
        try {
            // A result with no columns yields an empty map, which cannot match the twelve expected
            // columns.
            if (columnCursor.getColumnCount() <= 0) {
                columns = EmptyMaps.INSTANCE;
            } else {
                int nameIndex = columnCursor.getColumnIndex("name");
                int typeIndex = columnCursor.getColumnIndex("type");
                int notNullIndex = columnCursor.getColumnIndex("notnull");
                int primaryKeyIndex = columnCursor.getColumnIndex("pk");
                int defaultValueIndex = columnCursor.getColumnIndex("dflt_value");
                MapCollector columnCollector = new MapCollector();
                while (columnCursor.moveToNext()) {
                    String name = columnCursor.getString(nameIndex);
                    String type = columnCursor.getString(typeIndex);
                    // SQLite reports notnull as 0 or 1, and pk as the column's 1-based position in
                    // the primary key, or 0 for other columns.
                    boolean notNull = columnCursor.getInt(notNullIndex) != 0;
                    int primaryKeyPosition = columnCursor.getInt(primaryKeyIndex);
                    String defaultValue = columnCursor.getString(defaultValueIndex);
                    NullChecks.checkValueNotNull("name", name);
                    NullChecks.checkValueNotNull("type", type);
                    columnCollector.put(name, new ColumnSchema(primaryKeyPosition, 2, name, type, defaultValue, notNull));
                }
                columns = columnCollector.build();
            }
        } catch (Throwable th) {
            // On any failure the cursor is closed with the original throwable passed along, and
            // that throwable is then rethrown. On success the close that follows runs instead.
            try {
                throw th;
            } catch (Throwable th2) {
                Closeables.closeFinally(columnCursor, th);
                throw th2;
            }
        }
        columnCursor.close();

        Cursor foreignKeyCursor = db.query("PRAGMA foreign_key_list(`messages`)");
        SetCollector foreignKeys;
        try {
            int idIndex = foreignKeyCursor.getColumnIndex("id");
            int seqIndex = foreignKeyCursor.getColumnIndex("seq");
            int tableIndex = foreignKeyCursor.getColumnIndex("table");
            int onDeleteIndex = foreignKeyCursor.getColumnIndex("on_delete");
            int onUpdateIndex = foreignKeyCursor.getColumnIndex("on_update");
            // All rows are read up front so that the columns of a multi-column key can be
            // gathered. The cursor is then rewound to before the first row for the loop below.
            Iterable rows = NavHelper.readForeignKeyRows(foreignKeyCursor);
            foreignKeyCursor.moveToPosition(-1);
            SetCollector foreignKeyCollector = new SetCollector();
            while (foreignKeyCursor.moveToNext()) {
                // Only the row with seq 0 starts a key. For example, a key with id 0 over two
                // columns has rows (id 0, seq 0) and (id 0, seq 1), which give one
                // ForeignKeySchema whose from and to lists hold both columns in the order
                // readForeignKeyRows returned them.
                if (foreignKeyCursor.getInt(seqIndex) == 0) {
                    int id = foreignKeyCursor.getInt(idIndex);
                    ArrayList fromColumns = new ArrayList();
                    ArrayList toColumns = new ArrayList();
                    ArrayList matchingRows = new ArrayList();
                    for (Object candidate : rows) {
                        ForeignKeyRow candidateRow = (ForeignKeyRow) candidate;
                        if (candidateRow.id == id) {
                            matchingRows.add(candidate);
                        }
                    }
                    Iterator iterator = matchingRows.iterator();
                    while (iterator.hasNext()) {
                        ForeignKeyRow row = (ForeignKeyRow) iterator.next();
                        fromColumns.add(row.from);
                        toColumns.add(row.to);
                    }
                    // table, on_delete and on_update must be non-null, or the null check throws
                    // and the cursor is closed.
                    String table = foreignKeyCursor.getString(tableIndex);
                    NullChecks.checkValueNotNull("cursor.getString(tableColumnIndex)", table);
                    String onDelete = foreignKeyCursor.getString(onDeleteIndex);
                    NullChecks.checkValueNotNull("cursor.getString(onDeleteColumnIndex)", onDelete);
                    String onUpdate = foreignKeyCursor.getString(onUpdateIndex);
                    NullChecks.checkValueNotNull("cursor.getString(onUpdateColumnIndex)", onUpdate);
                    foreignKeyCollector.add(new ForeignKeySchema(table, onDelete, onUpdate, fromColumns, toColumns));
                }
            }
            foreignKeys = SetsUtil.build(foreignKeyCollector);
        } catch (Throwable th3) {
            try {
                throw th3;
            } catch (Throwable th4) {
                Closeables.closeFinally(foreignKeyCursor, th3);
                throw th4;
            }
        }
        foreignKeyCursor.close();

        Cursor indexCursor = db.query("PRAGMA index_list(`messages`)");
        SetCollector indices;
        try {
            int nameIndex = indexCursor.getColumnIndex("name");
            int originIndex = indexCursor.getColumnIndex("origin");
            int uniqueIndex = indexCursor.getColumnIndex("unique");
            // If the index list lacks any of these columns, indices is null instead of a set.
            if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                indices = null;
            } else {
                SetCollector indexCollector = new SetCollector();
                boolean complete = true;
                while (indexCursor.moveToNext()) {
                    // Only indexes with origin "c", those made by CREATE INDEX, are compared.
                    // Indexes that SQLite creates for UNIQUE or PRIMARY KEY constraints are
                    // skipped.
                    if ("c".equals(indexCursor.getString(originIndex))) {
                        String indexName = indexCursor.getString(nameIndex);
                        boolean unique = indexCursor.getInt(uniqueIndex) == 1;
                        NullChecks.checkValueNotNull("name", indexName);
                        IndexSchema index = NavHelper.readIndex(db, indexName, unique);
                        // A null from readIndex stops the scan and sets indices to null rather
                        // than keeping a partial set.
                        if (index == null) {
                            complete = false;
                            break;
                        }
                        indexCollector.add(index);
                    }
                }
                indices = complete ? SetsUtil.build(indexCollector) : null;
            }
        } catch (Throwable th5) {
            try {
                throw th5;
            } catch (Throwable th6) {
                Closeables.closeFinally(indexCursor, th5);
                throw th6;
            }
        }
        indexCursor.close();

        TableSchema found = new TableSchema(columns, foreignKeys, indices);
        // On a mismatch the message holds both schemas in full, so the difference can be seen.
        if (!expected.equals(found)) {
            return new ValidationResult(false, "messages(com.garnedor.example.data.MessageEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        // A match carries no message.
        return new ValidationResult(true, null);
    }
}
