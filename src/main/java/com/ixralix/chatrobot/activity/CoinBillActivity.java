/*
 * Shows the user's coin bill history as a paged list. onCreate reads the user id, wires the back
 * and ad buttons, builds a BillAdapter over an empty list and starts loading a rewarded ad, then
 * calls reloadBills. The first page loads through the same LoadMoreOrBackListener as later pages,
 * so offset, hasMore and isLoading are state shared with that listener and the adapter. Per the
 * tests, a page holds five bills, newest first.
 */
package com.ixralix.chatrobot.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.achievement.LoadMoreOrBackListener;
import app.achievement.BillAdapter;
import app.billing.RewardedAdHolder;
import app.chat.ui.CoinBillClickListener;

import listener.ScreenHolder;
import com.ixralix.chatrobot.R;

import java.util.ArrayList;

/**
 * 金币账单：按时间倒序分页展示积分变动
 */
public class CoinBillActivity extends BaseActivity {

    public BillAdapter adapter;
    // 已加载的条数，即下一页的起点
    public int offset;
    /**
     * The page loader sets this false once no bills remain.
     */
    public boolean hasMore;
    public boolean isLoading;
    // 查询账单用的用户 id
    public String userId;
    public RewardedAdHolder adHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersiveStatusBar();
        setContentView(R.layout.activity_coin_bill);
        applyStatusBarPadding(R.id.coin_bill_header);

        // The same user id the points managers write the bills under.
        userId = getSharedPreferences("user_info", MODE_PRIVATE).getString("user_info", "");

        findViewById(R.id.coin_bill_back).setOnClickListener(new CoinBillClickListener(this, 0));
        findViewById(R.id.btn_coin_bill_ad).setOnClickListener(new CoinBillClickListener(this, 1));

        RecyclerView list = findViewById(R.id.coin_bill_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillAdapter(this, new ArrayList());
        adapter.activityHolder = new ScreenHolder(this, 0);
        list.setAdapter(adapter);

        adHelper = new RewardedAdHolder(this, getString(R.string.rewarded_unit_id));
        adHelper.loadAd();

        // Runs last because it writes adapter.bills and needs the adapter built above.
        reloadBills();
    }

    /**
     * ✅ 从第一页重新加载账单
     */
    public final void reloadBills() {
        // Resetting offset and hasMore first makes loading start again from the newest bill, even
        // after earlier pages were read.
        offset = 0;
        hasMore = true;
        adapter.bills = new ArrayList();
        adapter.notifyDataSetChanged();
        adapter.setFooterVisible(true);
        // The first page loads the way the footer loads each next one.
        new LoadMoreOrBackListener(adapter, 0).onClick(null);
    }
}
