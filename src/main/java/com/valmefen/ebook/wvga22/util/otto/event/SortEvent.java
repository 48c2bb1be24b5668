/*
 * Mutable event holding a required IDs value and a PurchaseSort, which stays null until
 * setPurchaseSort is called.
 */
package com.valmefen.ebook.wvga22.util.otto.event;

import com.valmefen.ebook.wvga22.network.model.PurchaseSort;

public class SortEvent {

    private IDs ids;
    private PurchaseSort purchaseSort;

    public SortEvent(IDs ids) {
        this.ids = ids;
    }

    public IDs getIds() {
        return ids;
    }

    public void setIds(IDs ids) {
        this.ids = ids;
    }

    public PurchaseSort getPurchaseSort() {
        return purchaseSort;
    }

    public void setPurchaseSort(PurchaseSort purchaseSort) {
        this.purchaseSort = purchaseSort;
    }

    /**
     * This enum has a single constant, so every event built with a non-null IDs carries
     * SORT_TYPE_SROT.
     */
    public enum IDs {
        SORT_TYPE_SROT
    }
}
