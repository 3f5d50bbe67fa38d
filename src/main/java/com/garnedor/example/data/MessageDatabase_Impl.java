/*
 * Concrete messages database. It watches a single table, "messages", with no shadow tables or
 * views. It opens the file "js8_messages.db" at schema version 3 through a framework open helper
 * whose callback is bound to this database. The DAO is created lazily and then reused for the
 * database's lifetime. It has no auto-migrations or auto-migration specs, and it registers the DAO
 * class with an empty list of type converters.
 */
package com.garnedor.example.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.data.messages.MessageDao_Impl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

public final class MessageDatabase_Impl extends MessageDatabase {
   public volatile MessageDao_Impl _messageDao;

   @Override
   public final InvalidationTracker createInvalidationTracker() {
      // Both maps are empty because the tracker only needs the table name.
      HashMap shadowTablesMap = new HashMap(0);
      HashMap viewTables = new HashMap(0);
      return new InvalidationTracker(this, shadowTablesMap, viewTables, "messages");
   }

   @Override
   public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      MessagesOpenDelegate _callback = new MessagesOpenDelegate(this);
      // The version, configuration and callback are gathered into one object before it is handed
      // to the framework helper. Raising the version number makes that helper see a schema change
      // on the next open.
      RoomOpenHelper _config = new RoomOpenHelper(configuration, _callback, MessagesOpenDelegate.IDENTITY_HASH, MessagesOpenDelegate.IDENTITY_HASH);
      // The configuration holds the context untyped, so it is cast here. Anything other than a
      // Context fails with a ClassCastException.
      Context context = (Context) configuration.context;
      return new FrameworkSQLiteOpenHelper(context, "js8_messages.db", _config);
   }

   @Override
   public final List getAutoMigrations(Map autoMigrationSpecs) {
      return new ArrayList();
   }

   @Override
   public final Set getRequiredAutoMigrationSpecs() {
      return new HashSet();
   }

   @Override
   public final Map getRequiredTypeConverters() {
      Map colJson = new HashMap();
      colJson.put(MessageDao_Impl.class, Collections.emptyList());
      return colJson;
   }

   @Override
   public final MessageDao_Impl getMessageDao() {
      // Double-checked creation. The volatile read skips the lock once the DAO exists, and the
      // second check under the lock keeps two threads from building separate DAOs.
      if (this._messageDao != null) {
         return this._messageDao;
      } else {
         synchronized(this) {
            if (this._messageDao == null) {
               this._messageDao = new MessageDao_Impl(this);
            }

            return this._messageDao;
         }
      }
   }

   @Override
   public final void clearAllTables() {
      assertNotMainThread();
      SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
      try {
         beginTransaction();
         db.execSQL("DELETE FROM `messages`");
         setTransactionSuccessful();
      } finally {
         endTransaction();
      }
   }

   // Called by MessagesOpenDelegate.onOpen: keeps the open database and starts the tracker on it.
   final void onOpen(SupportSQLiteDatabase db) {
      mDatabase = db;
      internalInitInvalidationTracker(db);
   }
}
