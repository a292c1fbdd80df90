/*
 * Maps Order rows to and from the SQLite table through Room. The constructor builds reusable
 * insert, delete, update and clear-table statement helpers. Write methods run one of these helpers
 * inside a transaction, and read methods run a fixed select and convert cursor rows into Order,
 * OrderAndCustomer, OrderWithOrderItem or OrderTotal objects. Sync-named methods block and return
 * directly, LiveData methods hand a Callable to the invalidation tracker so it re-runs when the
 * listed tables change, and paged methods return factories of limit/offset data sources over a
 * statement bound once. Reads that attach order items fill a shared id-keyed map in two passes
 * around one batched item query.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.inventory.sales.invoice.fmcg.storemanager.database.Converters;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderAndCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderWithOrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.OrderTotal;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements OrderDao against one RoomDatabase. It holds no row data, only the database and the
 * statement helpers created once in the constructor, so one instance can serve repeated calls from
 * the DAO's users.
 */
public final class OrderDao_Impl implements OrderDao {
    /**
     * Database that every query and transaction in this class goes through; the four helpers below
     * are created against this same instance.
     */
    private final RoomDatabase __db;

    /**
     * Insert helper whose SQL aborts the statement on a constraint conflict instead of replacing
     * or ignoring the existing row; both insert and insertList write through it.
     */
    private final EntityInsertionAdapter<Order> __insertionAdapterOfOrder;

    /**
     * Delete helper that matches by the id column only, so the other fields of the Order passed in
     * are not consulted.
     */
    private final EntityDeletionOrUpdateAdapter<Order> __deletionAdapterOfOrder;

    /**
     * Update helper that writes all fifteen columns of an Order back over the row whose id
     * matches; if no row has that id, nothing changes.
     */
    private final EntityDeletionOrUpdateAdapter<Order> __updateAdapterOfOrder;

    /**
     * Statement that empties the table; deleteAll acquires it and releases it on each call so the
     * helper can hand out the same compiled statement again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only constructs the helpers; no SQL runs here, since binding and execution happen later
     * inside the DAO methods.
     */
    public OrderDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The order of the bind calls must match the fifteen column positions listed in
        // createQuery, so adding a column to Order means changing both places together.
        this.__insertionAdapterOfOrder = new EntityInsertionAdapter<Order>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL in the inserted row rather than storing
                // the literal 0; the table name needs backticks because ORDER is an SQL keyword.
                return "INSERT OR ABORT INTO `Order` (`id`,`orderId`,`customerId`,`date`,`shippingAmount`,`subtotal`,`total`,`profit`,`paid`,`notes`,`marked`,`discount_type`,`value`,`tax_type`,`rate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one Order into placeholders 1 to 15: nullable values go through bindNull, and
            // primitive numeric fields are bound directly.
            @Override
            public void bind(SupportSQLiteStatement stmt, Order value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.orderId);
                stmt.bindLong(3, value.customerId);
                final Long _tmp;
                // Converters turns the date into a nullable Long, and a null result is stored as
                // SQL NULL at position 4 rather than as a number.
                _tmp = Converters.dateToTimestamp(value.date);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                stmt.bindDouble(5, value.shippingAmount);
                stmt.bindDouble(6, value.subtotal);
                stmt.bindDouble(7, value.total);
                stmt.bindDouble(8, value.profit);
                stmt.bindDouble(9, value.paid);
                // Notes are optional text; a null string has to go through bindNull because
                // Android's bindString rejects a null argument.
                if (value.notes == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.notes);
                }
                stmt.bindLong(11, value.marked);
                // A null Discount writes NULL into both discount_type and value, which the read
                // paths treat as no discount; a non-null Discount writes its type and its amount.
                final Discount _tmpDiscount = value.discount;
                if (_tmpDiscount != null) {
                    stmt.bindLong(12, _tmpDiscount.getType());
                    stmt.bindDouble(13, _tmpDiscount.getValue());
                } else {
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                }
                // Tax is flattened the same way: a Tax with type 1 and rate 5.0 binds 1 at
                // position 14 and 5.0 at position 15, while a null Tax binds NULL at both.
                final Tax _tmpTax = value.tax;
                if (_tmpTax != null) {
                    stmt.bindLong(14, _tmpTax.getType());
                    stmt.bindDouble(15, _tmpTax.getRate());
                } else {
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                }
            }
        };
        // Deletion needs only the key, so bind fills the single placeholder with the Order's id.
        this.__deletionAdapterOfOrder = new EntityDeletionOrUpdateAdapter<Order>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Order` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Order value) {
                stmt.bindLong(1, value.id);
            }
        };
        // The update binds the id twice: at position 1 as the new value of the id column, and at
        // position 16 in the WHERE clause that picks the row.
        this.__updateAdapterOfOrder = new EntityDeletionOrUpdateAdapter<Order>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail this statement rather than replace or
                // skip rows, and the caller's transaction then rolls back.
                return "UPDATE OR ABORT `Order` SET `id` = ?,`orderId` = ?,`customerId` = ?,`date` = ?,`shippingAmount` = ?,`subtotal` = ?,`total` = ?,`profit` = ?,`paid` = ?,`notes` = ?,`marked` = ?,`discount_type` = ?,`value` = ?,`tax_type` = ?,`rate` = ? WHERE `id` = ?";
            }

            // Fills positions 1 to 15 exactly as the insert helper does, then adds the key for the
            // WHERE clause.
            @Override
            public void bind(SupportSQLiteStatement stmt, Order value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.orderId);
                stmt.bindLong(3, value.customerId);
                final Long _tmp;
                _tmp = Converters.dateToTimestamp(value.date);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                stmt.bindDouble(5, value.shippingAmount);
                stmt.bindDouble(6, value.subtotal);
                stmt.bindDouble(7, value.total);
                stmt.bindDouble(8, value.profit);
                stmt.bindDouble(9, value.paid);
                if (value.notes == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.notes);
                }
                stmt.bindLong(11, value.marked);
                final Discount _tmpDiscount = value.discount;
                if (_tmpDiscount != null) {
                    stmt.bindLong(12, _tmpDiscount.getType());
                    stmt.bindDouble(13, _tmpDiscount.getValue());
                } else {
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                }
                final Tax _tmpTax = value.tax;
                if (_tmpTax != null) {
                    stmt.bindLong(14, _tmpTax.getType());
                    stmt.bindDouble(15, _tmpTax.getRate());
                } else {
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                }
                // Position 16 takes the same value as position 1, so an update rewrites a row in
                // place and cannot move it to another id.
                stmt.bindLong(16, value.id);
            }
        };
        // Lower-case table name: SQLite compares table names without regard to case, so this
        // clears the same table the other statements write.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM `order`";
                return _query;
            }
        };
    }

    /**
     * Returns the row id that insertAndReturnId reports for the new row. The transaction wraps a
     * single statement, so a failure is rolled back before the exception leaves the method.
     */
    @Override
    public long insert(final Order order) {
        // Room guard that refuses this blocking call inside a suspending transaction; each DAO
        // method here performs the same check before touching the database.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfOrder.insertAndReturnId(order);
            // Marking success before returning is what lets endTransaction commit; if
            // insertAndReturnId throws, this line is skipped and endTransaction rolls the insert
            // back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts the whole list in one transaction: if one row hits a constraint conflict, the
     * exception skips setTransactionSuccessful and endTransaction undoes the earlier rows of the
     * same call. An empty list commits an empty transaction.
     */
    @Override
    public void insertList(final List<Order> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfOrder.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the affected-row count that handle reports for the DELETE, so 0 means no stored row
     * had this Order's id.
     */
    @Override
    public int delete(final Order order) {
        __db.assertNotSuspendingTransaction();
        // The count starts at 0 and receives the single handle result, so a call that matches no
        // row returns 0 rather than failing.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total += __deletionAdapterOfOrder.handle(order);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites the stored row that has the same id. The affected-row count from handle is
     * dropped, so the caller cannot tell whether a row was found.
     */
    @Override
    public void update(final Order order) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfOrder.handle(order);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handleMultiple runs the update once per Order inside one transaction, so an exception
     * partway through leaves none of the list's updates committed.
     */
    @Override
    public void update(final List<Order> orders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfOrder.handleMultiple(orders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Empties the table inside a transaction using the shared statement. The statement is released
     * in the finally block after endTransaction, so it goes back to the helper even when the
     * delete throws.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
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

    /**
     * Looks up by the orderId column, not the primary key id. It blocks the calling thread and
     * returns the first matching row, or null when none matches.
     */
    @Override
    public Order getOrderSync(final Long id) {
        final String _sql = "select * from `order` where orderId = ?";
        // Takes a pooled query object with one argument slot; the finally block below hands it
        // back with release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds SQL NULL, and orderId = NULL is not true for any row in SQL, so a
        // null id yields a null result.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // false for the copy flag, because this cursor is read once and no other query runs while
        // it is open; the trailing null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before rows are read;
            // getColumnIndexOrThrow fails at once if the result lacks a column this mapping
            // expects.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingAmount");
            final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
            final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
            final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
            final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "marked");
            final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
            final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
            final Order _result;
            if(_cursor.moveToFirst()) {
                final Discount _tmpDiscount;
                // Discount is left null only when both discount_type and value are NULL; if just
                // one of them is NULL, a Discount is still built from both columns.
                if (!(_cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfValue))) {
                    _tmpDiscount = new Discount();
                    _tmpDiscount.setType(_cursor.getInt(_cursorIndexOfDiscountType));
                    _tmpDiscount.setValue(_cursor.getDouble(_cursorIndexOfValue));
                }  else  {
                    _tmpDiscount = null;
                }
                final Tax _tmpTax;
                // Tax follows the same rule as Discount, using tax_type and rate.
                if (!(_cursor.isNull(_cursorIndexOfTaxType) && _cursor.isNull(_cursorIndexOfRate))) {
                    _tmpTax = new Tax();
                    _tmpTax.setType(_cursor.getInt(_cursorIndexOfTaxType));
                    _tmpTax.setRate(_cursor.getDouble(_cursorIndexOfRate));
                }  else  {
                    _tmpTax = null;
                }
                // The Order is filled field by field from the cursor, with the embedded objects
                // built above attached last.
                _result = new Order();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.orderId = _cursor.getLong(_cursorIndexOfOrderId);
                _result.customerId = _cursor.getLong(_cursorIndexOfCustomerId);
                final Long _tmp;
                // The date is read into a nullable Long first, so that a NULL column reaches
                // Converters as null instead of being read as a number.
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDate);
                }
                _result.date = Converters.timestampToDate(_tmp);
                _result.shippingAmount = _cursor.getDouble(_cursorIndexOfShippingAmount);
                _result.subtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
                _result.total = _cursor.getDouble(_cursorIndexOfTotal);
                _result.profit = _cursor.getDouble(_cursorIndexOfProfit);
                _result.paid = _cursor.getDouble(_cursorIndexOfPaid);
                // getString yields null for a NULL notes column, which mirrors how the insert
                // helper binds a null note.
                _result.notes = _cursor.getString(_cursorIndexOfNotes);
                _result.marked = _cursor.getInt(_cursorIndexOfMarked);
                _result.discount = _tmpDiscount;
                _result.tax = _tmpTax;
            } else {
                _result = null;
            }
            // Only the first row is mapped; later rows with the same orderId are not read.
            return _result;
        } finally {
            // The cursor is closed and the pooled query released in finally, which also covers a
            // column lookup that throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns 1 when at least one row has the given orderId and 0 otherwise; EXISTS with limit 1
     * lets SQLite stop at the first match instead of counting. A null id gives 0.
     */
    @Override
    public int isExistSync(final Long id) {
        final String _sql = "select exists(select 1 from `order` where orderId = ? limit 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // EXISTS produces a single row, so its first column is the answer; the else branch
            // supplies 0 if the cursor comes back empty.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the rows of the table. count(*) returns one non-null row even for an empty table, so
     * callers get 0 rather than null when there are no orders.
     */
    @Override
    public Long getNumberOfRowsSync() {
        final String _sql = "select count(*) from `order`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Long _result;
            if(_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getLong(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads every order, oldest date first, together with its order items. It works in three steps
     * over one cursor: collect the ids, fetch the items for those ids, then build the results.
     */
    @Override
    public List<OrderWithOrderItem> getAllOrderWithOrderItemSync() {
        final String _sql = "select * from `order` order by `order`.date asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // true for the copy flag here, unlike the single-table reads, because this cursor is
        // walked twice and the item query runs in between.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingAmount");
            final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
            final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
            final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
            final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "marked");
            final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
            final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
            // Keyed by Order.id. The lists created in the first pass are the same objects that the
            // relationship fetch appends to and that the second pass attaches, so an id has to be
            // registered here to receive any items.
            final LongSparseArray<ArrayList<OrderItem>> _collectionOrderItem = new LongSparseArray<ArrayList<OrderItem>>();
            while (_cursor.moveToNext()) {
                // A row with a NULL id gets no entry here and later receives an empty item list.
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<OrderItem> _tmpOrderItemCollection = _collectionOrderItem.get(_tmpKey);
                    // Rows that share an id share one list, so both rows would be given the same
                    // items.
                    if (_tmpOrderItemCollection == null) {
                        _tmpOrderItemCollection = new ArrayList<OrderItem>();
                        _collectionOrderItem.put(_tmpKey, _tmpOrderItemCollection);
                    }
                }
            }
            // Rewinds to before the first row so the building loop below starts from row one;
            // without this, the second while loop would find the cursor already exhausted.
            _cursor.moveToPosition(-1);
            // Appends to each list in the map the OrderItem rows whose orderId equals the key. It
            // must run after the first pass has registered the keys and before the results are
            // built.
            __fetchRelationshipOrderItemAscomInventorySalesInvoiceFmcgStoremanagerDatabaseEntityOrderItem(_collectionOrderItem);
            // Sized to the cursor's row count, since one OrderWithOrderItem is produced per row,
            // even a row whose Order ends up null.
            final List<OrderWithOrderItem> _result = new ArrayList<OrderWithOrderItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Order _tmpOrder;
                // The Order is left null only when all fifteen of its columns are NULL in this
                // row; any non-NULL column means an Order is built.
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOrderId) && _cursor.isNull(_cursorIndexOfCustomerId) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfShippingAmount) && _cursor.isNull(_cursorIndexOfSubtotal) && _cursor.isNull(_cursorIndexOfTotal) && _cursor.isNull(_cursorIndexOfProfit) && _cursor.isNull(_cursorIndexOfPaid) && _cursor.isNull(_cursorIndexOfNotes) && _cursor.isNull(_cursorIndexOfMarked) && _cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfValue) && _cursor.isNull(_cursorIndexOfTaxType) && _cursor.isNull(_cursorIndexOfRate))) {
                    final Discount _tmpDiscount;
                    if (!(_cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfValue))) {
                        _tmpDiscount = new Discount();
                        _tmpDiscount.setType(_cursor.getInt(_cursorIndexOfDiscountType));
                        _tmpDiscount.setValue(_cursor.getDouble(_cursorIndexOfValue));
                    }  else  {
                        _tmpDiscount = null;
                    }
                    final Tax _tmpTax;
                    if (!(_cursor.isNull(_cursorIndexOfTaxType) && _cursor.isNull(_cursorIndexOfRate))) {
                        _tmpTax = new Tax();
                        _tmpTax.setType(_cursor.getInt(_cursorIndexOfTaxType));
                        _tmpTax.setRate(_cursor.getDouble(_cursorIndexOfRate));
                    }  else  {
                        _tmpTax = null;
                    }
                    _tmpOrder = new Order();
                    _tmpOrder.id = _cursor.getLong(_cursorIndexOfId);
                    _tmpOrder.orderId = _cursor.getLong(_cursorIndexOfOrderId);
                    _tmpOrder.customerId = _cursor.getLong(_cursorIndexOfCustomerId);
                    final Long _tmp;
                    if (_cursor.isNull(_cursorIndexOfDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfDate);
                    }
                    _tmpOrder.date = Converters.timestampToDate(_tmp);
                    _tmpOrder.shippingAmount = _cursor.getDouble(_cursorIndexOfShippingAmount);
                    _tmpOrder.subtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
                    _tmpOrder.total = _cursor.getDouble(_cursorIndexOfTotal);
                    _tmpOrder.profit = _cursor.getDouble(_cursorIndexOfProfit);
                    _tmpOrder.paid = _cursor.getDouble(_cursorIndexOfPaid);
                    _tmpOrder.notes = _cursor.getString(_cursorIndexOfNotes);
                    _tmpOrder.marked = _cursor.getInt(_cursorIndexOfMarked);
                    _tmpOrder.discount = _tmpDiscount;
                    _tmpOrder.tax = _tmpTax;
                }  else  {
                    _tmpOrder = null;
                }
                // The list is looked up again by id. A NULL id or a key missing from the map falls
                // back to a new empty list, so orderItem is never null.
                ArrayList<OrderItem> _tmpOrderItemCollection_1 = null;
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                    _tmpOrderItemCollection_1 = _collectionOrderItem.get(_tmpKey_1);
                }
                if (_tmpOrderItemCollection_1 == null) {
                    _tmpOrderItemCollection_1 = new ArrayList<OrderItem>();
                }
                // Pairs the Order, possibly null, with its item list and adds the pair in cursor
                // order, oldest date first.
                final OrderWithOrderItem _item = new OrderWithOrderItem();
                _item.order=_tmpOrder;
                _item.orderItem=_tmpOrderItemCollection_1;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * LiveData of every order. The query has no ORDER BY, so the row order is whatever SQLite
     * returns. The Callable re-runs whenever the order table changes while the LiveData is active.
     */
    @Override
    public LiveData<List<Order>> getAll() {
        final String _sql = "select * from `order`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means the re-query is not wrapped in a transaction; the String array names the
        // tables whose changes trigger a new emission.
        return __db.getInvalidationTracker().createLiveData(new String[]{"order"}, false, new Callable<List<Order>>() {
            @Override
            public List<Order> call() throws Exception {
                // The statement is reused on every re-run, so only the cursor is closed in this
                // Callable; the statement itself is released in finalize.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingAmount");
                    final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
                    final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
                    final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
                    final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
                    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
                    final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "marked");
                    final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
                    final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
                    // One Order per row; an empty table emits an empty list, not null.
                    final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Order _item;
                        final Discount _tmpDiscount;
                        // Same pairing rule as the sync reads: a Discount or Tax object exists
                        // unless both of its columns are NULL.
                        if (!(_cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfValue))) {
                            _tmpDiscount = new Discount();
                            _tmpDiscount.setType(_cursor.getInt(_cursorIndexOfDiscountType));
                            _tmpDiscount.setValue(_cursor.getDouble(_cursorIndexOfValue));
                        }  else  {
                            _tmpDiscount = null;
                        }
                        final Tax _tmpTax;
                        if (!(_cursor.isNull(_cursorIndexOfTaxType) && _cursor.isNull(_cursorIndexOfRate))) {
                            _tmpTax = new Tax();
                            _tmpTax.setType(_cursor.getInt(_cursorIndexOfTaxType));
                            _tmpTax.setRate(_cursor.getDouble(_cursorIndexOfRate));
                        }  else  {
                            _tmpTax = null;
                        }
                        _item = new Order();
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        _item.orderId = _cursor.getLong(_cursorIndexOfOrderId);
                        _item.customerId = _cursor.getLong(_cursorIndexOfCustomerId);
                        // A NULL date stays null through Converters instead of becoming a
                        // timestamp of 0.
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _item.date = Converters.timestampToDate(_tmp);
                        _item.shippingAmount = _cursor.getDouble(_cursorIndexOfShippingAmount);
                        _item.subtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
                        _item.total = _cursor.getDouble(_cursorIndexOfTotal);
                        _item.profit = _cursor.getDouble(_cursorIndexOfProfit);
                        _item.paid = _cursor.getDouble(_cursorIndexOfPaid);
                        _item.notes = _cursor.getString(_cursorIndexOfNotes);
                        _item.marked = _cursor.getInt(_cursorIndexOfMarked);
                        _item.discount = _tmpDiscount;
                        _item.tax = _tmpTax;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled statement when the Callable is garbage-collected, because the
            // LiveData may re-run the query any number of times before then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Observable form of getOrderSync. The orderId is bound once, when the LiveData is created,
     * and each change to the order table re-reads the first matching row or emits null if none
     * matches.
     */
    @Override
    public LiveData<Order> getOrder(final Long orderId) {
        final String _sql = "select * from `order` where orderId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null orderId binds NULL; because orderId = NULL matches no row, this LiveData emits
        // null on every run.
        if (orderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, orderId);
        }
        return __db.getInvalidationTracker().createLiveData(new String[]{"order"}, false, new Callable<Order>() {
            @Override
            public Order call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingAmount");
                    final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
                    final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
                    final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
                    final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
                    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
                    final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "marked");
                    final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
                    final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
                    final Order _result;
                    // Only the first row is mapped into the emitted Order, as in getOrderSync.
                    if(_cursor.moveToFirst()) {
                        final Discount _tmpDiscount;
                        if (!(_cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfValue))) {
                            _tmpDiscount = new Discount();
                            _tmpDiscount.setType(_cursor.getInt(_cursorIndexOfDiscountType));
                            _tmpDiscount.setValue(_cursor.getDouble(_cursorIndexOfValue));
                        }  else  {
                            _tmpDiscount = null;
                        }
                        final Tax _tmpTax;
                        if (!(_cursor.isNull(_cursorIndexOfTaxType) && _cursor.isNull(_cursorIndexOfRate))) {
                            _tmpTax = new Tax();
                            _tmpTax.setType(_cursor.getInt(_cursorIndexOfTaxType));
                            _tmpTax.setRate(_cursor.getDouble(_cursorIndexOfRate));
                        }  else  {
                            _tmpTax = null;
                        }
                        _result = new Order();
                        _result.id = _cursor.getLong(_cursorIndexOfId);
                        _result.orderId = _cursor.getLong(_cursorIndexOfOrderId);
                        _result.customerId = _cursor.getLong(_cursorIndexOfCustomerId);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _result.date = Converters.timestampToDate(_tmp);
                        _result.shippingAmount = _cursor.getDouble(_cursorIndexOfShippingAmount);
                        _result.subtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
                        _result.total = _cursor.getDouble(_cursorIndexOfTotal);
                        _result.profit = _cursor.getDouble(_cursorIndexOfProfit);
                        _result.paid = _cursor.getDouble(_cursorIndexOfPaid);
                        _result.notes = _cursor.getString(_cursorIndexOfNotes);
                        _result.marked = _cursor.getInt(_cursorIndexOfMarked);
                        _result.discount = _tmpDiscount;
                        _result.tax = _tmpTax;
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

    /**
     * Sums total, paid and profit over orders whose date lies between the two bounds, both ends
     * included, and derives due as total minus paid. For example, orders with (total 100, paid
     * 100) and (total 50, paid 20) give total 150, paid 120 and due 30.
     */
    @Override
    public LiveData<OrderTotal> getTotalAmount(final long startDate, final long endDate) {
        // SQLite's total() returns 0.0 rather than NULL when no rows match, so an empty range
        // yields zeros. The bounds must be in the same long form that Converters stores for dates.
        final String _sql = "select total(`total`) as total, total(`paid`) as paid, total(`total`) - total(`paid`) as due, total(profit) as profit from `order` where `order`.date between ? and ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // startDate fills the first placeholder and endDate the second; if start is greater than
        // end, BETWEEN matches no rows and every figure is 0.
        _statement.bindLong(_argIndex, startDate);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endDate);
        return __db.getInvalidationTracker().createLiveData(new String[]{"order"}, false, new Callable<OrderTotal>() {
            @Override
            public OrderTotal call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // The aliases total, paid, due and profit in the SQL are the names looked up
                    // here, so renaming one alias means renaming its lookup too.
                    final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
                    final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
                    final int _cursorIndexOfDue = CursorUtil.getColumnIndexOrThrow(_cursor, "due");
                    final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
                    final OrderTotal _result;
                    // An aggregate without GROUP BY returns one row, so this branch normally runs;
                    // the null branch only covers an empty cursor.
                    if(_cursor.moveToFirst()) {
                        _result = new OrderTotal();
                        _result.total = _cursor.getDouble(_cursorIndexOfTotal);
                        _result.paid = _cursor.getDouble(_cursorIndexOfPaid);
                        _result.due = _cursor.getDouble(_cursorIndexOfDue);
                        _result.profit = _cursor.getDouble(_cursorIndexOfProfit);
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

    /**
     * LiveData form of the order-with-items read, limited to a date range and sorted oldest first.
     * It observes both OrderItem and order, so editing only an item also refreshes the list.
     */
    @Override
    public LiveData<List<OrderWithOrderItem>> getOrderWithOrderItem(final long startDate,
            final long endDate) {
        final String _sql = "select * from `order` where `order`.date between ? and ? order by `order`.date asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startDate);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endDate);
        // Listing OrderItem here is what makes item-only changes re-run this query; with only
        // order listed, changed items would not appear until an order changed.
        return __db.getInvalidationTracker().createLiveData(new String[]{"OrderItem","order"}, false, new Callable<List<OrderWithOrderItem>>() {
            @Override
            public List<OrderWithOrderItem> call() throws Exception {
                // true for the copy flag, as in the sync version, because the cursor is walked
                // twice around the item query.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingAmount");
                    final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
                    final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
                    final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
                    final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
                    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
                    final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "marked");
                    final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
                    final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
                    // Same two-pass map as getAllOrderWithOrderItemSync: register ids with empty
                    // lists, fetch the items into those lists, then attach them.
                    final LongSparseArray<ArrayList<OrderItem>> _collectionOrderItem = new LongSparseArray<ArrayList<OrderItem>>();
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<OrderItem> _tmpOrderItemCollection = _collectionOrderItem.get(_tmpKey);
                            if (_tmpOrderItemCollection == null) {
                                _tmpOrderItemCollection = new ArrayList<OrderItem>();
                                _collectionOrderItem.put(_tmpKey, _tmpOrderItemCollection);
                            }
                        }
                    }
                    // Rewinds so the building loop starts again from the first row.
                    _cursor.moveToPosition(-1);
                    // The item query runs inside this Callable, so it is repeated on every re-run
                    // and the lists are rebuilt from scratch each time.
                    __fetchRelationshipOrderItemAscomInventorySalesInvoiceFmcgStoremanagerDatabaseEntityOrderItem(_collectionOrderItem);
                    final List<OrderWithOrderItem> _result = new ArrayList<OrderWithOrderItem>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Order _tmpOrder;
                        // The Order is null only if every one of its columns is NULL in this row.
                        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfOrderId) && _cursor.isNull(_cursorIndexOfCustomerId) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfShippingAmount) && _cursor.isNull(_cursorIndexOfSubtotal) && _cursor.isNull(_cursorIndexOfTotal) && _cursor.isNull(_cursorIndexOfProfit) && _cursor.isNull(_cursorIndexOfPaid) && _cursor.isNull(_cursorIndexOfNotes) && _cursor.isNull(_cursorIndexOfMarked) && _cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfValue) && _cursor.isNull(_cursorIndexOfTaxType) && _cursor.isNull(_cursorIndexOfRate))) {
                            final Discount _tmpDiscount;
                            if (!(_cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(_cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(_cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(_cursor.isNull(_cursorIndexOfTaxType) && _cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(_cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(_cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _tmpOrder = new Order();
                            _tmpOrder.id = _cursor.getLong(_cursorIndexOfId);
                            _tmpOrder.orderId = _cursor.getLong(_cursorIndexOfOrderId);
                            _tmpOrder.customerId = _cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (_cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfDate);
                            }
                            _tmpOrder.date = Converters.timestampToDate(_tmp);
                            _tmpOrder.shippingAmount = _cursor.getDouble(_cursorIndexOfShippingAmount);
                            _tmpOrder.subtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
                            _tmpOrder.total = _cursor.getDouble(_cursorIndexOfTotal);
                            _tmpOrder.profit = _cursor.getDouble(_cursorIndexOfProfit);
                            _tmpOrder.paid = _cursor.getDouble(_cursorIndexOfPaid);
                            _tmpOrder.notes = _cursor.getString(_cursorIndexOfNotes);
                            _tmpOrder.marked = _cursor.getInt(_cursorIndexOfMarked);
                            _tmpOrder.discount = _tmpDiscount;
                            _tmpOrder.tax = _tmpTax;
                        }  else  {
                            _tmpOrder = null;
                        }
                        // Falls back to an empty list when the id is NULL or missing from the map,
                        // so each result carries a non-null item list.
                        ArrayList<OrderItem> _tmpOrderItemCollection_1 = null;
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            _tmpOrderItemCollection_1 = _collectionOrderItem.get(_tmpKey_1);
                        }
                        if (_tmpOrderItemCollection_1 == null) {
                            _tmpOrderItemCollection_1 = new ArrayList<OrderItem>();
                        }
                        final OrderWithOrderItem _item = new OrderWithOrderItem();
                        _item.order=_tmpOrder;
                        _item.orderItem=_tmpOrderItemCollection_1;
                        _result.add(_item);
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

    /**
     * Orders whose date lies between the bounds, both ends included, oldest first; the list is
     * re-queried when the order table changes.
     */
    @Override
    public LiveData<List<Order>> getOrderByDateRange(final long startDate, final long endDate) {
        final String _sql = "select * from `order` where `order`.date between ? and ? order by `order`.date asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startDate);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endDate);
        return __db.getInvalidationTracker().createLiveData(new String[]{"order"}, false, new Callable<List<Order>>() {
            @Override
            public List<Order> call() throws Exception {
                // Single-table read, so the cursor is read once with the copy flag off.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingAmount");
                    final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
                    final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
                    final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
                    final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
                    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
                    final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "marked");
                    final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
                    final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
                    // An empty date range emits an empty list, not null.
                    final List<Order> _result = new ArrayList<Order>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Order _item;
                        final Discount _tmpDiscount;
                        if (!(_cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfValue))) {
                            _tmpDiscount = new Discount();
                            _tmpDiscount.setType(_cursor.getInt(_cursorIndexOfDiscountType));
                            _tmpDiscount.setValue(_cursor.getDouble(_cursorIndexOfValue));
                        }  else  {
                            _tmpDiscount = null;
                        }
                        final Tax _tmpTax;
                        if (!(_cursor.isNull(_cursorIndexOfTaxType) && _cursor.isNull(_cursorIndexOfRate))) {
                            _tmpTax = new Tax();
                            _tmpTax.setType(_cursor.getInt(_cursorIndexOfTaxType));
                            _tmpTax.setRate(_cursor.getDouble(_cursorIndexOfRate));
                        }  else  {
                            _tmpTax = null;
                        }
                        _item = new Order();
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        _item.orderId = _cursor.getLong(_cursorIndexOfOrderId);
                        _item.customerId = _cursor.getLong(_cursorIndexOfCustomerId);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _item.date = Converters.timestampToDate(_tmp);
                        _item.shippingAmount = _cursor.getDouble(_cursorIndexOfShippingAmount);
                        _item.subtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
                        _item.total = _cursor.getDouble(_cursorIndexOfTotal);
                        _item.profit = _cursor.getDouble(_cursorIndexOfProfit);
                        _item.paid = _cursor.getDouble(_cursorIndexOfPaid);
                        _item.notes = _cursor.getString(_cursorIndexOfNotes);
                        _item.marked = _cursor.getInt(_cursorIndexOfMarked);
                        _item.discount = _tmpDiscount;
                        _item.tax = _tmpTax;
                        _result.add(_item);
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

    /**
     * Orders in the date range, newest first, each with its customer's name. The left outer join
     * keeps orders whose customerId matches no customer row, and their customerName is NULL.
     */
    @Override
    public LiveData<List<OrderAndCustomer>> getOrderByCustomer(final long startDate,
            final long endDate) {
        // Only order's columns plus customer.name are selected, so the id column read below is the
        // order's id, not the customer's.
        final String _sql = "select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where `order`.date between ? and ? order by `order`.date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startDate);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endDate);
        // Watches both tables, because renaming a customer changes customerName in the result
        // without touching the order table.
        return __db.getInvalidationTracker().createLiveData(new String[]{"order","customer"}, false, new Callable<List<OrderAndCustomer>>() {
            @Override
            public List<OrderAndCustomer> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customerId");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "shippingAmount");
                    final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
                    final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
                    final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
                    final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
                    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
                    final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "marked");
                    final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
                    final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
                    // customerName is the alias from the join; getString gives null when no
                    // customer row matched.
                    final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
                    final List<OrderAndCustomer> _result = new ArrayList<OrderAndCustomer>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final OrderAndCustomer _item;
                        final Discount _tmpDiscount;
                        if (!(_cursor.isNull(_cursorIndexOfDiscountType) && _cursor.isNull(_cursorIndexOfValue))) {
                            _tmpDiscount = new Discount();
                            _tmpDiscount.setType(_cursor.getInt(_cursorIndexOfDiscountType));
                            _tmpDiscount.setValue(_cursor.getDouble(_cursorIndexOfValue));
                        }  else  {
                            _tmpDiscount = null;
                        }
                        final Tax _tmpTax;
                        if (!(_cursor.isNull(_cursorIndexOfTaxType) && _cursor.isNull(_cursorIndexOfRate))) {
                            _tmpTax = new Tax();
                            _tmpTax.setType(_cursor.getInt(_cursorIndexOfTaxType));
                            _tmpTax.setRate(_cursor.getDouble(_cursorIndexOfRate));
                        }  else  {
                            _tmpTax = null;
                        }
                        // OrderAndCustomer receives the order's columns directly plus
                        // customerName, with Discount and Tax built by the same both-NULL rule.
                        _item = new OrderAndCustomer();
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        _item.orderId = _cursor.getLong(_cursorIndexOfOrderId);
                        _item.customerId = _cursor.getLong(_cursorIndexOfCustomerId);
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _item.date = Converters.timestampToDate(_tmp);
                        _item.shippingAmount = _cursor.getDouble(_cursorIndexOfShippingAmount);
                        _item.subtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
                        _item.total = _cursor.getDouble(_cursorIndexOfTotal);
                        _item.profit = _cursor.getDouble(_cursorIndexOfProfit);
                        _item.paid = _cursor.getDouble(_cursorIndexOfPaid);
                        _item.notes = _cursor.getString(_cursorIndexOfNotes);
                        _item.marked = _cursor.getInt(_cursorIndexOfMarked);
                        _item.customerName = _cursor.getString(_cursorIndexOfCustomerName);
                        _item.discount = _tmpDiscount;
                        _item.tax = _tmpTax;
                        _result.add(_item);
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

    /**
     * Factory for paged reads of every order, newest date first. Each create() call builds a new
     * data source over the same bound statement, and LimitOffsetDataSource wraps that statement
     * with LIMIT and OFFSET for each page.
     */
    @Override
    public DataSource.Factory<Integer, Order> getAllPaged() {
        final String _sql = "select * from `order` order by date desc";
        // No arguments: the pooled query has zero slots, and its SQL is reused for every page and
        // every new data source.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, Order>() {
            @Override
            public LimitOffsetDataSource<Order> create() {
                // The table name lets the data source watch the order table, so a change
                // invalidates it and the pager asks the factory for a fresh one.
                return new LimitOffsetDataSource<Order>(__db, _statement, false, "order") {
                    @Override
                    protected List<Order> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        // Sized to this page's row count rather than to the whole table.
                        final List<Order> _result = new ArrayList<Order>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final Order _item;
                            final Discount _tmpDiscount;
                            // Discount and Tax follow the same rule as in the other reads: null
                            // only when both of their columns are NULL.
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new Order();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Paged form of getOrderByCustomer: the same left join, date filter and newest-first order,
     * invalidated by changes to either the order or the customer table.
     */
    @Override
    public DataSource.Factory<Integer, OrderAndCustomer> getAllOrderAndCustomerPaged(
            final long startDate, final long endDate) {
        // The date bound applies to the order's own date column; customers without orders do not
        // appear, because the join starts from order.
        final String _sql = "select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where `order`.date between ? and ? order by `order`.date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The bounds are bound once here and shared by every data source the factory creates, so a
        // different range needs a new factory.
        _statement.bindLong(_argIndex, startDate);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endDate);
        return new DataSource.Factory<Integer, OrderAndCustomer>() {
            @Override
            public LimitOffsetDataSource<OrderAndCustomer> create() {
                // Passing both table names makes a customer edit invalidate the pages as well as
                // an order edit.
                return new LimitOffsetDataSource<OrderAndCustomer>(__db, _statement, false, "order","customer") {
                    @Override
                    protected List<OrderAndCustomer> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        // customerName is null for an order whose customerId matches no customer
                        // row.
                        final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
                        final List<OrderAndCustomer> _result = new ArrayList<OrderAndCustomer>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final OrderAndCustomer _item;
                            final Discount _tmpDiscount;
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new OrderAndCustomer();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Pages orders in the date range whose total differs from paid, newest first. The test
     * compares the stored values exactly, so total 100.0 with paid 99.99 is listed and total 100.0
     * with paid 100.0 is not.
     */
    @Override
    public DataSource.Factory<Integer, OrderAndCustomer> getDueOrderAndCustomerPaged(
            final long startDate, final long endDate) {
        // total and paid in this WHERE clause are the order's own columns, not the total()
        // aggregate used in getTotalAmount.
        final String _sql = "select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where total != paid and `order`.date between ? and ? order by `order`.date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startDate);
        _argIndex = 2;
        // Placeholder 1 is the start of the range and placeholder 2 the end, in the order they
        // appear in the SQL.
        _statement.bindLong(_argIndex, endDate);
        return new DataSource.Factory<Integer, OrderAndCustomer>() {
            @Override
            public LimitOffsetDataSource<OrderAndCustomer> create() {
                return new LimitOffsetDataSource<OrderAndCustomer>(__db, _statement, false, "order","customer") {
                    // Maps each page row as in the other joined paged reads, including
                    // customerName from the join alias.
                    @Override
                    protected List<OrderAndCustomer> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
                        final List<OrderAndCustomer> _result = new ArrayList<OrderAndCustomer>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final OrderAndCustomer _item;
                            final Discount _tmpDiscount;
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new OrderAndCustomer();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Counterpart of the due list: orders in the date range whose total equals paid exactly, such
     * as 50.0 and 50.0, newest first.
     */
    @Override
    public DataSource.Factory<Integer, OrderAndCustomer> getPaidOrderAndCustomerPaged(
            final long startDate, final long endDate) {
        // Equality is tested on the stored doubles, so an order paid 49.999 against a total of
        // 50.0 stays out of this list.
        final String _sql = "select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where total = paid and `order`.date between ? and ? order by `order`.date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startDate);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endDate);
        return new DataSource.Factory<Integer, OrderAndCustomer>() {
            @Override
            public LimitOffsetDataSource<OrderAndCustomer> create() {
                // The join is watched on both tables, so a new payment that makes total equal paid
                // moves the order into this list on the next invalidation.
                return new LimitOffsetDataSource<OrderAndCustomer>(__db, _statement, false, "order","customer") {
                    @Override
                    protected List<OrderAndCustomer> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
                        final List<OrderAndCustomer> _result = new ArrayList<OrderAndCustomer>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final OrderAndCustomer _item;
                            final Discount _tmpDiscount;
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new OrderAndCustomer();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Pages orders whose marked column equals 1, across all dates, newest first; marked values
     * such as 0 or 2 fail this equality test.
     */
    @Override
    public DataSource.Factory<Integer, OrderAndCustomer> getMarkedOrderAndCustomerPaged() {
        final String _sql = "select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where `order`.marked = 1 order by `order`.date desc";
        // No date bounds, so the pooled query has no argument slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, OrderAndCustomer>() {
            @Override
            public LimitOffsetDataSource<OrderAndCustomer> create() {
                // Invalidated by order or customer changes, so unmarking an order drops it from
                // the pages after the refresh.
                return new LimitOffsetDataSource<OrderAndCustomer>(__db, _statement, false, "order","customer") {
                    @Override
                    protected List<OrderAndCustomer> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
                        final List<OrderAndCustomer> _result = new ArrayList<OrderAndCustomer>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final OrderAndCustomer _item;
                            final Discount _tmpDiscount;
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new OrderAndCustomer();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Pages orders whose notes match a LIKE pattern, newest first. The caller supplies the
     * wildcards: "%milk%" matches notes containing milk, while "milk" matches only notes equal to
     * it. SQLite's LIKE ignores ASCII case by default.
     */
    @Override
    public DataSource.Factory<Integer, Order> getOrderFilteredAndPaged(final String userQuery) {
        final String _sql = "select * from `order` where notes like ? order by date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null pattern binds NULL, and LIKE NULL matches nothing, so no rows are paged; rows
        // whose notes are NULL are likewise left out.
        if (userQuery == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userQuery);
        }
        return new DataSource.Factory<Integer, Order>() {
            @Override
            public LimitOffsetDataSource<Order> create() {
                // Only the order table is watched, since this read has no join.
                return new LimitOffsetDataSource<Order>(__db, _statement, false, "order") {
                    @Override
                    protected List<Order> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        final List<Order> _result = new ArrayList<Order>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final Order _item;
                            final Discount _tmpDiscount;
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new Order();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Adds a LIKE filter on the joined customer name to the date-range page. An order with no
     * matching customer has a NULL name, so it fails this filter even with the pattern "%".
     */
    @Override
    public DataSource.Factory<Integer, OrderAndCustomer> getAllOrderAndCustomerFilteredAndPaged(
            final String customerName, final long startDate, final long endDate) {
        // The three placeholders are, in order, the name pattern and the two date bounds, and the
        // binding below follows that order.
        final String _sql = "select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where customerName like ? and `order`.date between ? and ? order by `order`.date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null name binds NULL, which no LIKE test satisfies, so the pages come out empty.
        if (customerName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, customerName);
        }
        _argIndex = 2;
        // Placeholders 2 and 3 are the inclusive start and end of the date range.
        _statement.bindLong(_argIndex, startDate);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endDate);
        return new DataSource.Factory<Integer, OrderAndCustomer>() {
            @Override
            public LimitOffsetDataSource<OrderAndCustomer> create() {
                // Watches both tables, because the name filter depends on customer rows.
                return new LimitOffsetDataSource<OrderAndCustomer>(__db, _statement, false, "order","customer") {
                    @Override
                    protected List<OrderAndCustomer> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
                        final List<OrderAndCustomer> _result = new ArrayList<OrderAndCustomer>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final OrderAndCustomer _item;
                            final Discount _tmpDiscount;
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new OrderAndCustomer();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Combines the due rule (total differs from paid), the customer-name pattern and the date
     * range. An order passes only if all three hold, newest first.
     */
    @Override
    public DataSource.Factory<Integer, OrderAndCustomer> getDueOrderAndCustomerFilteredAndPaged(
            final String customerName, final long startDate, final long endDate) {
        // Placeholder order is the name pattern, then the start date, then the end date; the total
        // != paid test takes no argument.
        final String _sql = "select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where total != paid and customerName like ? and `order`.date between ? and ? order by `order`.date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null pattern binds NULL, so no row passes the LIKE test and no pages are produced.
        if (customerName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, customerName);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startDate);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endDate);
        return new DataSource.Factory<Integer, OrderAndCustomer>() {
            @Override
            public LimitOffsetDataSource<OrderAndCustomer> create() {
                // Changes to either table invalidate these pages, because both the payment fields
                // and the customer name drive the filter.
                return new LimitOffsetDataSource<OrderAndCustomer>(__db, _statement, false, "order","customer") {
                    @Override
                    protected List<OrderAndCustomer> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
                        final List<OrderAndCustomer> _result = new ArrayList<OrderAndCustomer>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final OrderAndCustomer _item;
                            final Discount _tmpDiscount;
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new OrderAndCustomer();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Combines the fully-paid rule (total equals paid exactly), the customer-name pattern and the
     * date range, newest first.
     */
    @Override
    public DataSource.Factory<Integer, OrderAndCustomer> getPaidOrderAndCustomerFilteredAndPaged(
            final String customerName, final long startDate, final long endDate) {
        // Argument order matches the due variant: the name pattern first, then the two date
        // bounds.
        final String _sql = "select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where total = paid and customerName like ? and `order`.date between ? and ? order by `order`.date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (customerName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, customerName);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startDate);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endDate);
        return new DataSource.Factory<Integer, OrderAndCustomer>() {
            @Override
            public LimitOffsetDataSource<OrderAndCustomer> create() {
                // Pages are rebuilt when either table changes, for example after a payment that
                // makes paid equal total.
                return new LimitOffsetDataSource<OrderAndCustomer>(__db, _statement, false, "order","customer") {
                    @Override
                    protected List<OrderAndCustomer> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
                        final List<OrderAndCustomer> _result = new ArrayList<OrderAndCustomer>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final OrderAndCustomer _item;
                            final Discount _tmpDiscount;
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new OrderAndCustomer();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Pages marked orders (marked = 1) whose customer name matches the pattern, across all dates,
     * newest first.
     */
    @Override
    public DataSource.Factory<Integer, OrderAndCustomer> getMarkedOrderAndCustomerFilteredAndPaged(
            final String customerName) {
        // One placeholder only, the name pattern; an order without a matching customer has a NULL
        // name and is left out.
        final String _sql = "select `order`.*, customer.name as customerName from `order` left outer join customer on `order`.customerId = customer.id where `order`.marked = 1 and customerName like ? order by `order`.date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (customerName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, customerName);
        }
        return new DataSource.Factory<Integer, OrderAndCustomer>() {
            @Override
            public LimitOffsetDataSource<OrderAndCustomer> create() {
                // Watches both tables, since both the marked flag and the customer name affect
                // which rows appear.
                return new LimitOffsetDataSource<OrderAndCustomer>(__db, _statement, false, "order","customer") {
                    @Override
                    protected List<OrderAndCustomer> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
                        final List<OrderAndCustomer> _result = new ArrayList<OrderAndCustomer>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final OrderAndCustomer _item;
                            final Discount _tmpDiscount;
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new OrderAndCustomer();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Pages every order of one customer, newest first, with no date bound. It uses an inner join,
     * so orders whose customerId has no customer row are not returned.
     */
    @Override
    public DataSource.Factory<Integer, OrderAndCustomer> getAllOrderAndCustomerByCustomerIdFilteredAndPaged(
            final long customerId) {
        // The single placeholder is compared with the order's customerId; the join then supplies
        // that customer's name for each row.
        final String _sql = "select `order`.*, customer.name as customerName from `order` join customer on `order`.customerId = customer.id where `order`.customerId = ? order by `order`.date desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, customerId);
        return new DataSource.Factory<Integer, OrderAndCustomer>() {
            @Override
            public LimitOffsetDataSource<OrderAndCustomer> create() {
                // Watches both tables, so renaming the customer refreshes the customerName shown
                // on these pages.
                return new LimitOffsetDataSource<OrderAndCustomer>(__db, _statement, false, "order","customer") {
                    @Override
                    protected List<OrderAndCustomer> convertRows(Cursor cursor) {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(cursor, "customerId");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfShippingAmount = CursorUtil.getColumnIndexOrThrow(cursor, "shippingAmount");
                        final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
                        final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                        final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(cursor, "profit");
                        final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(cursor, "paid");
                        final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
                        final int _cursorIndexOfMarked = CursorUtil.getColumnIndexOrThrow(cursor, "marked");
                        final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
                        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                        final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                        final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(cursor, "rate");
                        final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(cursor, "customerName");
                        final List<OrderAndCustomer> _result = new ArrayList<OrderAndCustomer>(cursor.getCount());
                        while(cursor.moveToNext()) {
                            final OrderAndCustomer _item;
                            final Discount _tmpDiscount;
                            if (!(cursor.isNull(_cursorIndexOfDiscountType) && cursor.isNull(_cursorIndexOfValue))) {
                                _tmpDiscount = new Discount();
                                _tmpDiscount.setType(cursor.getInt(_cursorIndexOfDiscountType));
                                _tmpDiscount.setValue(cursor.getDouble(_cursorIndexOfValue));
                            }  else  {
                                _tmpDiscount = null;
                            }
                            final Tax _tmpTax;
                            if (!(cursor.isNull(_cursorIndexOfTaxType) && cursor.isNull(_cursorIndexOfRate))) {
                                _tmpTax = new Tax();
                                _tmpTax.setType(cursor.getInt(_cursorIndexOfTaxType));
                                _tmpTax.setRate(cursor.getDouble(_cursorIndexOfRate));
                            }  else  {
                                _tmpTax = null;
                            }
                            _item = new OrderAndCustomer();
                            _item.id = cursor.getLong(_cursorIndexOfId);
                            _item.orderId = cursor.getLong(_cursorIndexOfOrderId);
                            _item.customerId = cursor.getLong(_cursorIndexOfCustomerId);
                            final Long _tmp;
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _tmp = null;
                            } else {
                                _tmp = cursor.getLong(_cursorIndexOfDate);
                            }
                            _item.date = Converters.timestampToDate(_tmp);
                            _item.shippingAmount = cursor.getDouble(_cursorIndexOfShippingAmount);
                            _item.subtotal = cursor.getDouble(_cursorIndexOfSubtotal);
                            _item.total = cursor.getDouble(_cursorIndexOfTotal);
                            _item.profit = cursor.getDouble(_cursorIndexOfProfit);
                            _item.paid = cursor.getDouble(_cursorIndexOfPaid);
                            _item.notes = cursor.getString(_cursorIndexOfNotes);
                            _item.marked = cursor.getInt(_cursorIndexOfMarked);
                            // With the inner join, customerName comes from an existing customer
                            // row; it is null only if that row's name is NULL.
                            _item.customerName = cursor.getString(_cursorIndexOfCustomerName);
                            _item.discount = _tmpDiscount;
                            _item.tax = _tmpTax;
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Appends to the lists in _map the OrderItem rows whose orderId is one of the map's keys. It
     * returns nothing, so callers read the results from the lists they already hold.
     */
    private void __fetchRelationshipOrderItemAscomInventorySalesInvoiceFmcgStoremanagerDatabaseEntityOrderItem(
            final LongSparseArray<ArrayList<OrderItem>> _map) {
        // No keys means nothing to query; returning early also avoids building an IN clause with
        // no placeholders.
        if (_map.isEmpty()) {
            return;
        }
        // Split large key sets into chunks of 999 bind parameters
        if (_map.size() > 999) {
            // The inner map receives the same list objects as the outer map, so items found for a
            // chunk land in the caller's lists. For example, 2500 keys run as chunks of 999, 999
            // and 502.
            LongSparseArray<ArrayList<OrderItem>> _tmpInnerMap = new LongSparseArray<ArrayList<OrderItem>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full chunk is queried at once through the recursive call, which takes the
                // single-query path because its size is not above 999.
                if (_tmpIndex == 999) {
                    __fetchRelationshipOrderItemAscomInventorySalesInvoiceFmcgStoremanagerDatabaseEntityOrderItem(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<OrderItem>>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the last partial chunk; with exactly 1998 keys, _tmpIndex is 0 here and no
            // empty chunk is sent.
            if (_tmpIndex > 0) {
                __fetchRelationshipOrderItemAscomInventorySalesInvoiceFmcgStoremanagerDatabaseEntityOrderItem(_tmpInnerMap);
            }
            // Returns so the oversized map is not also queried in one statement after its chunks.
            return;
        }
        // Builds SELECT ... WHERE orderId IN (?,?,...) with one placeholder per key.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`orderId`,`productId`,`title`,`quantity`,`sellingUnitPrice`,`buyingUnitPrice`,`profit`,`notes`,`discountAmount`,`taxAmount`,`image` FROM `OrderItem` WHERE `orderId` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument per key and no others, so the pooled query is sized to the key count.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in the map's index order, which matches placeholder positions 1 through
        // n.
        for (int i = 0; i < _map.size(); i++) {
            long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Copy flag off, because this cursor is read in one forward pass.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Without an orderId column, rows cannot be matched to keys, so the method returns and
            // leaves the lists unchanged.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "orderId");
            if (_itemKeyIndex == -1) {
                return;
            }
            // These use getColumnIndex rather than the throwing variant; a column missing from the
            // result gives -1, and its field is simply not set below.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndex(_cursor, "orderId");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndex(_cursor, "productId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
            final int _cursorIndexOfQuantity = CursorUtil.getColumnIndex(_cursor, "quantity");
            final int _cursorIndexOfSellingUnitPrice = CursorUtil.getColumnIndex(_cursor, "sellingUnitPrice");
            final int _cursorIndexOfBuyingUnitPrice = CursorUtil.getColumnIndex(_cursor, "buyingUnitPrice");
            final int _cursorIndexOfProfit = CursorUtil.getColumnIndex(_cursor, "profit");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndex(_cursor, "notes");
            final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndex(_cursor, "discountAmount");
            final int _cursorIndexOfTaxAmount = CursorUtil.getColumnIndex(_cursor, "taxAmount");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndex(_cursor, "image");
            while(_cursor.moveToNext()) {
                // Rows with a NULL orderId, or an orderId not in the map, are skipped; an order
                // with no items keeps the empty list registered for it.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    final ArrayList<OrderItem> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final OrderItem _item_1;
                        // A fresh OrderItem is built for each matching row; its fields are copied
                        // one by one from the columns that are present.
                        _item_1 = new OrderItem();
                        if (_cursorIndexOfId != -1) {
                            final long _tmp;
                            _tmp = _cursor.getLong(_cursorIndexOfId);
                            _item_1.id = _tmp;
                        }
                        if (_cursorIndexOfOrderId != -1) {
                            final long _tmp_1;
                            _tmp_1 = _cursor.getLong(_cursorIndexOfOrderId);
                            _item_1.orderId = _tmp_1;
                        }
                        if (_cursorIndexOfProductId != -1) {
                            final long _tmp_2;
                            _tmp_2 = _cursor.getLong(_cursorIndexOfProductId);
                            _item_1.productId = _tmp_2;
                        }
                        if (_cursorIndexOfTitle != -1) {
                            final String _tmp_3;
                            _tmp_3 = _cursor.getString(_cursorIndexOfTitle);
                            _item_1.title = _tmp_3;
                        }
                        if (_cursorIndexOfQuantity != -1) {
                            final double _tmp_4;
                            _tmp_4 = _cursor.getDouble(_cursorIndexOfQuantity);
                            _item_1.quantity = _tmp_4;
                        }
                        if (_cursorIndexOfSellingUnitPrice != -1) {
                            final double _tmp_5;
                            _tmp_5 = _cursor.getDouble(_cursorIndexOfSellingUnitPrice);
                            _item_1.sellingUnitPrice = _tmp_5;
                        }
                        if (_cursorIndexOfBuyingUnitPrice != -1) {
                            final double _tmp_6;
                            _tmp_6 = _cursor.getDouble(_cursorIndexOfBuyingUnitPrice);
                            _item_1.buyingUnitPrice = _tmp_6;
                        }
                        if (_cursorIndexOfProfit != -1) {
                            final double _tmp_7;
                            _tmp_7 = _cursor.getDouble(_cursorIndexOfProfit);
                            _item_1.profit = _tmp_7;
                        }
                        if (_cursorIndexOfNotes != -1) {
                            final String _tmp_8;
                            _tmp_8 = _cursor.getString(_cursorIndexOfNotes);
                            _item_1.notes = _tmp_8;
                        }
                        if (_cursorIndexOfDiscountAmount != -1) {
                            final double _tmp_9;
                            _tmp_9 = _cursor.getDouble(_cursorIndexOfDiscountAmount);
                            _item_1.discountAmount = _tmp_9;
                        }
                        if (_cursorIndexOfTaxAmount != -1) {
                            final double _tmp_10;
                            _tmp_10 = _cursor.getDouble(_cursorIndexOfTaxAmount);
                            _item_1.taxAmount = _tmp_10;
                        }
                        if (_cursorIndexOfImage != -1) {
                            final String _tmp_11;
                            _tmp_11 = _cursor.getString(_cursorIndexOfImage);
                            _item_1.image = _tmp_11;
                        }
                        // Items are appended in the cursor's row order, which this query does not
                        // sort.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
