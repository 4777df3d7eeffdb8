/*
 * Handles clicks for several screens, chosen by actionType. Action 0 loads the next page of coin
 * bills behind a BillAdapter's footer. Actions 1 to 3 finish an AchievementActivity,
 * CharacterSelectActivity or SkinSelectActivity, and any other value finishes a
 * VoiceSelectActivity. target must be the object that matches actionType, because each branch
 * casts it to that type.
 */
package app.achievement;

import android.view.View;

import app.db.BillDao;

import com.ixralix.chatrobot.activity.AchievementActivity;
import com.ixralix.chatrobot.activity.CharacterSelectActivity;
import com.ixralix.chatrobot.activity.CoinBillActivity;
import com.ixralix.chatrobot.activity.SkinSelectActivity;
import com.ixralix.chatrobot.activity.VoiceSelectActivity;

import java.util.ArrayList;

public final class LoadMoreOrBackListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public LoadMoreOrBackListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                // 账单列表底部加载更多
                listener.ScreenHolder callback = ((BillAdapter) this.target).activityHolder;
                if (callback != null) {
                    CoinBillActivity coinBillActivity = (CoinBillActivity) callback.activity;
                    // isLoading blocks a second load while one is running, and hasMore stops
                    // paging after the last page; both flags live on the activity.
                    if (!coinBillActivity.isLoading && coinBillActivity.hasMore) {
                        coinBillActivity.isLoading = true;
                        BillDao billDao = coinBillActivity.database.billDao();
                        // The page is read synchronously, using the activity's current offset and
                        // userId.
                        ArrayList bills = billDao.loadCoinBills(coinBillActivity.offset, coinBillActivity.userId);
                        if (!bills.isEmpty()) {
                            BillAdapter adapter = coinBillActivity.adapter;
                            if (adapter.bills == null) {
                                adapter.bills = new ArrayList<>();
                            }
                            // New rows go right after the existing bills; with 10 bills and 5
                            // loaded, rows 10 to 14 are inserted and the footer moves to 15.
                            int start = adapter.bills.size();
                            adapter.bills.addAll(bills);
                            adapter.notifyItemRangeInserted(start, bills.size());
                            coinBillActivity.offset += bills.size();
                            // A page shorter than 5 is taken as the last one, so paging stops and
                            // the footer is removed. A full page of 5 keeps the footer, and the
                            // next tap may find nothing and hide it then.
                            if (bills.size() < 5) {
                                coinBillActivity.hasMore = false;
                                coinBillActivity.adapter.setFooterVisible(false);
                            }
                        } else {
                            coinBillActivity.hasMore = false;
                            coinBillActivity.adapter.setFooterVisible(false);
                        }
                        // Reset on every path inside the guard, including an empty result, so
                        // later taps can load again.
                        coinBillActivity.isLoading = false;
                    }
                }
                break;
            case 1:
                ((AchievementActivity) this.target).finish();
                break;
            case 2:
                ((CharacterSelectActivity) this.target).finish();
                break;
            case 3:
                ((SkinSelectActivity) this.target).finish();
                break;
            default:
                ((VoiceSelectActivity) this.target).finish();
                break;
        }
    }
}
