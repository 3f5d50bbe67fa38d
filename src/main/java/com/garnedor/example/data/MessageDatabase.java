/*
 * Base class for the messages database. It owns the SQLite open helper, the query and transaction
 * executors, the invalidation tracker and the DAO instance that subclasses create. A subclass
 * supplies the tracker, the open helper and the DAO. openHelper must be assigned before any access
 * method runs, or getOpenHelper fails. Every write path refuses the UI thread. Transactions follow
 * an order of calls: beginTransaction opens one, setTransactionSuccessful marks it successful, and
 * endTransaction actually ends it and queues a tracker refresh once no transaction
 * remains open.
 */
package com.garnedor.example.data;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import java.util.concurrent.Executor;

import androidx.room.DatabaseConfiguration;
import androidx.room.DelegatingOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.TransactionExecutor;
import androidx.room.migration.Migration;

import app.data.messages.MessageDao;
import app.data.messages.MessageStore;
import app.data.messages.MessageDao_Impl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;

import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;

public abstract class MessageDatabase extends RoomDatabase {
   public static final MessageStore initLock = MessageStore.INSTANCE;
   // Brings a version-2 table to version 3 by adding relayPath and dialHz, the two nullable
   // columns that end the row.
   public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
      @Override
      public void migrate(SupportSQLiteDatabase db) {
         db.execSQL("ALTER TABLE `messages` ADD COLUMN `relayPath` TEXT");
         db.execSQL("ALTER TABLE `messages` ADD COLUMN `dialHz` INTEGER");
      }
   };
   public Executor queryExecutor;
   public TransactionExecutor transactionExecutor;
   public SupportSQLiteOpenHelper openHelper;
   public ArrayList callbacks;
   /**
    * This initializer runs inside the base constructor, before any subclass field is assigned. An
    * override of createInvalidationTracker must therefore not read subclass state.
    */
   public final InvalidationTracker invalidationTracker = this.getInvalidationTracker();
   public final LinkedHashMap autoMigrations = new LinkedHashMap();
   public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
   public final ThreadLocal suspendingTransactionContext = this.getSuspendingTransactionId();
   public final Map typeConverters;
   public final LinkedHashMap daoCache;
   public static volatile MessageDatabase instance;

   public static MessageDatabase getDatabase(Context context) {
      return MessageStore.INSTANCE.getDatabase(context);
   }

   // Walks through delegating helpers until one of the requested type is found.
   public static Object findInstance(Class klass, SupportSQLiteOpenHelper openHelper) {
      if (klass.isInstance(openHelper)) {
         return openHelper;
      }
      if (openHelper instanceof DelegatingOpenHelper) {
         return findInstance(klass, ((DelegatingOpenHelper) openHelper).getDelegate());
      }
      return null;
   }

   public MessageDatabase() {
      // The type-converter map is synchronized because it may be filled and read from different
      // threads.
      Map map = Collections.synchronizedMap(new LinkedHashMap());
      Intrinsics.checkNotNullExpressionValue(map, "synchronizedMap(mutableMapOf())");
      typeConverters = map;
      daoCache = new LinkedHashMap();
   }

   /**
    * Compares threads rather than loopers. Any thread other than the main looper's thread passes,
    * whether or not it has a looper of its own.
    */
   public final void assertNotMainThread() {
      Looper mainLooper = Looper.getMainLooper();
      Thread mainThread = mainLooper.getThread();
      if (mainThread == Thread.currentThread()) {
         throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
      }
   }

   @Override
   public final void beginTransaction() {
      this.assertNotMainThread();
      this.assertNotMainThread();
      SupportSQLiteDatabase db = this.getOpenHelper().getWritableDatabase();
      this.invalidationTracker.syncTriggers$room_runtime_release(db);
      // With write-ahead logging, a non-exclusive transaction is begun so that readers on other
      // connections are not blocked while it stays open.
      if (db.isWriteAheadLoggingEnabled()) {
         db.beginTransactionNonExclusive();
      } else {
         db.beginTransaction();
      }
   }

   public List getAutoMigrations(Map autoMigrationSpecs) {
      Intrinsics.checkNotNullParameter(autoMigrationSpecs, "autoMigrationSpecs");
      return EmptyList.INSTANCE;
   }

   /**
    * Fails instead of returning null when openHelper was never assigned. The throw after the call
    * guarantees the method cannot fall through.
    */
   @Override
   public final SupportSQLiteOpenHelper getOpenHelper() {
      SupportSQLiteOpenHelper helper = super.getOpenHelper();
      if (helper != null) {
         return helper;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("internalOpenHelper");
         throw null;
      }
   }

   @Override
   public Set getRequiredAutoMigrationSpecs() {
      return EmptySet.INSTANCE;
   }

   @Override
   public Map getRequiredTypeConverters() {
      return MapsKt.emptyMap();
   }

   // Ends the current transaction and schedules an invalidation refresh once no transaction is left open.
   @Override
   public final void endTransaction() {
      this.getOpenHelper().getWritableDatabase().endTransaction();
      if (!this.getOpenHelper().getWritableDatabase().inTransaction()) {
         InvalidationTracker tracker = this.invalidationTracker;
         // The compare-and-set queues at most one refresh while the flag stays set. Later calls
         // made before it is cleared queue nothing more.
         if (tracker.getPendingRefresh().compareAndSet(false, true)) {
            Executor executor = this.getQueryExecutor();
            if (executor == null) {
               Intrinsics.throwUninitializedPropertyAccessException("internalQueryExecutor");
               throw null;
            }
            executor.execute(tracker.refreshRunnable);
         }
      }
   }

   /**
    * Returns false both when no database has been assigned yet and when the assigned one has been
    * closed.
    */
   @Override
   public final boolean isOpen() {
      SupportSQLiteDatabase db = this.mDatabase;
      boolean open;
      if (db != null && db.isOpen()) {
         open = true;
      } else {
         open = false;
      }

      return open;
   }

   @Override
   public final Cursor query(SupportSQLiteQuery query, CancellationSignal signal) {
      Intrinsics.checkNotNullParameter(query, "query");
      assertNotMainThread();
      // A thread that carries a suspending-transaction context but whose connection is no longer
      // in a transaction is refused. This keeps queries from running outside the transaction they
      // were meant for.
      if (!this.getOpenHelper().getWritableDatabase().inTransaction() && suspendingTransactionContext.get() != null) {
         throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
      } else {
         return this.getOpenHelper().getWritableDatabase().query(query);
      }
   }

   public abstract InvalidationTracker createInvalidationTracker();

   public abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

   /**
    * As its name says, this only marks the current transaction successful. The transaction stays
    * open until endTransaction ends it, and marking must happen before that point for
    * the work to be committed.
    */
   @Override
   public final void setTransactionSuccessful() {
      this.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
   }

   public abstract MessageDao_Impl getMessageDao();

   public MessageDao messageDao() {
      return getMessageDao();
   }
}
