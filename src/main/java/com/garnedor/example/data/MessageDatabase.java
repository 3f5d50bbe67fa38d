/*
 * Base class for the messages database. It owns the SQLite open helper, the query and transaction
 * executors, the invalidation tracker and the DAO instance that subclasses create. A subclass
 * supplies the tracker, the open helper and the DAO. openHelper must be assigned before any access
 * method runs, or getOpenHelper fails. Every write path refuses the UI thread. Transactions follow
 * an order of calls: clearAllTables opens one, endTransaction marks it successful, and
 * refreshInvalidationTracker actually ends it and queues a tracker refresh once no transaction
 * remains open.
 */
package com.garnedor.example.data;

import jvm.Intrinsics;

import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.coroutine.DelegatingOpenHelper;
import app.coroutine.InvalidationTracker;
import app.coroutine.TransactionExecutor;

import executor.QueryExecutor;

import support.ContainerHolder;

import app.data.messages.MessageStore;
import app.data.messages.MessageDao_Impl;
import app.data.messages.MessageMutex;

import sqlite.SupportSQLiteOpenHelper;
import sqlite.SupportSQLiteQuery;

import framework.FrameworkSQLiteDatabase;

import collections.EmptyList;
import collections.EmptySet;
import collections.EmptyMap;

public abstract class MessageDatabase {
   public static final MessageStore initLock = new MessageStore();
   public static final MessageMutex mutex = new MessageMutex();
   public volatile FrameworkSQLiteDatabase database;
   public QueryExecutor queryExecutor;
   public TransactionExecutor transactionExecutor;
   public SupportSQLiteOpenHelper openHelper;
   public ArrayList callbacks;
   /**
    * This initializer runs inside the base constructor, before any subclass field is assigned. An
    * override of createInvalidationTracker must therefore not read subclass state.
    */
   public final InvalidationTracker invalidationTracker = this.createInvalidationTracker();
   public final LinkedHashMap autoMigrations = new LinkedHashMap();
   public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
   public final ThreadLocal suspendingTransactionContext = new ThreadLocal();
   public final Map typeConverters;
   public final LinkedHashMap daoCache;
   public static volatile MessageDatabase _instance;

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
      Intrinsics.d("synchronizedMap(mutableMapOf())", map);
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

   public final void clearAllTables() {
      this.assertNotMainThread();
      this.assertNotMainThread();
      FrameworkSQLiteDatabase db = this.getOpenHelper().getWritableDatabase();
      this.invalidationTracker.syncTriggers(db);
      // With write-ahead logging, a non-exclusive transaction is begun so that readers on other
      // connections are not blocked while it stays open.
      if (db.isWriteAheadLoggingEnabled()) {
         db.beginTransactionNonExclusive();
      } else {
         db.beginTransaction();
      }
   }

   public List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
      Intrinsics.e("autoMigrationSpecs", autoMigrationSpecs);
      return EmptyList.INSTANCE;
   }

   /**
    * Fails instead of returning null when openHelper was never assigned. The throw after the call
    * guarantees the method cannot fall through.
    */
   public final SupportSQLiteOpenHelper getOpenHelper() {
      SupportSQLiteOpenHelper helper = this.openHelper;
      if (helper != null) {
         return helper;
      } else {
         Intrinsics.h("internalOpenHelper");
         throw null;
      }
   }

   public Set getAutoMigrationSpecs() {
      return EmptySet.INSTANCE;
   }

   public Map getTypeConverters() {
      return EmptyMap.INSTANCE;
   }

   // Ends the current transaction and schedules an invalidation refresh once no transaction is left open.
   public final void refreshInvalidationTracker() {
      this.getOpenHelper().getWritableDatabase().endTransaction();
      if (!this.getOpenHelper().getWritableDatabase().inTransaction()) {
         InvalidationTracker tracker = this.invalidationTracker;
         // The compare-and-set queues at most one refresh while the flag stays set. Later calls
         // made before it is cleared queue nothing more.
         if (tracker.pendingRefresh.compareAndSet(false, true)) {
            QueryExecutor executor = tracker.database.queryExecutor;
            if (executor == null) {
               Intrinsics.h("internalQueryExecutor");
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
   public final boolean isOpen() {
      FrameworkSQLiteDatabase db = this.database;
      boolean open;
      if (db != null && db.delegate.isOpen()) {
         open = true;
      } else {
         open = false;
      }

      return open;
   }

   public final Cursor query(SupportSQLiteQuery query) {
      Intrinsics.e("query", query);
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

   public abstract SupportSQLiteOpenHelper createOpenHelper(ContainerHolder configuration);

   /**
    * Despite its name, this only marks the current transaction successful. The transaction stays
    * open until refreshInvalidationTracker ends it, and marking must happen before that point for
    * the work to be committed.
    */
   public final void endTransaction() {
      this.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
   }

   public abstract MessageDao_Impl getMessageDao();
}
