/*
 * Handles the coin bill page buttons: mode 0 closes the page, and any other mode offers a rewarded
 * ad.
 */
package app.chat.ui;

import android.view.View;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.CoinBillActivity;

/** 金币账单页按钮点击监听器，mode 0=返回，1=广告领取奖励 */
public final class CoinBillClickListener implements View.OnClickListener {
    public final CoinBillActivity activity;
    public final int mode;

    public CoinBillClickListener(CoinBillActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CoinBillActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.finish();
                break;
            default:
                // The ad is shown only if one is already loaded, with ScreenTask mode 3 as its
                // completion callback. Otherwise a toast is shown and a load starts, so a later
                // tap may find an ad ready.
                if (activity.adHelper.rewardedAd != null) {
                    activity.adHelper.showAd(activity, "coin_bill", new callbacks.ScreenTask(activity, 3));
                } else {
                    Toast.makeText(activity, R.string.ad_unavailable, Toast.LENGTH_SHORT).show();
                    activity.adHelper.loadAd();
                }
                break;
        }
    }
}
