/*
 * Sorts achievements by the position AchievementStore assigns to their id, breaking ties by
 * comparing id strings with null ids placed last.
 */
package app.achievement;

import app.billing.AchievementStore;

import app.model.Achievement;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator<Achievement> {
    public final MixedItemAdapter adapter;

    public ItemOrderComparator(MixedItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int compare(Achievement o1, Achievement o2) {
        String achievement = o1.achievementId;
        int index = AchievementStore.orderOf(achievement);
        int index2 = AchievementStore.orderOf(o2.achievementId);
        if (index != index2) {
            // A negative result puts o1 first; e.g. orders 1 and 4 give -3, so o1 sorts ahead.
            return index - index2;
        } else {
            // Same order: fall back to the ids, nulls last
            String id1 = o1.achievementId;
            String id2 = o2.achievementId;
            return id1 == null && id2 == null ? 0 : id1 == null ? 1 : id2 == null ? -1 : id1.compareTo(id2);
        }
    }
}
