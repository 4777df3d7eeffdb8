package app.util;

import app.billing.ItemManager;
import app.model.ItemEntity;

import java.util.Comparator;

/**
 * Orders shop items by price, so the free default item comes first; mode tells the list it sorts
 * (2 characters, 3 skins, 4 and 5 voices) and does not change the order.
 */
public final class SortComparator implements Comparator<ItemEntity> {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    /**
     * Integer.compare rather than a subtraction, so a very large or negative price cannot overflow
     * and flip the order.
     */
    @Override
    public final int compare(ItemEntity a, ItemEntity b) {
        // Equal prices keep the database order (Collections.sort is stable), so a bought item
        // stays in its place after the list is re-sorted.
        return Integer.compare(ItemManager.getPrice(a.itemId), ItemManager.getPrice(b.itemId));
    }
}
