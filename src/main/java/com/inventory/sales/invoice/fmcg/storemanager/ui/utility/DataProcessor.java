/*
 * Process-wide registry that passes a model change to every registered ModelChangeListener,
 * handing on the changed object and a caller code unchanged. Listeners run synchronously, in
 * registration order, on the thread that calls notifyListeners. A listener added twice is called
 * twice, and removeChangeListener drops one occurrence.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import java.util.ArrayList;

public class DataProcessor {

    private ArrayList<ModelChangeListener> listeners = new ArrayList<>();

    private static DataProcessor dataProcessor;

    private DataProcessor() {}

    public static DataProcessor getInstance() {
        if(dataProcessor == null) {
            dataProcessor = new DataProcessor();
        }

        return dataProcessor;
    }

    public void notifyListeners(Object object, int callerCode) {
        for(ModelChangeListener listener : listeners) {
            listener.onReceiveModelChange(object, callerCode);
        }
    }

    public void addChangeListener(ModelChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ModelChangeListener listener) {
        try {
            listeners.remove(listener);
        } catch (Exception e) {
            //do nothing
        }
    }
}
