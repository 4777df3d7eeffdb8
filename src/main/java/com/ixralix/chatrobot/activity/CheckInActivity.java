/*
 * Daily check-in screen showing total and continuous days from CheckinManager's record. A check-in
 * click, allowed once per new day, updates the streak and totals and writes the record. It then
 * adds the reward points, plus a bonus for premium users, and rechecks achievements before
 * redrawing the counts.
 */
package com.ixralix.chatrobot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.AchievementStore;
import app.billing.BillingManager;
import app.billing.CheckinManager;
import app.billing.PointsManager;
import app.model.UserData;

import com.ixralix.chatrobot.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 每日签到
 */
public class CheckInActivity extends BaseActivity implements View.OnClickListener {

    // 每日签到奖励的积分
    public static final int CHECKIN_REWARD = 10;
    // 会员每日签到额外奖励的积分
    public static final int MEMBER_CHECKIN_BONUS = 10;

    // ✅ 累计签到天数
    public TextView totalDaysText;
    // ✅ 连续签到天数
    public TextView continuousDaysText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersiveStatusBar();
        setContentView(R.layout.activity_check_in);
        applyStatusBarPadding(R.id.checkin_header);

        findViewById(R.id.checkin_back).setOnClickListener(this);
        findViewById(R.id.btn_check_in).setOnClickListener(this);
        totalDaysText = findViewById(R.id.checkin_total_days_text);
        continuousDaysText = findViewById(R.id.checkin_continuous_days_text);
        refreshDays();
    }

    public final void refreshDays() {
        // Reads a fresh record each time, so it also shows the counts just written.
        UserData record = CheckinManager.getInstance(this).getUserRecord();
        totalDaysText.setText(getString(R.string.checkin_total_days, record.totalCheckInDays));
        continuousDaysText.setText(getString(R.string.checkin_continuous_days, record.continuousCheckInDays));
    }

    @Override
    public void onClick(View v) {
        // Only back is singled out; every other click is handled as the check-in button.
        if (v.getId() == R.id.checkin_back) {
            finish();
            return;
        }
        CheckinManager checkinManager = CheckinManager.getInstance(this);
        // ✅ 同一天只能签到一次
        if (!checkinManager.isNewDay()) {
            Toast.makeText(this, R.string.checkin_already, Toast.LENGTH_SHORT).show();
            return;
        }
        UserData record = checkinManager.getUserRecord();
        // Both today and yesterday use this one pattern, so they compare as exact text with the
        // stored date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String today = format.format(calendar.getTime());
        // DAY_OF_YEAR rolls across month and year ends, so the first of a month yields the last
        // day of the previous month.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        // 昨天签到过则连续天数加一，否则从 1 重新开始
        if (format.format(calendar.getTime()).equals(record.lastCheckInDate)) {
            record.continuousCheckInDays++;
        } else {
            record.continuousCheckInDays = 1;
        }
        record.totalCheckInDays++;
        record.lastCheckInDate = today;
        // The counters are written before the points, which PointsManager adds to a fresh read.
        database.itemDao().update(record);

        PointsManager pointsManager = PointsManager.getInstance(this);
        // today goes into both point entries. A premium user gets 10 + 10 = 20 points as two
        // separate entries, while the toast reports only CHECKIN_REWARD.
        pointsManager.addPoints(CHECKIN_REWARD, "checkin_reward", today);
        if (BillingManager.getInstance(this).isPremium()) {
            pointsManager.addPoints(MEMBER_CHECKIN_BONUS, "member_checkin_bonus", today);
        }
        // ✅ 签到天数变化后检查签到成就
        AchievementStore.getInstance(this).checkAchievements();
        Toast.makeText(this, getString(R.string.checkin_success, CHECKIN_REWARD), Toast.LENGTH_SHORT).show();
        // Redraws the counts only after the record has been written.
        refreshDays();
    }
}
