package app.model;

/** An item that can be unlocked: character, voice, skin or feature (table unlock_items). */
public class ItemEntity {
    public int id;
    public String itemId;
    public String userId;
    public String itemType;
    public String itemValue;
    public boolean isUnlocked;
    public long unlockTime;

    /**
     * Starts locked: isUnlocked is false and unlockTime is 0 until the fields are set.
     */
    public ItemEntity(String itemId, String userId, String itemType, String itemValue) {
        this.itemId = itemId;
        this.userId = userId;
        this.itemType = itemType;
        this.itemValue = itemValue;
    }
}
