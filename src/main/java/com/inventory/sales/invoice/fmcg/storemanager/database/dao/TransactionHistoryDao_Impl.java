/*
 * Stores and reads TransactionHistory rows through Room: every write runs inside its own
 * transaction on the shared database, and every read maps cursor rows back into TransactionHistory
 * objects. Insert, delete and update go through adapters built once in the constructor. Each
 * adapter pairs a SQL string with a bind method that fills the placeholders from one entity. Reads
 * come back either as LiveData that re-queries when the table changes, or as paging factories
 * whose data sources load the newest-first list page by page. The date field crosses the database
 * as a nullable long timestamp via Converters in both directions.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.inventory.sales.invoice.fmcg.storemanager.database.Converters;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TransactionHistoryDao_Impl implements TransactionHistoryDao {
  /**
   * Shared database that all adapters and queries run on; write methods open and close their
   * transaction on it, so they must not be nested in a suspending transaction.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by insert and insertList; it compiles its statement from createQuery and
   * fills it via bind for each entity.
   */
  private final EntityInsertionAdapter<TransactionHistory> __insertionAdapterOfTransactionHistory;

  private final EntityDeletionOrUpdateAdapter<TransactionHistory> __deletionAdapterOfTransactionHistory;

  private final EntityDeletionOrUpdateAdapter<TransactionHistory> __updateAdapterOfTransactionHistory;

  /**
   * Reusable statement for deleteAll; it must be acquired and released around each use so later
   * calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TransactionHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransactionHistory = new EntityInsertionAdapter<TransactionHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL before it reaches the id column, while any other id is
        // stored as given. OR ABORT makes a constraint conflict fail the statement with an
        // exception instead of replacing the row.
        return "INSERT OR ABORT INTO `TransactionHistory` (`id`,`date`,`productTransactionId`,`productId`,`productTitle`,`quantity`,`customerName`,`actionType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionHistory value) {
        // Binding order must match the column list in createQuery: placeholder 1 is id, and so on
        // up to 8 for actionType.
        stmt.bindLong(1, value.id);
        final Long _tmp;
        // A null Date converts to a null timestamp, which is bound as SQL NULL rather than a
        // number.
        _tmp = Converters.dateToTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        stmt.bindLong(3, value.productTransactionId);
        stmt.bindLong(4, value.productId);
        if (value.productTitle == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.productTitle);
        }
        stmt.bindDouble(6, value.quantity);
        if (value.customerName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.customerName);
        }
        stmt.bindLong(8, value.actionType);
      }
    };
    this.__deletionAdapterOfTransactionHistory = new EntityDeletionOrUpdateAdapter<TransactionHistory>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the passed entity play no part in which
        // row is removed.
        return "DELETE FROM `TransactionHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionHistory value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfTransactionHistory = new EntityDeletionOrUpdateAdapter<TransactionHistory>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and used in the WHERE clause, so a row is only rewritten when one
        // with the same id already exists; otherwise nothing changes.
        return "UPDATE OR ABORT `TransactionHistory` SET `id` = ?,`date` = ?,`productTransactionId` = ?,`productId` = ?,`productTitle` = ?,`quantity` = ?,`customerName` = ?,`actionType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionHistory value) {
        stmt.bindLong(1, value.id);
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        stmt.bindLong(3, value.productTransactionId);
        stmt.bindLong(4, value.productId);
        if (value.productTitle == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.productTitle);
        }
        stmt.bindDouble(6, value.quantity);
        if (value.customerName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.customerName);
        }
        stmt.bindLong(8, value.actionType);
        // Placeholder 9 feeds the WHERE clause and repeats the same id bound at placeholder 1.
        stmt.bindLong(9, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite treats table names case-insensitively, so this lowercase name reaches the same
        // TransactionHistory table.
        final String _query = "DELETE FROM transactionhistory";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TransactionHistory transactionHistory) {
    // Room check that throws if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful runs only after the insert returns, so an exception skips it and
      // endTransaction in finally rolls the insert back. The returned value is the new row id.
      final long _result = __insertionAdapterOfTransactionHistory.insertAndReturnId(transactionHistory);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(final List<TransactionHistory> transactionHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so one aborted row rolls back every row of the
      // list.
      __insertionAdapterOfTransactionHistory.insert(transactionHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TransactionHistory transactionHistory) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 1 when a row with that id existed, 0 when none
      // did.
      _total +=__deletionAdapterOfTransactionHistory.handle(transactionHistory);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TransactionHistory transactionHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is dropped, so a caller cannot tell whether any row
      // matched the id.
      __updateAdapterOfTransactionHistory.handle(transactionHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<TransactionHistory> transactionHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated by its own id, and all of them commit or roll back together.
      __updateAdapterOfTransactionHistory.handleMultiple(transactionHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it returns to reuse even when the delete throws.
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
  public LiveData<List<TransactionHistory>> getAll() {
    final String _sql = "select * from transactionhistory order by date desc";
    // Zero bind arguments; the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable reruns whenever the invalidation tracker reports a change to
    // transactionhistory, so observers get a fresh list after each insert, update or delete.
    return __db.getInvalidationTracker().createLiveData(new String[] {"transactionhistory"}, false, new Callable<List<TransactionHistory>>() {
      @Override
      public List<TransactionHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, and a missing column throws
          // instead of reading a wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfProductTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "productTransactionId");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfProductTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "productTitle");
          final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
          final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
          // The list is presized to the row count, and rows keep the date-descending order of the
          // query.
          final List<TransactionHistory> _result = new ArrayList<TransactionHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TransactionHistory _item;
            _item = new TransactionHistory();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            // A NULL date column stays null instead of becoming timestamp 0.
            _item.date = Converters.timestampToDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate));
            _item.productTransactionId = _cursor.getLong(_cursorIndexOfProductTransactionId);
            _item.productId = _cursor.getLong(_cursorIndexOfProductId);
            // getString yields null for a NULL column, so productTitle and customerName keep their
            // nulls.
            _item.productTitle = _cursor.getString(_cursorIndexOfProductTitle);
            _item.quantity = _cursor.getDouble(_cursorIndexOfQuantity);
            _item.customerName = _cursor.getString(_cursorIndexOfCustomerName);
            // actionType is read as an int here, although bind writes it with bindLong.
            _item.actionType = _cursor.getInt(_cursorIndexOfActionType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The acquired query object is handed back only when this callable is garbage-collected,
        // because the LiveData may rerun the query at any time before then.
        _statement.release();
      }
    });
  }

  @Override
  public DataSource.Factory<Integer, TransactionHistory> getAllPaged() {
    final String _sql = "select * from transactionhistory order by date desc";
    // This one statement is captured by the factory and shared by every data source its create
    // method builds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, TransactionHistory>() {
      @Override
      public LimitOffsetDataSource<TransactionHistory> create() {
        // Each create call builds a new data source over the same query. It reads slices with
        // LIMIT and OFFSET and is invalidated when transactionhistory changes, which makes the
        // pager call create again.
        return new LimitOffsetDataSource<TransactionHistory>(__db, _statement, false, "transactionhistory") {
          @Override
          protected List<TransactionHistory> convertRows(Cursor cursor) {
            // Same row mapping as getAll, applied to each page the data source loads.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfProductTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "productTransactionId");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
            final int _cursorIndexOfProductTitle = CursorUtil.getColumnIndexOrThrow(cursor, "productTitle");
            final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(cursor, "quantity");
            final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
            final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(cursor, "actionType");
            final List<TransactionHistory> _result = new ArrayList<TransactionHistory>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TransactionHistory _item;
              _item = new TransactionHistory();
              _item.id = cursor.getLong(_cursorIndexOfId);
              _item.date = Converters.timestampToDate(cursor.isNull(_cursorIndexOfDate) ? null : cursor.getLong(_cursorIndexOfDate));
              _item.productTransactionId = cursor.getLong(_cursorIndexOfProductTransactionId);
              _item.productId = cursor.getLong(_cursorIndexOfProductId);
              _item.productTitle = cursor.getString(_cursorIndexOfProductTitle);
              _item.quantity = cursor.getDouble(_cursorIndexOfQuantity);
              _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
              _item.actionType = cursor.getInt(_cursorIndexOfActionType);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, TransactionHistory> getTransactionHistoryFilteredAndPaged(
      final String productName) {
    // productName goes into LIKE unchanged, so the caller supplies any wildcards: for example
    // "%milk%" matches a title "Fresh milk 1L", while plain "milk" matches only titles equal to
    // milk apart from letter case.
    final String _sql = "select * from transactionhistory where productTitle like ? order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (productName == null) {
      // A null name binds NULL, and a LIKE against NULL never holds, so the result is empty.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productName);
    }
    // The filter value is bound once here, so every data source built by this factory searches
    // with the same name.
    return new DataSource.Factory<Integer, TransactionHistory>() {
      @Override
      public LimitOffsetDataSource<TransactionHistory> create() {
        return new LimitOffsetDataSource<TransactionHistory>(__db, _statement, false, "transactionhistory") {
          @Override
          protected List<TransactionHistory> convertRows(Cursor cursor) {
            // Mapping matches getAll, so a filtered page yields the same objects as an unfiltered
            // one for the same rows.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfProductTransactionId = CursorUtil.getColumnIndexOrThrow(cursor, "productTransactionId");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
            final int _cursorIndexOfProductTitle = CursorUtil.getColumnIndexOrThrow(cursor, "productTitle");
            final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(cursor, "quantity");
            final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
            final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(cursor, "actionType");
            final List<TransactionHistory> _result = new ArrayList<TransactionHistory>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TransactionHistory _item;
              _item = new TransactionHistory();
              _item.id = cursor.getLong(_cursorIndexOfId);
              _item.date = Converters.timestampToDate(cursor.isNull(_cursorIndexOfDate) ? null : cursor.getLong(_cursorIndexOfDate));
              _item.productTransactionId = cursor.getLong(_cursorIndexOfProductTransactionId);
              _item.productId = cursor.getLong(_cursorIndexOfProductId);
              _item.productTitle = cursor.getString(_cursorIndexOfProductTitle);
              _item.quantity = cursor.getDouble(_cursorIndexOfQuantity);
              _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
              _item.actionType = cursor.getInt(_cursorIndexOfActionType);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
