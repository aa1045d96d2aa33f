package com.ellalix.f;

/**
 * Told when {@link BillingHelper#queryInventory} has finished.
 */
public interface InventoryListener {
    /**
     * @param inventory the owned purchases; empty on failure
     */
    void onQueryFinished(BillingResult result, Inventory inventory);
}
