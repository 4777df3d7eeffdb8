/*
 * Shows the user's achievements in a vertical list. onCreate first has AchievementStore recompute
 * progress, then gives its achievements to a MixedItemAdapter. The back control gets a kind-1
 * LoadMoreOrBackListener.
 */
package com.ixralix.chatrobot.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.achievement.LoadMoreOrBackListener;
import app.achievement.MixedItemAdapter;
import app.billing.AchievementStore;

import com.ixralix.chatrobot.R;

/**
 * 成就列表：按分类分组展示
 */
public class AchievementActivity extends BaseActivity {

    public MixedItemAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags go on before setContentView. The padding is applied after it, since it
        // looks up the header in the inflated layout.
        initImmersiveStatusBar();
        setContentView(R.layout.activity_achievement);
        applyStatusBarPadding(R.id.achievement_header);

        findViewById(R.id.achievement_back).setOnClickListener(new LoadMoreOrBackListener(this, 1));

        AchievementStore store = AchievementStore.getInstance(this);
        // ✅ 展示前按当前签到、聊天和好感度更新成就进度
        store.checkAchievements();
        RecyclerView list = findViewById(R.id.achievement_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Built after the progress check, so the list shows the updated state.
        adapter = new MixedItemAdapter(this, store.getAchievements());
        list.setAdapter(adapter);
    }
}
