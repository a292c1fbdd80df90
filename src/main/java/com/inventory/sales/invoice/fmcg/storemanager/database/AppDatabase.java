/*
 * Defines the app's single Room database of nine entities at schema version 5, hands it out
 * through a lazily built singleton, and carries the migrations that upgrade older files one
 * version at a time from version 1. Room runs the migrations when it first opens an older file,
 * and any upgrade path they do not cover falls back to recreating the tables. A brand-new file
 * triggers a callback that seeds one business-details row and one payment-details row on a
 * background task. resetDB and restart close the singleton so that the next getInstance builds a
 * fresh one.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.BusinessDetailsDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.CategoryDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.CustomerDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.OrderDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.OrderItemDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.PaymentDetailsDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.ProductDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.ProductTransactionDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.TransactionHistoryDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.PaymentDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.ProductTransaction;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;

/**
 * Raising the version needs a matching Migration added to the builder; otherwise the destructive
 * fallback wipes existing data on upgrade.
 */
@Database(entities = {
        Product.class,
        ProductTransaction.class,
        Category.class,
        Customer.class,
        BusinessDetails.class,
        PaymentDetails.class,
        TransactionHistory.class,
        Order.class,
        OrderItem.class}, version = 5, exportSchema = false)
@TypeConverters({Converters.class})
public abstract class AppDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "SMART_STORE_DB";
    // Adds lookup indexes only and changes no data; Order and Category's order column are quoted
    // because ORDER is an SQL keyword.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE INDEX index_Category_parentId_order on Category(parentId,`order`)");
            database.execSQL("CREATE INDEX index_Product_date on Product(date)");
            database.execSQL("CREATE INDEX index_Product_categoryId on Product(categoryId)");
            database.execSQL("CREATE INDEX index_Product_quantity on Product(quantity)");

            database.execSQL("CREATE INDEX index_Customer_name on Customer(name)");

            database.execSQL("CREATE INDEX index_TransactionHistory_productTitle on TransactionHistory(productTitle)");
            database.execSQL("CREATE INDEX index_TransactionHistory_date on TransactionHistory(date)");

            database.execSQL("CREATE INDEX index_Order_date on `Order`(date)");
            database.execSQL("CREATE INDEX index_Order_customerId on `Order`(customerId)");
        }
    };
    // The ids in both tables are rewritten before ProductTransaction is rebuilt with a foreign key
    // to Product.
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            updateTransactionHistory(database);
            updateProductTransaction(database);
            updateProductTransactionSchema(database);
        }

        private void updateTransactionHistory(SupportSQLiteDatabase database) {
            // The left join keeps every history row; ProductId is null wherever no Product shares
            // the row's productId value.
            Cursor transactionCursor = database.query("select TransactionHistory.id as TransactionHistoryId, Product.id as ProductId from TransactionHistory left join product using(productId)");
            try {
                while (transactionCursor.moveToNext()) {
                    long id = transactionCursor.getLong(transactionCursor.getColumnIndex("TransactionHistoryId"));
                    // Unmatched history rows get productId -1 instead of being dropped.
                    long productId = transactionCursor.isNull(transactionCursor.getColumnIndex("ProductId")) ? -1 : transactionCursor.getLong(transactionCursor.getColumnIndex("ProductId"));
                    String updateQuery = "update TransactionHistory set productId = " + productId + " where id = " + id;
                    database.execSQL(updateQuery);
                }
            } finally {
                transactionCursor.close();
            }
        }

        private void updateProductTransaction(SupportSQLiteDatabase database) {
            Cursor protransactionCursor = database.query("select ProductTransaction.id as ProductTransactionId, Product.id as ProductId from ProductTransaction left join product using(productId)");
            try {
                while (protransactionCursor.moveToNext()) {
                    // Unlike the history step, rows with no matching product are left unchanged
                    // here.
                    if (!protransactionCursor.isNull(protransactionCursor.getColumnIndex("ProductId"))) {
                        long id = protransactionCursor.getLong(protransactionCursor.getColumnIndex("ProductTransactionId"));
                        long productId = protransactionCursor.getLong(protransactionCursor.getColumnIndex("ProductId"));
                        String updateQuery = "update ProductTransaction set productId = " + productId + " where id = " + id;
                        database.execSQL(updateQuery);
                    }
                }
            } finally {
                protransactionCursor.close();
            }
        }

        private void updateProductTransactionSchema(SupportSQLiteDatabase database) {
            // SQLite cannot add a foreign key to an existing table, so the table is renamed,
            // recreated and refilled.
            database.execSQL("ALTER TABLE ProductTransaction RENAME TO ProductTransactionOld");
            database.execSQL("CREATE TABLE ProductTransaction(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "type INTEGER NOT NULL," +
                    "date INTEGER," +
                    "productId INTEGER NOT NULL," +
                    "quantity REAL NOT NULL," +
                    "notes TEXT," +
                    "FOREIGN KEY (productId) REFERENCES Product(id) ON DELETE CASCADE)");
            // SELECT * depends on the old table having the same columns, in the same order, as the
            // new definition.
            String sql = "INSERT INTO ProductTransaction SELECT * FROM ProductTransactionOld";
            database.execSQL(sql);
            database.execSQL("DROP TABLE ProductTransactionOld");
            database.execSQL("CREATE INDEX index_ProductTransaction_productId ON ProductTransaction(productId)");
        }
    };
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            updateProductEntity(database);
            updateOrderItemEntity(database);
            updateOrderEntity(database);
        }

        private void updateProductEntity(SupportSQLiteDatabase database) {
            // Existing rows get their per-unit margin; for example, selling 12 and buying 9 give a
            // profit of 3.
            database.execSQL("ALTER TABLE Product "
                    + "ADD COLUMN profit REAL DEFAULT 0 NOT NULL");

            // update existing products
            database.execSQL("UPDATE Product " +
                    "SET profit = sellingUnitPrice - buyingUnitPrice");
        }

        private void updateOrderItemEntity(SupportSQLiteDatabase database) {
            // The table is rebuilt so it can gain columns with defaults and take the old unitPrice
            // values under a new name.
            database.execSQL("ALTER TABLE OrderItem RENAME TO OrderItemOld");

            database.execSQL("CREATE TABLE OrderItem(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "orderId INTEGER NOT NULL," +
                    "productId INTEGER DEFAULT -1 NOT NULL," +
                    "title TEXT," +
                    "quantity REAL DEFAULT 0 NOT NULL," +
                    "sellingUnitPrice REAL DEFAULT 0 NOT NULL," +
                    "buyingUnitPrice REAL DEFAULT 0 NOT NULL," +
                    "profit REAL DEFAULT 0 NOT NULL," +
                    "notes TEXT," +
                    "discountAmount REAL DEFAULT 0 NOT NULL," +
                    "taxAmount REAL DEFAULT 0 NOT NULL," +
                    "image TEXT," +
                    "FOREIGN KEY (orderId) REFERENCES `Order`(id) ON DELETE CASCADE)");

            // Old unitPrice values go into sellingUnitPrice, while buyingUnitPrice and profit keep
            // their default 0 until the updates below.
            String sql = "INSERT INTO OrderItem(id,orderId,productId,title," +
                    "quantity,sellingUnitPrice," +
                    "notes,discountAmount, taxAmount,image) " +
                    "SELECT id,orderId,productId,title," +
                    "quantity,unitPrice," +
                    "notes,discountAmount, taxAmount,image " +
                    "FROM OrderItemOld";
            database.execSQL(sql);
            database.execSQL("DROP TABLE OrderItemOld");
            database.execSQL("CREATE INDEX index_OrderItem_orderId ON OrderItem(orderId)");

            // update existing orderItems
            sql = "UPDATE or ignore OrderItem set "
                    + "buyingUnitPrice = (SELECT Product.buyingUnitPrice from product where OrderItem.productId = Product.id) "
                    + "where OrderItem.productId!=-1";
            database.execSQL(sql);

            // Item discounts are kept only for orders whose discount_type is 1; all others are set
            // to 0, so they do not reduce item profit in the next step.
            sql = "UPDATE or ignore OrderItem set "
                    + "discountAmount = 0.0 where orderId = (select id from `order` where OrderItem.orderId = id and discount_type != "
                    + 1 + ")";
            database.execSQL(sql);

            // Example: quantity 2, selling 10, buying 6 and discount 10 give 2 × 4 − 10 × 0.10 =
            // 7; the discount percentage is taken off one unit's price, not off the whole line.
            sql = "UPDATE or ignore OrderItem set profit = (quantity * (sellingUnitPrice - buyingUnitPrice))"
                    + " - (sellingUnitPrice * (discountAmount / 100.0))";
            database.execSQL(sql);
        }

        private void updateOrderEntity(SupportSQLiteDatabase database) {


            database.execSQL("ALTER TABLE `Order` "
                    + "ADD COLUMN profit REAL DEFAULT 0 NOT NULL");

            // update existing orders

            String sql = "update or ignore `order` set profit = " +
                    "case when discount_type = 0 or discount_type = 1 then (" +
                    "select sum(OrderItem.profit) from OrderItem where OrderItem.orderId = `order`.id" +
                    ")" +
                    "when discount_type = " + 2 + " then (" +
                    "select sum(OrderItem.profit) from OrderItem where OrderItem.orderId = `order`.id" +
                    ") - (subtotal * (`value` / 100.0))" +
                    "when discount_type = " + 3 + " then (" +
                    "select sum(OrderItem.profit) from OrderItem where OrderItem.orderId = `order`.id" +
                    ") - `value`" +
                    "END";
            database.execSQL(sql);

        }
    };
    // Every existing product is overwritten with the stored low-stock preference, so the column
    // default only matters for rows inserted later without a value.
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Product "
                    + "ADD COLUMN lowStockLimit REAL DEFAULT 5.0 NOT NULL");

            // Reads mContext, which getInstance assigns before build(); the migration runs only
            // when the database is opened, after that assignment.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The preference is stored as a string; a value that does not parse throws
            // NumberFormatException, and the migration fails.
            float lowStockLimit = Float.parseFloat(sharedPreferences.getString("low_stock_limit", "5"));
            String sql = "UPDATE Product "
                    + "SET lowStockLimit = " + lowStockLimit;
            database.execSQL(sql);

        }
    };
    // Application context, kept so that migrations, the seed task and restart can reach
    // preferences and resources without a caller passing one in.
    private static Context mContext;
    // Volatile, so the double-checked locking in getInstance never sees a partly constructed
    // instance.
    public static volatile AppDatabase mInstance;
    // onCreate fires only when the database file is first created, not on an ordinary open or on
    // an upgrade.
    private static RoomDatabase.Callback roomCallback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase database) {
            super.onCreate(database);
            // Seeding reads mInstance; Room opens the database lazily on first use, after build()
            // has returned and mInstance is assigned. The inserts run on a background task because
            // Room rejects queries on the main thread by default.
            new PopulateDbAsyncTask(mInstance).execute();

        }
    };

    public static AppDatabase getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AppDatabase.class) {

                if (mInstance == null) {
                    // Only the application context is kept in the static field, never the caller's
                    // own context.
                    mContext = context.getApplicationContext();
                    // Migrations chain from 1 to 5; any other starting version, or a downgrade,
                    // hits the destructive fallback. TRUNCATE keeps a rollback journal instead of
                    // write-ahead logging.
                    mInstance = Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration()
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5).addCallback(roomCallback)
                            .setJournalMode(JournalMode.TRUNCATE)
                            .build();
                }
            }
        }
        return mInstance;
    }

    // The singleton is closed and then dropped. The result reports only whether the delete
    // succeeded; the empty file recreated afterwards does not affect it.
    public static boolean resetDB(Context context) {
        if (mInstance != null) {
            mInstance.close();
        }
        mInstance = null;
        boolean result = context.deleteDatabase(DATABASE_NAME);
        // The recreated file is empty with version 0, so the next getInstance treats it as new and
        // the seed callback runs again.
        context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null).close();
        return result;
    }

    public abstract ProductDao productDao();

    public abstract ProductTransactionDao productTransactionDao();

    public abstract CategoryDao categoryDao();

    public abstract CustomerDao customerDao();

    public abstract TransactionHistoryDao transactionHistoryDao();

    public abstract OrderDao orderDao();

    public abstract BusinessDetailsDao businessDetailsDao();

    public abstract PaymentDetailsDao paymentDetailsDao();

    public abstract OrderItemDao OrderItemDao();


    private void destroyInstance() {
        if (mInstance != null) {
            if (mInstance.isOpen()) {
                mInstance.close();
            }
            mInstance = null;
        }
    }

    // The new instance is not returned and this one is closed, so callers must fetch the new one
    // through getInstance. mContext was set by the getInstance call that built this instance.
    public void restart() {
        destroyInstance();
        getInstance(mContext);
    }

    // Keeps the two DAOs it receives at construction, so the background work needs no other state.
    private static class PopulateDbAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private BusinessDetailsDao mBusinessDetailsDao;
        private PaymentDetailsDao mPaymentDetailsDao;

        public PopulateDbAsyncTask(AppDatabase instance) {
            mBusinessDetailsDao = instance.businessDetailsDao();
            mPaymentDetailsDao = instance.paymentDetailsDao();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Writes one business row named after the app with a placeholder address, then one
            // payment row with default fields; nothing reads the returned true.
            insertBusinessDetails();
            insertPaymentDetails();
            return true;
        }

        private void insertBusinessDetails() {
            BusinessDetails businessDetails = new BusinessDetails();
            businessDetails.setName(mContext.getString(R.string.app_name));
            businessDetails.setAddress("Address");
            mBusinessDetailsDao.insert(businessDetails);
        }

        private void insertPaymentDetails() {
            PaymentDetails paymentDetails = new PaymentDetails();
            mPaymentDetailsDao.insert(paymentDetails);
        }

    }
}
