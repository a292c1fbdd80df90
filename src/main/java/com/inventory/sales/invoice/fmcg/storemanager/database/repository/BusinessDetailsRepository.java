/*
 * Repository for the business details entity, using the BusinessDetailsDao taken from
 * AppDatabase.getInstance(application). Writes go to the BaseRepository helpers with that dao.
 * There are two ways to read: a LiveData taken straight from the dao, and a blocking read that
 * runs the dao's sync query on an AsyncTask and waits for it.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.BusinessDetailsDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class BusinessDetailsRepository extends BaseRepository<BusinessDetails> {

    private BusinessDetailsDao businessDetailsDao;

    public BusinessDetailsRepository(Application application) {
        AppDatabase appDatabase = AppDatabase.getInstance(application);
        businessDetailsDao = appDatabase.businessDetailsDao();
    }

    /**
     * Blocks the calling thread until the background query returns, even though the query itself
     * runs elsewhere. Returns null if the task throws or the wait is interrupted.
     */
    public BusinessDetails getBusinessDetailsSync() {
        try {
            return new GetBusinessDetailsAsyncTask(businessDetailsDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * No task is needed here, because Room runs LiveData queries off the main thread and pushes
     * updates to observers.
     */
    public LiveData<BusinessDetails> getBusinessDetails() {
        return businessDetailsDao.getBusinessDetails();
    }

    @Override
    public long insert(BusinessDetails businessDetails) {
        return super.insert(businessDetailsDao, businessDetails);
    }

    @Override
    public void insertList(List<BusinessDetails> list) {
        super.insertList(businessDetailsDao, list);
    }

    @Override
    public void update(BusinessDetails businessDetails) {
        super.update(businessDetailsDao, businessDetails);
    }

    @Override
    public void update(List<BusinessDetails> list) {
        super.update(businessDetailsDao, list);
    }

    @Override
    public int delete(BusinessDetails businessDetails) {
        return super.delete(businessDetailsDao, businessDetails);
    }

    /**
     * The dao is passed in and stored in the task rather than read from the outer field.
     */
    private class GetBusinessDetailsAsyncTask extends AsyncTask<Void, Void, BusinessDetails> {

        private BusinessDetailsDao businessDetailsDao;

        public GetBusinessDetailsAsyncTask(BusinessDetailsDao businessDetailsDao) {
            this.businessDetailsDao = businessDetailsDao;
        }

        @Override
        protected BusinessDetails doInBackground(Void... voids) {
            return businessDetailsDao.getBusinessDetailsSync();
        }
    }
}
