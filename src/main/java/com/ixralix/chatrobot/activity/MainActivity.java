/*
 * Home screen: three buttons open text chat, the leisure center and the profile, and a banner ad
 * is loaded unless BillingManager reports a premium user. onCreate also counts launches, grants
 * one-time upgrade points, and draws the robot icon with rounded corners. The banner view is kept
 * in a field so the pause, resume and destroy callbacks can pass the lifecycle on to it.
 */
package com.ixralix.chatrobot.activity;

import app.dao.ChatHistoryDao;

import app.billing.BillingManager;
import app.billing.PointsManager;

import app.chatrobot.ui.RoundedBitmapDrawable;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.database.AppDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	public ImageView roundAvatarView;
	public AdView bannerAdView;



	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ✅ 初始化沉浸式状态栏
		initImmersiveStatusBar();
		// ✅ 设置主页面布局
		setContentView(R.layout.activity_main_chat);
		// ✅ 设置广告视图的顶部距离，避开状态栏
		setBtnsTopMargins(R.id.banner_ad_id);

		// ✅ 设置点击事件
		findViewById(R.id.maintxtchat_btn).setOnClickListener(this);
		findViewById(R.id.mainleisuregame_btn).setOnClickListener(this);
		findViewById(R.id.mainself_btn).setOnClickListener(this);

		// ✅ 初始化广告 SDK，内购用户隐藏广告
		MobileAds.initialize(this);
		bannerAdView =  findViewById(R.id.banner_ad_id);
		if (BillingManager.getInstance(this).isPremium()) {
			bannerAdView.setVisibility(View.GONE);
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			bannerAdView.loadAd(adRequest);
		}



		// ✅ 统计启动次数
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);

		// The count is stored in this activity's own preferences file and also copied into the
		// static BootStats.bootTimes. commit writes it synchronously before the screen continues.
		BootStats.bootTimes = settings.getInt("boottimes", 0) + 1;
		SharedPreferences.Editor settings_editor = settings.edit();
		settings_editor.putInt("boottimes", BootStats.bootTimes);
		settings_editor.commit();

		// ✅ 积分系统：升级奖励（按 versionCode 记录上次运行的版本）
		SharedPreferences appVersionStore = getSharedPreferences("app_version", MODE_PRIVATE);
		int lastRunVersionCode = appVersionStore.getInt("last_run_version_code", -1);
		// A recorded version from 0 to 29 counts as an upgrade to 30. For example, a last run of
		// 28 grants 100 points tagged "from_28_to_30". A version of 30 or above, or -1 for no
		// record, grants nothing here.
		if (lastRunVersionCode >= 0 && 30 > lastRunVersionCode) {
			PointsManager.getInstance(this).addPoints(100, "upgrade_reward", "from_" + lastRunVersionCode + "_to_30");
		}
		// ✅ 说明：lastRunVersionCode == -1 可能是首次安装，也可能是尚未记录版本号的老用户
		// ✅ 为老用户补发一次升级奖励（100）
		if (lastRunVersionCode == -1) {
			// ✅ 用数据库是否存在聊天记录粗略区分存量用户，先查再补发，防止首次安装误发
			int legacyMsgCount;
			try {
				ChatHistoryDao dao = AppDatabase.getInstance(this).chatHistoryDao();
				legacyMsgCount = dao.getMessageCount();
			} catch (Exception e) {
				// ✅ 读取失败不影响主页流程，跳过补发
				legacyMsgCount = 0;
			}
			// Only a user with stored chat messages gets the legacy reward, and the flag stops it
			// from being granted twice. A fresh install has no messages and is skipped, as is a
			// failed database read.
			if (legacyMsgCount > 0 && !appVersionStore.getBoolean("upgrade_reward_given_legacy", false)) {
				PointsManager.getInstance(this).addPoints(100, "upgrade_reward", "legacy_upgrade");
				appVersionStore.edit().putBoolean("upgrade_reward_given_legacy", true).apply();
			}

		}
		// This is written on every launch, so the next launch reads 30 and neither reward branch
		// fires again.
		appVersionStore.edit().putInt("last_run_version_code", 30).apply();
		// ✅ 初始化圆角头像图片
		roundAvatarView = findViewById(R.id.circle_avatar_image);
		if (roundAvatarView != null) {
			// ✅ 加载原始图片（使用 ic_chat_robot 作为 AI 默认头像）
			Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chat_robot);
			if (originalBitmap != null) {
				// ✅ 创建圆角图片显示（圆角半径12dp）
				int cornerRadiusDp = 12;
				float density = getResources().getDisplayMetrics().density;
				// Converts dp to pixels: 12 dp at density 2.0 gives a 24 px corner radius.
				float cornerRadiusPx = cornerRadiusDp * density;
				RoundedBitmapDrawable roundedDrawable = new RoundedBitmapDrawable(originalBitmap, cornerRadiusPx);
				roundAvatarView.setImageDrawable(roundedDrawable);
			}
		}

	}

	private void setBtnsTopMargins(int topViewId) {
		// ✅ 获取需要调整顶部距离的视图
		View topView = findViewById(topViewId);
		// The top margin is set to the status bar height only when the view's layout params carry
		// margins; otherwise the view is left as it is.
		if (topView != null && topView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
			// ✅ 设置与顶部状态栏的距离
			layoutParams.topMargin = getStatusBarHeight();
			topView.setLayoutParams(layoutParams);
		}
	}




	@Override
 	public final void onDestroy() {
		// The ad view receives destroy, pause and resume calls even when it is hidden for premium
		// users and no ad was loaded.
		bannerAdView.destroy();
		super.onDestroy();
 	}

	@Override
	public final void onPause() {
		bannerAdView.pause();
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		bannerAdView.resume();
	}

	@Override
	public void onClick(View v) {
		// ✅ 处理点击事件
		Intent intent = new Intent();
		// Ids other than the three buttons start nothing.
		int id = v.getId();
		if (id == R.id.maintxtchat_btn) {
			intent.setClass(this, TextChatActivity.class);
			startActivity(intent);
		} else if (id == R.id.mainleisuregame_btn) {
			intent.setClass(this, LeisureCenterActivity.class);
			startActivity(intent);
		} else if (id == R.id.mainself_btn) {
			intent.setClass(this, ProfileActivity.class);
			startActivity(intent);
		}
	}
}
