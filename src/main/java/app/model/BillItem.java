/*
 * Holds one points change with the balance that followed it.
 */
package app.model;

/** One change of the user's points (table coin_bills). */
public class BillItem {
    public int id;
    public String userId;
    public int delta;
    public int balanceAfter;
    public String reason;
    public String extra;
    /**
     * Defaults to construction time in epoch milliseconds. BillDao.loadCoinBills replaces it with
     * the stored time.
     */
    public long createTime = System.currentTimeMillis();

    public BillItem(int delta, int balanceAfter, String userId, String reason, String extra) {
        this.delta = delta;
        this.balanceAfter = balanceAfter;
        this.userId = userId;
        this.reason = reason;
        this.extra = extra;
    }
}
