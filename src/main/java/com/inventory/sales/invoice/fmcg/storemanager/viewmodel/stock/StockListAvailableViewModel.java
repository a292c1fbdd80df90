/*
 * Backs a stock screen that shows two things: the child categories of one category, each with
 * stock and value totals, and a paged product list. Setting a category id re-queries that
 * category's children. For each child it then sums quantity, selling value and buying value over
 * the products in the child's whole subtree, and it redoes this on every product table change. The
 * product list is driven separately: a change to the loading category id or to the filter text
 * posts a mode into one mediator, and a switchMap reads that mode to choose one of four paged
 * queries. A stack of category ids is also kept here for callers to push and read.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CategoryRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.object.CategoryModel;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class StockListAvailableViewModel extends AndroidViewModel {



    private CategoryRepository mCategoryRepository;

    /**
     * The category being browsed. It starts at -1 in init and feeds the category switchMap through
     * distinctUntilChanged, so setting the same id again does not re-query.
     */
    private MutableLiveData<Long> mCategoryId;

    private ProductRepository mProductRepository;

    private LiveData<List<com.inventory.sales.invoice.fmcg.storemanager.ui.stock.object.CategoryModel>> mCategories;

    private Stack<Long> mNavigationStack;

    /**
     * Filled as a side effect of the category switchMap, so it matches the current id only after
     * an active observer of mCategories has seen that id.
     */
    private MutableLiveData<Category> mParentCategory;

    /**
     * Holds either the browsed category id or DEFAULT_CATEGORY_ID_FOR_LOADING_ALL_PRODUCTS, as
     * chosen in setCategoryIdForLoadingProducts.
     */
    private MutableLiveData<Long> mCategoryIdForLoadingProducts;

    public static final long DEFAULT_CATEGORY_ID_FOR_LOADING_ALL_PRODUCTS = -9999;

    /**
     * Holds the same rows as the last list emitted by mCategories. This one list object is cleared
     * and refilled on each emission and is returned as is by getCategoryModels.
     */
    private List<CategoryModel> mCategoryModels;

    private MutableLiveData<String> mProductFilterText;

    private LiveData<PagedList<Product>> mProducts;

    private final int SEARCH_QUERY_CHANGED = 1;

    private final int CATEGORY_ID_CHANGED = 2;

    /**
     * Carries only which input changed, SEARCH_QUERY_CHANGED or CATEGORY_ID_CHANGED. The query
     * values themselves are read from their own LiveData inside the product switchMap.
     */
    private MediatorLiveData<Integer> mUpdateProductList;

    private String mFilterText;

    private MutableLiveData<Boolean> isViewProductsButtonClicked;



    // Constructor
    public StockListAvailableViewModel(@NonNull Application application) {
        super(application);
        init(application);
    }

    private void init(@NonNull Application application) {

        mProductRepository = new ProductRepository(application);

        mCategoryRepository = new CategoryRepository(application);

        mNavigationStack = new Stack<>();

        mCategoryId = new MutableLiveData<>();

        mParentCategory = new MutableLiveData<>();

        mCategoryIdForLoadingProducts = new MutableLiveData<>();

        mProductFilterText = new MutableLiveData<>();

        mUpdateProductList = new MediatorLiveData<>();

        isViewProductsButtonClicked = new MutableLiveData<>();

        isViewProductsButtonClicked.setValue(false);

        mCategoryModels = new ArrayList<>();

        // Set before mCategories is built. The value waits in the LiveData and reaches the
        // switchMap once mCategories gains an observer.
        setCategoryId(-1L);

        mCategories = Transformations.switchMap(Transformations.distinctUntilChanged(mCategoryId), new Function<Long, LiveData<List<CategoryModel>>>() {
            @Override
            public LiveData<List<CategoryModel>> apply(Long input) {
                mParentCategory.setValue(mCategoryRepository.getCategorySync(input));
                // Read again on every product change, so the totals below follow the products.
                return Transformations.map(Transformations.switchMap(mProductRepository.getAll(), new Function<List<Product>, LiveData<List<Category>>>() {
                    @Override
                    public LiveData<List<Category>> apply(List<Product> products) {
                        return mCategoryRepository.getCategoriesByParentId(input);
                    }
                }), new Function<List<Category>, List<CategoryModel>>() {
                    @Override
                    public List<CategoryModel> apply(List<Category> input) {
                        List<CategoryModel> categoryModelList = new ArrayList<>();
                        // Example: a child whose subtree holds one product with quantity 3,
                        // selling price 10 and buying price 7 gives in stock 3, TSP 30, TBP 21 and
                        // profit 9. A null product list leaves all four at 0.
                        for(int i=0; i<input.size(); i++){
                            CategoryModel tempCategoryModel = new CategoryModel();
                            tempCategoryModel.setCategory(input.get(i));
                            // Expands the child into its whole category subtree first and then
                            // loads products across that subtree, so nested categories count
                            // toward the child's totals.
                            List<Product> productList = mProductRepository.getMultiLevelProductsByCategory(
                                    mCategoryRepository.getMultiLevelCategoriesByCategoryId(input.get(i).getId()));
                            double totalProductsInStock = 0, totalSellingPrice = 0, totalBoughtPrice = 0;
                            if(productList != null) {
                                for (int j = 0; j < productList.size(); j++) {
                                    totalProductsInStock += productList.get(j).getQuantity();
                                    totalSellingPrice += (productList.get(j).getSellingUnitPrice() * productList.get(j).getQuantity());
                                    totalBoughtPrice += (productList.get(j).getBuyingUnitPrice() * productList.get(j).getQuantity());
                                }
                            }
                            tempCategoryModel.setInStock(totalProductsInStock);
                            tempCategoryModel.setTSP(totalSellingPrice);
                            tempCategoryModel.setTBP(totalBoughtPrice);
                            tempCategoryModel.setProfit(totalSellingPrice - totalBoughtPrice);
                            categoryModelList.add(tempCategoryModel);
                        }
                        // Refilled in place rather than replaced, so a caller already holding the
                        // list from getCategoryModels sees the new rows.
                        mCategoryModels.clear();
                        mCategoryModels.addAll(categoryModelList);
                        return categoryModelList;
                    }
                });
            }
        });

        // Each new mode replaces the previous paged source. A returned null leaves mProducts with
        // no source until the next mode arrives.
        mProducts = Transformations.switchMap(mUpdateProductList, new Function<Integer, LiveData<PagedList<Product>>>() {
            @Override
            public LiveData<PagedList<Product>> apply(Integer mode) {
                switch(mode){
                    case SEARCH_QUERY_CHANGED:
                        // With a null filter text this case reaches the break and the method
                        // returns null.
                        if(mProductFilterText.getValue() != null) {
                            // A filter of "milk" becomes "%milk%".
                            String queryText = "%" + mProductFilterText.getValue() + "%";
                            // The sentinel id searches all products; any other id limits the
                            // search to that category.
                            if (mCategoryIdForLoadingProducts.getValue() == DEFAULT_CATEGORY_ID_FOR_LOADING_ALL_PRODUCTS) {
                                return new LivePagedListBuilder<>(mProductRepository.getProductsFilteredAndPaged(queryText), AppConfig.pagedListConfig).build();
                            } else {
                                return new LivePagedListBuilder<>(mProductRepository.getProductsByCategoryIdFilteredAndPaged(mCategoryIdForLoadingProducts.getValue(), queryText), AppConfig.pagedListConfig).build();
                            }
                        }
                        break;
                    // This branch ignores the filter text, so a category change shows that
                    // category's unfiltered list even when a filter was set.
                    case CATEGORY_ID_CHANGED:
                        if (mCategoryIdForLoadingProducts.getValue() == DEFAULT_CATEGORY_ID_FOR_LOADING_ALL_PRODUCTS) {
                            return new LivePagedListBuilder<>(mProductRepository.getAllPaged(), AppConfig.pagedListConfig).build();
                        } else {
                            return new LivePagedListBuilder<>(mProductRepository.getProductsByCategoryIdPaged(mCategoryIdForLoadingProducts.getValue()), AppConfig.pagedListConfig).build();
                        }
                }
                return null;
            }
        });

        // Neither source has a value at start, so mProducts emits nothing until
        // setCategoryIdForLoadingProducts or setProductFilterText is first called.
        // distinctUntilChanged keeps a repeated equal value from rebuilding the paged list.
        mUpdateProductList.addSource(Transformations.distinctUntilChanged(mCategoryIdForLoadingProducts), new Observer<Long>() {
            @Override
            public void onChanged(Long categoryId) {
                mUpdateProductList.setValue(CATEGORY_ID_CHANGED);
            }
        });

        mUpdateProductList.addSource(Transformations.distinctUntilChanged(mProductFilterText), new Observer<String>() {
            @Override
            public void onChanged(String categoryId) {
                mUpdateProductList.setValue(SEARCH_QUERY_CHANGED);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }



    /**
     * Synchronous count of the direct children of the current category, taken on the calling
     * thread.
     */
    public long getNumberOfCategories(){
        return mCategoryRepository.getNumberOfRowsByParentIdSync(getCategoryId());
    }

    /**
     * With multi-level categories enabled, products come from the browsed category. Otherwise the
     * sentinel id makes the product list load every product.
     */
    public void setCategoryIdForLoadingProducts(){
        if(PreferenceHelper.isMultilevelCategoryEnabled(getApplication())){
            mCategoryIdForLoadingProducts.setValue(getCategoryId());
        }
        else{
            mCategoryIdForLoadingProducts.setValue(DEFAULT_CATEGORY_ID_FOR_LOADING_ALL_PRODUCTS);
        }
    }



    public void setIsViewProductsButtonClicked(Boolean isClicked){
        isViewProductsButtonClicked.setValue(isClicked);
    }

    public Boolean getIsViewProductsButtonClicked(){
        return isViewProductsButtonClicked.getValue();
    }

    public Category getParentCategory(){
        return mParentCategory.getValue();
    }

    public void setCategoryId(Long categoryId){
        mCategoryId.setValue(categoryId);
    }

    public Long getCategoryId(){
        return mCategoryId.getValue();
    }

    public LiveData<List<CategoryModel>> getCategories(){
        return mCategories;
    }

    public LiveData<PagedList<Product>> getProducts(){
        return mProducts;
    }

    /**
     * Only pushes. Popping is up to callers, which get this same Stack instance from
     * getNavigationStack.
     */
    public void addToNavigationStack(long categoryId){
        mNavigationStack.push(categoryId);
    }

    public Stack<Long> getNavigationStack(){
        return mNavigationStack;
    }

    public Product getProductById(Long productId){
        return mProductRepository.getProductByProductIDSync(productId);
    }

    public String getProductFilterText() {
        return mProductFilterText.getValue();
    }

    /**
     * A new distinct text switches the product list to the search query for the current loading
     * category id.
     */
    public void setProductFilterText(String filterText) {
        this.mProductFilterText.setValue(filterText);;
    }

    /**
     * A plain field, separate from mProductFilterText; setting it starts no query.
     */
    public String getFilterText() {
        return mFilterText;
    }

    public void setFilterText(String filterText) {
        this.mFilterText = filterText;
    }

    public List<CategoryModel> getCategoryModels() {
        return mCategoryModels;
    }
}
