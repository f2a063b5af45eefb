/*
 * Stores and reads rows of the `store_stock` table, each keyed by `id` and tied to a `storeId` and
 * `productId`, on behalf of the `StoreStockDao` interface. Single-row insert and update run as
 * suspend calls, each in its own write transaction, through two statement adapters built once in
 * the constructor. The compound stock operations hand their work back to the interface's default
 * bodies and wrap them in `withTransaction`, so every query those bodies make commits or rolls
 * back as one unit. Reads are either Flows that re-query whenever `store_stock` changes, or a
 * one-shot lookup by store and product that yields null when nothing matches.
 */
package com.syvovio.app.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syvovio.app.data.local.entity.StoreStockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StoreStockDao_Impl implements StoreStockDao {
  // The single database that every adapter, transaction and query in this class runs against.
  private final RoomDatabase __db;

  // Compiles the insert SQL from `createQuery` and reuses that statement across calls to `insert`.
  private final EntityInsertionAdapter<StoreStockEntity> __insertionAdapterOfStoreStockEntity;

  // Reuses the update SQL across calls to `update`; rows are matched on `id` alone.
  private final EntityDeletionOrUpdateAdapter<StoreStockEntity> __updateAdapterOfStoreStockEntity;

  // Both adapters are created here so they exist before any DAO method runs, and each one is bound
  // to the same `__db`.
  public StoreStockDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoreStockEntity = new EntityInsertionAdapter<StoreStockEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite picks a fresh rowid. For example,
        // an entity with id 0 gets the next free rowid, while id 7 is written as 7. On a
        // constraint conflict, ABORT makes the statement throw.
        return "INSERT OR ABORT INTO `store_stock` (`id`,`storeId`,`productId`,`dititip`,`terjual`,`retur`,`kadaluarsa`,`tercatat`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final StoreStockEntity entity) {
        // The parameter indices 1 to 8 must follow the column order in `createQuery`; reordering
        // either side would write values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStoreId());
        statement.bindLong(3, entity.getProductId());
        statement.bindLong(4, entity.getDititip());
        statement.bindLong(5, entity.getTerjual());
        statement.bindLong(6, entity.getRetur());
        statement.bindLong(7, entity.getKadaluarsa());
        statement.bindLong(8, entity.getTercatat());
      }
    };
    this.__updateAdapterOfStoreStockEntity = new EntityDeletionOrUpdateAdapter<StoreStockEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The first eight placeholders set every column. The last one is the key that picks the
        // row to change.
        return "UPDATE OR ABORT `store_stock` SET `id` = ?,`storeId` = ?,`productId` = ?,`dititip` = ?,`terjual` = ?,`retur` = ?,`kadaluarsa` = ?,`tercatat` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final StoreStockEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStoreId());
        statement.bindLong(3, entity.getProductId());
        statement.bindLong(4, entity.getDititip());
        statement.bindLong(5, entity.getTerjual());
        statement.bindLong(6, entity.getRetur());
        statement.bindLong(7, entity.getKadaluarsa());
        statement.bindLong(8, entity.getTercatat());
        // The ninth parameter is the WHERE key, taken from the same getter as parameter 1, so the
        // row keeps its id. If no row has that id, nothing changes and no error is raised.
        statement.bindLong(9, entity.getId());
      }
    };
  }

  // `CoroutinesRoom.execute` with `true` runs the Callable on Room's transaction executor and
  // suspends the caller until it finishes. The result delivered to the caller is the rowid of the
  // new row.
  @Override
  public Object insert(final StoreStockEntity stock, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // `endTransaction` in `finally` commits only if `setTransactionSuccessful` was reached. If
        // the insert throws, the transaction is rolled back and the exception goes on to the
        // coroutine.
        __db.beginTransaction();
        try {
          // `insertAndReturnId` returns the rowid SQLite assigned, which is the generated id when
          // the entity's id was 0.
          final Long _result = __insertionAdapterOfStoreStockEntity.insertAndReturnId(stock);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Works the same way as `insert`, except the result is `Unit`, so the caller cannot see how many
  // rows were matched.
  @Override
  public Object update(final StoreStockEntity stock, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // `handle` returns the count of changed rows; it is dropped here.
          __updateAdapterOfStoreStockEntity.handle(stock);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object addReceivedQty(final long storeId, final long productId, final int qty,
      final Continuation<? super Unit> $completion) {
    // The real logic is the interface default body in `DefaultImpls`. Passing `this` lets that
    // body call this DAO's own queries, and `withTransaction` keeps all of those calls in one
    // transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> StoreStockDao.DefaultImpls.addReceivedQty(StoreStockDao_Impl.this, storeId, productId, qty, __cont), $completion);
  }

  @Override
  public Object applySalesUpdate(final long storeId, final long productId, final int terjual,
      final int retur, final int kadaluarsa, final int opname,
      final Continuation<? super Unit> $completion) {
    // Same transactional delegation as `addReceivedQty`. All six values are passed through
    // unchanged and in the same order as the interface signature, so reordering them here would
    // mix up the arguments.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> StoreStockDao.DefaultImpls.applySalesUpdate(StoreStockDao_Impl.this, storeId, productId, terjual, retur, kadaluarsa, opname, __cont), $completion);
  }

  @Override
  public Object applyCollectOpname(final long storeId, final long productId, final int aktual,
      final int tarik, final Continuation<? super Unit> $completion) {
    // The default body receives `aktual` and `tarik` exactly as the caller gave them. Whatever it
    // reads and writes commits together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> StoreStockDao.DefaultImpls.applyCollectOpname(StoreStockDao_Impl.this, storeId, productId, aktual, tarik, __cont), $completion);
  }

  @Override
  public Object applyTitipAdjustment(final long storeId, final long productId, final int qtyTitip,
      final int qtyTarik, final Continuation<? super Integer> $completion) {
    // The Integer given to the caller is whatever the default body returns; `withTransaction`
    // passes it through after the commit.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> StoreStockDao.DefaultImpls.applyTitipAdjustment(StoreStockDao_Impl.this, storeId, productId, qtyTitip, qtyTarik, __cont), $completion);
  }

  @Override
  public Object reverseTitipAdjustment(final long storeId, final long productId,
      final int qtyTitip, final int qtyTarik, final Continuation<? super Unit> $completion) {
    // Runs in its own transaction, separate from any earlier `applyTitipAdjustment` call, so the
    // two only balance if the caller passes matching quantities.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> StoreStockDao.DefaultImpls.reverseTitipAdjustment(StoreStockDao_Impl.this, storeId, productId, qtyTitip, qtyTarik, __cont), $completion);
  }

  @Override
  public Object reverseCollectOpname(final long storeId, final long productId,
      final int restoreTercatat, final int terjualDelta,
      final Continuation<? super Unit> $completion) {
    // The default body gets `restoreTercatat` and `terjualDelta` in that order inside one
    // transaction, so a failure part-way leaves the row unchanged.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> StoreStockDao.DefaultImpls.reverseCollectOpname(StoreStockDao_Impl.this, storeId, productId, restoreTercatat, terjualDelta, __cont), $completion);
  }

  @Override
  public Flow<List<StoreStockEntity>> observeByStore(final long storeId) {
    // Only rows for the given store are returned, in whatever order SQLite produces, because there
    // is no ORDER BY.
    final String _sql = "SELECT * FROM store_stock WHERE storeId = ?";
    // The statement is acquired and bound once, outside the Callable, because every re-run of the
    // flow reuses the same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, storeId);
    // `false` means the query runs without a transaction. Listing `store_stock` makes Room re-run
    // `call` and emit a new list after each committed change to that table, including the inserts
    // and updates made here.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"store_stock"}, new Callable<List<StoreStockEntity>>() {
      @Override
      @NonNull
      public List<StoreStockEntity> call() throws Exception {
        // A null cancellation signal means a running query is not interrupted; the flow simply
        // stops collecting.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on every run, so the code does not depend on
          // the order of `SELECT *`. A missing column throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfDititip = CursorUtil.getColumnIndexOrThrow(_cursor, "dititip");
          final int _cursorIndexOfTerjual = CursorUtil.getColumnIndexOrThrow(_cursor, "terjual");
          final int _cursorIndexOfRetur = CursorUtil.getColumnIndexOrThrow(_cursor, "retur");
          final int _cursorIndexOfKadaluarsa = CursorUtil.getColumnIndexOrThrow(_cursor, "kadaluarsa");
          final int _cursorIndexOfTercatat = CursorUtil.getColumnIndexOrThrow(_cursor, "tercatat");
          // The list is sized to the row count, so a store with no rows gives an empty list, never
          // null.
          final List<StoreStockEntity> _result = new ArrayList<StoreStockEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StoreStockEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStoreId;
            _tmpStoreId = _cursor.getLong(_cursorIndexOfStoreId);
            final long _tmpProductId;
            _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            final int _tmpDititip;
            // The quantity columns are read with `getInt`, matching the int fields of
            // `StoreStockEntity`, while ids are read as long.
            _tmpDititip = _cursor.getInt(_cursorIndexOfDititip);
            final int _tmpTerjual;
            _tmpTerjual = _cursor.getInt(_cursorIndexOfTerjual);
            final int _tmpRetur;
            _tmpRetur = _cursor.getInt(_cursorIndexOfRetur);
            final int _tmpKadaluarsa;
            _tmpKadaluarsa = _cursor.getInt(_cursorIndexOfKadaluarsa);
            final int _tmpTercatat;
            _tmpTercatat = _cursor.getInt(_cursorIndexOfTercatat);
            _item = new StoreStockEntity(_tmpId,_tmpStoreId,_tmpProductId,_tmpDititip,_tmpTerjual,_tmpRetur,_tmpKadaluarsa,_tmpTercatat);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the Callable is garbage-collected. It cannot be
      // released inside `call`, because the flow runs that same statement again after each
      // invalidation.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<StoreStockEntity>> observeAll() {
    final String _sql = "SELECT * FROM store_stock";
    // No parameters are bound, so the acquired statement holds 0 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits the whole table again after each change to `store_stock`, whichever store the change
    // touched.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"store_stock"}, new Callable<List<StoreStockEntity>>() {
      @Override
      @NonNull
      public List<StoreStockEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfDititip = CursorUtil.getColumnIndexOrThrow(_cursor, "dititip");
          final int _cursorIndexOfTerjual = CursorUtil.getColumnIndexOrThrow(_cursor, "terjual");
          final int _cursorIndexOfRetur = CursorUtil.getColumnIndexOrThrow(_cursor, "retur");
          final int _cursorIndexOfKadaluarsa = CursorUtil.getColumnIndexOrThrow(_cursor, "kadaluarsa");
          final int _cursorIndexOfTercatat = CursorUtil.getColumnIndexOrThrow(_cursor, "tercatat");
          final List<StoreStockEntity> _result = new ArrayList<StoreStockEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StoreStockEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStoreId;
            _tmpStoreId = _cursor.getLong(_cursorIndexOfStoreId);
            final long _tmpProductId;
            _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            final int _tmpDititip;
            _tmpDititip = _cursor.getInt(_cursorIndexOfDititip);
            final int _tmpTerjual;
            _tmpTerjual = _cursor.getInt(_cursorIndexOfTerjual);
            final int _tmpRetur;
            _tmpRetur = _cursor.getInt(_cursorIndexOfRetur);
            final int _tmpKadaluarsa;
            _tmpKadaluarsa = _cursor.getInt(_cursorIndexOfKadaluarsa);
            final int _tmpTercatat;
            _tmpTercatat = _cursor.getInt(_cursorIndexOfTercatat);
            _item = new StoreStockEntity(_tmpId,_tmpStoreId,_tmpProductId,_tmpDititip,_tmpTerjual,_tmpRetur,_tmpKadaluarsa,_tmpTercatat);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same lifetime rule as in `observeByStore`: the statement must live as long as the flow
        // can re-query.
        _statement.release();
      }
    });
  }

  @Override
  public Object find(final long storeId, final long productId,
      final Continuation<? super StoreStockEntity> $completion) {
    // With LIMIT 1, if several rows share the store and product pair, only the first one SQLite
    // returns is used.
    final String _sql = "SELECT * FROM store_stock WHERE storeId = ? AND productId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, storeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, productId);
    // The signal is tied to the calling coroutine, so cancelling it can abort the query while it
    // runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` runs the read outside a transaction on Room's query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<StoreStockEntity>() {
      @Override
      @Nullable
      public StoreStockEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfDititip = CursorUtil.getColumnIndexOrThrow(_cursor, "dititip");
          final int _cursorIndexOfTerjual = CursorUtil.getColumnIndexOrThrow(_cursor, "terjual");
          final int _cursorIndexOfRetur = CursorUtil.getColumnIndexOrThrow(_cursor, "retur");
          final int _cursorIndexOfKadaluarsa = CursorUtil.getColumnIndexOrThrow(_cursor, "kadaluarsa");
          final int _cursorIndexOfTercatat = CursorUtil.getColumnIndexOrThrow(_cursor, "tercatat");
          final StoreStockEntity _result;
          // `moveToFirst` is false when no row matches, and the result is then null; callers must
          // handle a missing stock row.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStoreId;
            _tmpStoreId = _cursor.getLong(_cursorIndexOfStoreId);
            final long _tmpProductId;
            _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            final int _tmpDititip;
            _tmpDititip = _cursor.getInt(_cursorIndexOfDititip);
            final int _tmpTerjual;
            _tmpTerjual = _cursor.getInt(_cursorIndexOfTerjual);
            final int _tmpRetur;
            _tmpRetur = _cursor.getInt(_cursorIndexOfRetur);
            final int _tmpKadaluarsa;
            _tmpKadaluarsa = _cursor.getInt(_cursorIndexOfKadaluarsa);
            final int _tmpTercatat;
            _tmpTercatat = _cursor.getInt(_cursorIndexOfTercatat);
            _result = new StoreStockEntity(_tmpId,_tmpStoreId,_tmpProductId,_tmpDititip,_tmpTerjual,_tmpRetur,_tmpKadaluarsa,_tmpTercatat);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the Flow queries, this statement is used once, so it goes back to the pool as
          // soon as the cursor is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list because every column maps straight to a long or int, so no type
  // converter is needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
