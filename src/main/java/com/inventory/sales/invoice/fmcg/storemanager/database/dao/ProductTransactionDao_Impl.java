/*
 * Implements the ProductTransaction DAO on a RoomDatabase. Insert, delete and update adapters and
 * a shared bulk-delete statement are prepared once in the constructor. Each write runs in its own
 * transaction that commits only if nothing throws. The date is stored as a nullable long timestamp
 * through Converters in both directions, and quantity as a double. The two reads return LiveData
 * that Room recomputes whenever producttransaction changes, each backed by one pooled query that
 * is kept until its callable is garbage-collected.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.inventory.sales.invoice.fmcg.storemanager.database.Converters;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.ProductTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ProductTransactionDao_Impl implements ProductTransactionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProductTransaction> __insertionAdapterOfProductTransaction;

  private final EntityDeletionOrUpdateAdapter<ProductTransaction> __deletionAdapterOfProductTransaction;

  private final EntityDeletionOrUpdateAdapter<ProductTransaction> __updateAdapterOfProductTransaction;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProductTransactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductTransaction = new EntityInsertionAdapter<ProductTransaction>(__db) {
      @Override
      public String createQuery() {
        // nullif sends an id of 0 as NULL so the database assigns the key, and any other id is
        // inserted as given. OR ABORT makes a clash such as a duplicate id throw.
        return "INSERT OR ABORT INTO `ProductTransaction` (`id`,`type`,`date`,`productId`,`quantity`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductTransaction value) {
        stmt.bindLong(1, value.id);
        // type and productId are primitives and are always bound as integers; only date and notes
        // can be NULL.
        stmt.bindLong(2, value.type);
        final Long _tmp;
        // The converted Long may be null, and in that case column 3 is bound NULL, since unboxing
        // it for bindLong would throw.
        _tmp = Converters.dateToTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.productId);
        // Bound as a floating-point value, so a fractional amount such as 0.5 is stored as it is.
        stmt.bindDouble(5, value.quantity);
        if (value.notes == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.notes);
        }
      }
    };
    this.__deletionAdapterOfProductTransaction = new EntityDeletionOrUpdateAdapter<ProductTransaction>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed object do not affect which row
        // is deleted.
        return "DELETE FROM `ProductTransaction` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductTransaction value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfProductTransaction = new EntityDeletionOrUpdateAdapter<ProductTransaction>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ProductTransaction` SET `id` = ?,`type` = ?,`date` = ?,`productId` = ?,`quantity` = ?,`notes` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductTransaction value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.type);
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.productId);
        stmt.bindDouble(5, value.quantity);
        if (value.notes == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.notes);
        }
        // Gets the same id as parameter 1, so the key is kept and the row is found by it. With no
        // matching row, nothing changes and no error is thrown.
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Names the same table as ProductTransaction in lower case; SQLite table names ignore
        // case.
        final String _query = "DELETE FROM producttransaction";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ProductTransaction pt) {
    // Refuses to run inside a suspending transaction, which this blocking call could not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row. When pt.id is 0, this is the key the database chose.
      final long _result = __insertionAdapterOfProductTransaction.insertAndReturnId(pt);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If setTransactionSuccessful was skipped, as when the insert aborts, ending the transaction
      // rolls it back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(final List<ProductTransaction> pt) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction, so if any insert aborts, none of the list is kept.
      __insertionAdapterOfProductTransaction.insert(pt);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ProductTransaction pt) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Adds the number of rows deleted: 0 when no row has pt.id and 1 when one does.
      _total +=__deletionAdapterOfProductTransaction.handle(pt);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ProductTransaction pt) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfProductTransaction.handle(pt);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<ProductTransaction> pt) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated by its own id inside one transaction, so an abort on any element
      // undoes the others.
      __updateAdapterOfProductTransaction.handleMultiple(pt);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, even if the delete
    // throws, so the shared statement can be taken again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ProductTransaction>> getAll() {
    final String _sql = "select * from producttransaction";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns the callable whenever a write invalidates producttransaction and emits the fresh
    // list. false keeps the read outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"producttransaction"}, false, new Callable<List<ProductTransaction>>() {
      @Override
      public List<ProductTransaction> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          // Sized from the row count up front. An empty table gives an empty list, not null.
          final List<ProductTransaction> _result = new ArrayList<ProductTransaction>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProductTransaction _item;
            _item = new ProductTransaction();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.type = _cursor.getInt(_cursorIndexOfType);
            final Long _tmp;
            // getLong cannot express NULL, so checking first keeps a stored NULL date apart from a
            // timestamp of 0.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _item.date = Converters.timestampToDate(_tmp);
            _item.productId = _cursor.getLong(_cursorIndexOfProductId);
            _item.quantity = _cursor.getDouble(_cursorIndexOfQuantity);
            _item.notes = _cursor.getString(_cursorIndexOfNotes);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run, because the pooled query is needed again on the
          // next rerun.
          _cursor.close();
        }
      }

      // The query is released only on garbage collection, since every rerun uses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<ProductTransaction> getProductTransaction(final long id) {
    final String _sql = "select * from producttransaction where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here, so every rerun of this LiveData queries the same id.
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[] {"producttransaction"}, false, new Callable<ProductTransaction>() {
      @Override
      public ProductTransaction call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final ProductTransaction _result;
          // No matching row gives null rather than an empty object.
          if(_cursor.moveToFirst()) {
            _result = new ProductTransaction();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            _result.type = _cursor.getInt(_cursorIndexOfType);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _result.date = Converters.timestampToDate(_tmp);
            _result.productId = _cursor.getLong(_cursorIndexOfProductId);
            _result.quantity = _cursor.getDouble(_cursorIndexOfQuantity);
            _result.notes = _cursor.getString(_cursorIndexOfNotes);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
