package app.achievement;

import app.model.Achievement;

/**
 * One row of a list: a view id, a section key and an optional achievement.
 */
public final class ListItem {
    public final Achievement item;
    public final int id;
    public final String key;

    public ListItem(int id, String key, Achievement achievement) {
        this.id = id;
        this.key = key;
        this.item = achievement;
    }
}
