/*
 * Extends a category with four double values kept alongside it, each with a plain getter and
 * setter. setCategory copies a Category's id, description, parent id, order and title into this
 * object, so one object can carry both the category data and those numbers.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.object;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;

public class CategoryModel extends Category {
    private double mInStock;
    private double mTBP;
    private double mTSP;
    private double mProfit;

    public double getInStock() {
        return mInStock;
    }

    public void setInStock(double stock) {
        mInStock = stock;
    }

    public double getTBP() {
        return mTBP;
    }

    public void setTBP(double TBP) {
        mTBP = TBP;
    }

    public double getTSP(){
        return mTSP;
    }

    public void setTSP(double TSP){
        this.mTSP = TSP;
    }

    public double getProfit() {
        return mProfit;
    }

    public void setProfit(double profit) {
        mProfit = profit;
    }

    /**
     * Copies only these five values. The four double values keep whatever they held before, which
     * is 0.0 if they were never set.
     */
    public void setCategory(Category category){
        setId(category.getId());
        setDescription(category.getDescription());
        setParentId(category.getParentId());
        setOrder(category.getOrder());
        setTitle(category.getTitle());
    }
}
