/*
 * Backs a product add/edit screen by holding a product id and a category id in LiveData and
 * turning each change into a one-shot lookup of the Product or Category. A new product gets a
 * random non-negative id, checked against existing products, so the screen has an id before the
 * row exists. The product mapping builds an empty Product for that id instead of querying. An
 * image chosen on the screen is held as a bitmap until insert or update writes it to internal
 * storage under a name built from the product's row id. Inserts and deletes also add a
 * transaction-history entry.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CategoryRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.TransactionHistoryRepository;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;

import java.util.Date;
import java.util.Random;

public class ProductDetailsViewModel extends AndroidViewModel {

    private ProductRepository mProductRepository;
    private CategoryRepository mCategoryRepository;
    private TransactionHistoryRepository mTransactionHistoryRepository;

    private LiveData<Product> mProduct;
    private MutableLiveData<Long> mProductId;
    private MutableLiveData<Long> mCategoryId;

    private LiveData<Category> mCategory;

    /**
     * Image not yet written to storage; insert and update save it when set, refresh clears it.
     */
    private Bitmap mImageBitmap;

    private final long DEFAULT_PRODUCT_ID = -1;
    private final long DEFAULT_CATEGORY_ID = -1;

    /**
     * -1 means no id has been generated yet; setProductId(-1) generates one the first time and
     * reuses it until refresh or generateRandomId replaces it.
     */
    private long mRandomId = -1;

    public ProductDetailsViewModel(Application application) {
        super(application);
        init(application);
    }

    private void init(Application application) {

        mProductRepository = new ProductRepository(application);
        mCategoryRepository = new CategoryRepository(application);
        mTransactionHistoryRepository = new TransactionHistoryRepository(application);

        mProductId = new MutableLiveData<>();

        mCategoryId = new MutableLiveData<>();
        // Passing -1 skips the category lookup, so mCategoryId starts at -1 and mCategory emits a
        // placeholder Category with id -1.
        setCategoryId(DEFAULT_CATEGORY_ID);

        // No distinctUntilChanged here, so setting the same product id again rebuilds the Product.
        // Example: after setProductId(-1) generates 12345, mProductId emits 12345 and apply
        // creates a blank Product with productId 12345 instead of a lookup that would return null.
        mProduct = Transformations.switchMap(mProductId, new Function<Long, LiveData<Product>>() {
            @Override
            public LiveData<Product> apply(Long productId) {
                MutableLiveData<Product> product = new MutableLiveData<>();
                Product productObj;
                if (productId == mRandomId) {
                    productObj = new Product();
                    productObj.setProductId(mRandomId);
                } else {
                    productObj = getProductByProductIDSync(productId);
                }
                product.setValue(productObj);
                return product;
            }
        });

        // distinctUntilChanged stops a repeated category id from causing another synchronous
        // lookup. A missing row becomes a placeholder with id -1, so observers always get a
        // non-null Category.
        mCategory = Transformations.switchMap(Transformations.distinctUntilChanged(mCategoryId), new Function<Long, LiveData<Category>>() {
            @Override
            public LiveData<Category> apply(Long categoryId) {
                MutableLiveData<Category> category = new MutableLiveData<>();
                Category categoryObj = mCategoryRepository.getCategorySync(categoryId);
                if(categoryObj == null) {
                    categoryObj = new Category();
                    categoryObj.setId(DEFAULT_CATEGORY_ID);
                }
                category.setValue(categoryObj);
                return category;
            }
        });
    }

    /**
     * -1 marks a new product and maps to mRandomId; any other id is treated as an existing product
     * and looked up by the mProduct mapping.
     */
    public void setProductId(Long productId) {
        if(productId == DEFAULT_PRODUCT_ID) {
            // It is a new product, set random id for new product.
            if(mRandomId == DEFAULT_PRODUCT_ID) {
                generateRandomId();
            }
            mProductId.setValue(mRandomId);
        } else {
            mProductId.setValue(productId);
        }
    }


    public Long getProductId() {
        return mProductId.getValue();
    }

    /**
     * Already validated here, the id is looked up a second time by the mCategory mapping when it
     * actually changes.
     */
    public void setCategoryId(Long categoryId) {
        // Fall back to the default category id if the category is unavailable.
        if(categoryId != DEFAULT_CATEGORY_ID && mCategoryRepository.getCategorySync(categoryId) == null) {
            mCategoryId.setValue(DEFAULT_CATEGORY_ID);
            return;
        }
        mCategoryId.setValue(categoryId);
    }


    public Long getCategoryId() {
        return mCategoryId.getValue();
    }

    public LiveData<Category> getCategory() {
        return mCategory;
    }


    public LiveData<Product> getProduct() {
        return mProduct;
    }

    /**
     * Masking with 0x7fffffff clears the sign bit, giving a value from 0 to 2147483647. For
     * example, nextInt() returning -5 becomes 2147483643. Each retry runs a blocking query, and
     * mRandomId holds the last candidate even while it collides.
     */
    public long generateRandomId() {
            mRandomId = new Random().nextInt() & 0x7fffffff;
            // loop will repeat until unique id is found.
            while((getProductByProductIDSync(mRandomId) != null)) mRandomId = new Random().nextInt() & 0x7fffffff;
        return mRandomId;
    }

    /**
     * Queries by the productId value, the field that generateRandomId checks and that the mProduct
     * mapping fills for new products.
     */
    public Product getProductByProductIDSync(long productId) {
        return mProductRepository.getProductByProductIDSync(productId);
    }

    public void insert(Product product) {
        // Save image using product id as file name.
        long id = mProductRepository.insert(product);
        if(id > 0) {
            product.setId(id);

            if(getTemporaryImageBitmap() != null) {
                // add image location and update
                String imageName = "product_image_" + product.getId() + ".jpeg";
                String imagePath = InternalStorageHelper.getInstance().saveProductImage(getApplication(), getTemporaryImageBitmap(), imageName);
                product.setImage(imagePath);
                update(product);
            }

            // Insert record of product into transaction history table.
            mTransactionHistoryRepository.insert(prepareTransactionHistory(product, 1));
        }
    }

    // type 1: product added, type 2: product deleted.
    private TransactionHistory prepareTransactionHistory(Product product, int type) {
        // A type 1 entry takes its date from the product itself and a type 2 entry is stamped with
        // the current time; any other type leaves the date unset.
        TransactionHistory parity = new TransactionHistory();
        parity.setActionType(type);
        parity.setQuantity(product.getQuantity());

        if(type == 1) {
            parity.setDate(product.getDate());
        } else if(type == 2) {
            parity.setDate(new Date());
        }
        parity.setProductId(product.getId());
        parity.setProductTitle(product.getTitle());
        return parity;
    }

    public void update(Product product) {
        // The name uses the row id, matching the name insert uses, so a new bitmap overwrites the
        // same file on each update.
        String imageName = "product_image_" + product.getId() + ".jpeg";
        if(getTemporaryImageBitmap() != null) {
            String imagePath = InternalStorageHelper.getInstance().saveProductImage(getApplication(), getTemporaryImageBitmap(), imageName);
            product.setImage(imagePath);
        } else if(getTemporaryImageBitmap() == null && product.getImage() != null && product.getImage().isEmpty()) {
            InternalStorageHelper.getInstance().deleteProductImage(getApplication(), imageName);
        }
        mProductRepository.update(product);
    }

    public void delete(Product product) {
        // Image and history work happen only when the repository reports a positive result; here
        // the file is removed using the stored image path.
        long id = mProductRepository.delete(product);
        if(id > 0) {
            if(product.getImage() != null && !product.getImage().isEmpty())
                InternalStorageHelper.getInstance().deleteProductImage(getApplication(), product.getImage());

            // Records the removal with the product's last quantity and title, dated now.
            mTransactionHistoryRepository.insert(prepareTransactionHistory(product, 2));
        }

    }

    public Bitmap getTemporaryImageBitmap() {
        return mImageBitmap;
    }

    public void setTemporaryImageBitmap(Bitmap bitmap) {
        mImageBitmap = bitmap;
    }

    public long getLatestProductId() {
        return mProductRepository.getLatestProductId();
    }

    /**
     * generateRandomId runs before setProductId(-1), so mRandomId is no longer -1 and that fresh
     * id is reused. mProduct then emits a blank Product for the new id with no image pending.
     */
    public void refresh() {
        setTemporaryImageBitmap(null);
        generateRandomId();
        setProductId(DEFAULT_PRODUCT_ID);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

}
