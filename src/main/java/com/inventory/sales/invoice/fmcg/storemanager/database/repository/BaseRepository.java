/*
 * Generic base for repositories that runs BaseDao writes off the calling thread through AsyncTask.
 * A subclass implements the abstract one-argument methods by passing its own dao to the matching
 * two-argument helpers. insert and delete block the caller with get() until their task finishes,
 * then return its result, or 0 on an exception. insertList and both update methods start their
 * task and return at once, so their changes may not be stored yet when the call returns. Each call
 * builds a new task, since an AsyncTask instance can run only once.
 */
package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import android.os.AsyncTask;

import com.inventory.sales.invoice.fmcg.storemanager.database.dao.BaseDao;

import java.util.List;
import java.util.concurrent.ExecutionException;

public abstract class BaseRepository<T> {

    public abstract long insert(T t);

    public abstract void insertList(List<T> list);

    public abstract void update(T t);

    public abstract void update(List<T> list);

    public abstract int delete(T t);

    /**
     * Returns the row id that dao.insert produces. If the task throws or the wait is interrupted,
     * it returns 0.
     */
    public long insert(BaseDao<T> dao, T t) {
        try {
            return new InsertAsyncTask(dao).execute(t).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // get() clears the interrupt flag when it throws, so it is set again here for code
            // further up the stack.
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    /**
     * Fire-and-forget: there is no result, and any failure stays inside the background task.
     */
    public void insertList(BaseDao<T> dao, List<T> list) {
        new InsertListAsyncTask(dao).execute(list);
    }

    public void update(BaseDao<T> dao, T t) {
        new UpdateAsyncTask(dao).execute(t);
    }

    public void update(BaseDao<T> dao, List<T> list) {
        new UpdateListAsyncTask(dao).execute(list);
    }

    /**
     * Returns the number of rows dao.delete reports as removed, or 0 if the task throws or the
     * wait is interrupted.
     */
    public int delete(BaseDao<T> dao, T t) {
        try {
            return new DeleteAsyncTask(dao).execute(t).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The tasks hold a raw BaseDao, so the element type T reaches the dao unchecked.
     */
    private class InsertAsyncTask extends AsyncTask<T, Void, Long> {

        private BaseDao dao;

        private InsertAsyncTask(BaseDao dao) {
            this.dao = dao;
        }

        @Override
        protected Long doInBackground(T... params) {
            // execute is always given one element, so only params[0] is used.
            return (Long) dao.insert(params[0]);
        }
    }

    /**
     * The whole list arrives as the single varargs element and is written with one dao call.
     */
    private class InsertListAsyncTask extends AsyncTask<List<T>, Void, Void> {

        private BaseDao dao;

        private InsertListAsyncTask(BaseDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(List<T>... lists) {
            dao.insertList(lists[0]);
            return null;
        }
    }

    private class UpdateAsyncTask extends AsyncTask<T, Void, Void> {

        private BaseDao dao;

        private UpdateAsyncTask(BaseDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(T... t) {
            dao.update(t[0]);
            return null;
        }
    }

    private class UpdateListAsyncTask extends AsyncTask<List<T>, Void, Void> {

        private BaseDao dao;

        private UpdateListAsyncTask(BaseDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(List<T>... lists) {
            dao.update(lists[0]);
            return null;
        }
    }

    private class DeleteAsyncTask extends AsyncTask<T, Void, Integer> {

        private BaseDao dao;

        private DeleteAsyncTask(BaseDao dao) {
            this.dao = dao;
        }

        @Override
        protected Integer doInBackground(T... ts) {
            return dao.delete(ts[0]);
        }
    }
}
