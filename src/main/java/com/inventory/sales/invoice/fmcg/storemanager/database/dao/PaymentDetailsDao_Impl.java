/*
 * Stores and reads the PaymentDetails table through one RoomDatabase. Insert, delete and update
 * adapters and a shared bulk-delete statement are built once in the constructor and reused on
 * every call. Each write runs in its own transaction, which commits only when
 * setTransactionSuccessful is reached, so a thrown error leaves the table as it was. Both reads
 * return only the first row, either once on the calling thread or as LiveData that Room recomputes
 * whenever the table changes.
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

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.PaymentDetails;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PaymentDetailsDao_Impl implements PaymentDetailsDao {
  private final RoomDatabase __db;

  /**
   * Binds the five columns in the order of the INSERT column list. The update adapter repeats the
   * same order, so a new column has to be bound in both.
   */
  private final EntityInsertionAdapter<PaymentDetails> __insertionAdapterOfPaymentDetails;

  private final EntityDeletionOrUpdateAdapter<PaymentDetails> __deletionAdapterOfPaymentDetails;

  private final EntityDeletionOrUpdateAdapter<PaymentDetails> __updateAdapterOfPaymentDetails;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PaymentDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPaymentDetails = new EntityInsertionAdapter<PaymentDetails>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an object with an unset id gets its key from the
        // database, while any other id is inserted as given. OR ABORT makes a constraint clash,
        // such as an id that already exists, throw.
        return "INSERT OR ABORT INTO `PaymentDetails` (`id`,`paypalAddress`,`bankTransfer`,`checks`,`others`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentDetails value) {
        stmt.bindLong(1, value.id);
        // A null field is bound as SQL NULL rather than being passed to bindString.
        if (value.paypalAddress == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.paypalAddress);
        }
        if (value.bankTransfer == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bankTransfer);
        }
        if (value.checks == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.checks);
        }
        if (value.others == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.others);
        }
      }
    };
    this.__deletionAdapterOfPaymentDetails = new EntityDeletionOrUpdateAdapter<PaymentDetails>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so the other fields of the passed object have no effect on which
        // row is removed.
        return "DELETE FROM `PaymentDetails` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentDetails value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPaymentDetails = new EntityDeletionOrUpdateAdapter<PaymentDetails>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PaymentDetails` SET `id` = ?,`paypalAddress` = ?,`bankTransfer` = ?,`checks` = ?,`others` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentDetails value) {
        stmt.bindLong(1, value.id);
        if (value.paypalAddress == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.paypalAddress);
        }
        if (value.bankTransfer == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bankTransfer);
        }
        if (value.checks == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.checks);
        }
        if (value.others == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.others);
        }
        // The WHERE parameter gets the same value as the SET id, so the key never changes. If no
        // row has that id, nothing is updated and no error is raised.
        stmt.bindLong(6, value.id);
      }
    };
    // Prepared once and reused. deleteAll releases it after each use so that the next call can
    // take it again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `PaymentDetails`";
        return _query;
      }
    };
  }

  @Override
  public long insert(final PaymentDetails pd) {
    // Refuses to run inside a suspending transaction, which this blocking call could not take part
    // in.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row. When pd.id was 0, this is the key the database chose.
      final long _result = __insertionAdapterOfPaymentDetails.insertAndReturnId(pd);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path. If setTransactionSuccessful was skipped, as when the insert throws,
      // ending the transaction rolls it back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(final List<PaymentDetails> pd) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so one aborting row discards the rows inserted
      // before it.
      __insertionAdapterOfPaymentDetails.insert(pd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final PaymentDetails pd) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed: 1 when a row had pd.id and 0 when none did.
      _total +=__deletionAdapterOfPaymentDetails.handle(pd);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PaymentDetails pd) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPaymentDetails.handle(pd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<PaymentDetails> pd) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates every element in one transaction, so an abort on any element undoes the earlier
      // ones.
      __updateAdapterOfPaymentDetails.handleMultiple(pd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the statement goes
    // back even when the delete throws.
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
  public PaymentDetails getPaymentDetailsSync() {
    // limit 1 treats the table as holding one record. With no order by, the query does not fix
    // which row comes back if several exist.
    final String _sql = "select * from `PaymentDetails` limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name before reading, and a missing column throws instead
      // of being read from the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPaypalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "paypalAddress");
      final int _cursorIndexOfBankTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "bankTransfer");
      final int _cursorIndexOfChecks = CursorUtil.getColumnIndexOrThrow(_cursor, "checks");
      final int _cursorIndexOfOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "others");
      final PaymentDetails _result;
      // An empty table gives null rather than an empty PaymentDetails, so callers must check for
      // null.
      if(_cursor.moveToFirst()) {
        _result = new PaymentDetails();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.paypalAddress = _cursor.getString(_cursorIndexOfPaypalAddress);
        _result.bankTransfer = _cursor.getString(_cursorIndexOfBankTransfer);
        _result.checks = _cursor.getString(_cursorIndexOfChecks);
        _result.others = _cursor.getString(_cursorIndexOfOthers);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<PaymentDetails> getPaymentDetails() {
    final String _sql = "select * from `PaymentDetails` limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns the callable whenever a write invalidates the PaymentDetails table, and the
    // LiveData emits the new result. false keeps the read outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"PaymentDetails"}, false, new Callable<PaymentDetails>() {
      @Override
      public PaymentDetails call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPaypalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "paypalAddress");
          final int _cursorIndexOfBankTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "bankTransfer");
          final int _cursorIndexOfChecks = CursorUtil.getColumnIndexOrThrow(_cursor, "checks");
          final int _cursorIndexOfOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "others");
          final PaymentDetails _result;
          if(_cursor.moveToFirst()) {
            _result = new PaymentDetails();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            _result.paypalAddress = _cursor.getString(_cursorIndexOfPaypalAddress);
            _result.bankTransfer = _cursor.getString(_cursorIndexOfBankTransfer);
            _result.checks = _cursor.getString(_cursorIndexOfChecks);
            _result.others = _cursor.getString(_cursorIndexOfOthers);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every rerun reuses the same pooled query, so it is released only when the callable is
      // garbage-collected, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
