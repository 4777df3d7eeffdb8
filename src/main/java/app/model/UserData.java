/*
 * Holds one user's counters. Only userId is set on construction, so every count starts at 0 and
 * both date strings at null until assigned.
 */
package app.model;

/** The user's counters (table user_data). */
public class UserData {
    public String userId;
    public int coins;
    public int favorability;
    public int favorabilityLevel;
    public int totalCheckInDays;
    public int continuousCheckInDays;
    public String lastCheckInDate;
    public int totalChatCount;
    public int todayChatCount;
    public String lastChatDate;
    public int todayPurchasedVoiceQuota;

    public UserData(String userId) {
        this.userId = userId;
    }
}
