/*
 * Hosts a Gomoku board screen. onCreate binds the views and gives each button its own
 * GomokuClickListener. It hooks the mode radio group to a RadioCheckListener and shows a banner ad
 * unless the user is premium. It then creates a GomokuGame, binds it to the board view and hands
 * the board a ScreenHolder of kind 4 as its move listener. handleGameOver and updateStatusText
 * turn the game's winner, gameOver and currentPlayer fields into the status line.
 */
package com.ixralix.chatrobot.activity;

import app.game.GomokuGame;

import app.billing.BillingManager;

import app.chat.ui.GomokuClickListener;
import app.chat.ui.RadioCheckListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.view.GomokuBoardView;
import listener.ScreenHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * ✅ 休闲中心 - 五子棋界面
 */
public class GomokuActivity extends BaseActivity {

    /**
     * Code 0 tells GomokuClickListener this is the back button; new game uses 1 and undo 2.
     */
    public static final int DEFAULT_CODE = 0;

    // ✅ 棋盘逻辑
    public GomokuGame game;

    // ✅ 控件
    public TextView statusText;
    public GomokuBoardView boardView;
    public RadioGroup modeGroup;

    // ✅ 广告
    public AdView bannerAdView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ✅ 初始化沉浸式状态栏
        initImmersiveStatusBar();
        setContentView(R.layout.activity_gomoku);
        applyStatusBarPadding(R.id.header_section);

        // ✅ 返回按钮
        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new GomokuClickListener(this, DEFAULT_CODE));

        // ✅ 绑定控件
        statusText = findViewById(R.id.gomoku_status_text);
        modeGroup = findViewById(R.id.gomoku_mode_group);
        boardView = findViewById(R.id.gomoku_board_view);

        // ✅ 新游戏 / 悔棋
        findViewById(R.id.gomoku_new_game_btn).setOnClickListener(new GomokuClickListener(this, 1));
        findViewById(R.id.gomoku_undo_btn).setOnClickListener(new GomokuClickListener(this, 2));

        // ✅ 切换对手（电脑 / 双人）
        modeGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 0));

        // ✅ 初始化广告 SDK，内购用户隐藏广告
        MobileAds.initialize(this);
        bannerAdView = findViewById(R.id.banner_ad_id);
        // Premium users get the banner removed from the layout (GONE, not just hidden); everyone
        // else gets one ad request.
        if (BillingManager.getInstance(this).isPremium()) {
            bannerAdView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        }

        // ✅ 创建棋局
        game = new GomokuGame();
        // Any checked id other than mode2p, including no selection at all, starts a game against
        // the computer.
        game.vsComputer = modeGroup.getCheckedRadioButtonId() != R.id.mode2p;

        // ✅ 将逻辑引擎和 UI 绑定
        boardView.setGame(game);
        boardView.setOnMoveListener(new ScreenHolder(this, 4));

        // Called once here so the first player's turn shows before any move is made.
        updateStatusText();
    }

    /**
     * ✅ 展示胜负（Toast + statusText）
     */
    public final void handleGameOver() {
        // Winner 1 means black; every other value, including 0, shows the white-win text.
        String msg = getString(game.winner == 1 ? R.string.gomoku_black_win : R.string.gomoku_white_win);
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        statusText.setText(msg);
    }

    /**
     * ✅ 更新顶部状态提示
     */
    public final void updateStatusText() {
        // A finished game keeps showing its result instead of whose turn it is.
        if (game.gameOver) {
            statusText.setText(game.winner == 1 ? R.string.gomoku_black_win : R.string.gomoku_white_win);
            return;
        }
        statusText.setText(game.currentPlayer == 1 ? R.string.gomoku_black_turn : R.string.gomoku_white_turn);
    }
}
