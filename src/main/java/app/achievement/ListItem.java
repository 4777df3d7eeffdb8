package app.achievement;

import app.model.Achievement;

/**
 * One row of a list: a view type, a section category and an optional achievement.
 */
public final class ListItem {
    public final Achievement achievement;
    public final int viewType;
    public final String category;

    public ListItem(int viewType, String category, Achievement achievement) {
        this.viewType = viewType;
        this.category = category;
        this.achievement = achievement;
    }
}
