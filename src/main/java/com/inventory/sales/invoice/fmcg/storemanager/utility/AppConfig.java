/*
 * Defines the one paged-list setup: pages of 100 items, a first load of 100, prefetching within 25
 * items, and no placeholders.
 */
package com.inventory.sales.invoice.fmcg.storemanager.utility;

import androidx.paging.PagedList;

public class AppConfig {

    public static PagedList.Config pagedListConfig =
            (new PagedList.Config.Builder())
                    .setEnablePlaceholders(false)
                    .setPrefetchDistance(25)
                    .setPageSize(100)
                    .setInitialLoadSizeHint(100)
                    .build();

}
