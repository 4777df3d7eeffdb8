/*
 * Holds one achievement row. The constructor sets only the three identifying strings, so
 * isUnlocked starts false and id, unlockTime and progress start at 0 until assigned.
 */
package app.model;

/** One achievement of a user (table achievements). */
public class Achievement {
    public int id;
    public String achievementId;
    public String userId;
    public String achievementType;
    public boolean isUnlocked;
    public long unlockTime;
    public int progress;

    public Achievement(String achievementId, String userId, String achievementType) {
        this.achievementId = achievementId;
        this.userId = userId;
        this.achievementType = achievementType;
    }
}
