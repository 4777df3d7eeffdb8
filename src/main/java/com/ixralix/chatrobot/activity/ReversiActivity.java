/*
 * Single-player reversi screen: a ReversiGame holds the board and turn state, ReversiBoardView
 * draws it and reports moves, and the status text shows whose turn it is along with the disc
 * counts. Buttons, the side selector and the board listener are wired to helper listener objects
 * told apart by integer codes. A banner ad is loaded unless the user is premium.
 */
package com.ixralix.chatrobot.activity;

import app.game.ReversiGame;

import app.billing.BillingManager;

import app.chat.ui.RadioCheckListener;
import app.chat.ui.ReversiClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.view.ReversiBoardView;
import listener.ScreenHolder;
import callbacks.ScreenTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * ✅ 休闲中心 - 黑白棋界面
 */
public class ReversiActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    // ✅ 棋盘与单机对战逻辑
    public ReversiGame game;

    // ✅ 控件
    public TextView statusText;
    public ReversiBoardView boardView;
    public RadioGroup modeGroup;

    // ✅ 广告（仅负责显示，不做强制逻辑）
    public AdView bannerAdView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ✅ 初始化沉浸式状态栏
        initImmersiveStatusBar();

        // ✅ 加载黑白棋页面布局
        setContentView(R.layout.activity_leisure_reversi);

        // ✅ 让状态栏内容不遮挡 header
        // ✅ root_layout 的 paddingTop 不处理，顶部区域由状态栏填充；header_section 额外保留一段留白
        applyStatusBarPadding(R.id.header_section);

        // ✅ 返回按钮
        ImageButton backButton = findViewById(R.id.back_button);
        // The same listener class gets code 0 for the back button and code 1 for the new game
        // button.
        backButton.setOnClickListener(new ReversiClickListener(this, DEFAULT_CODE));

        // ✅ 绑定控件
        statusText = findViewById(R.id.reversi_status_text);
        modeGroup = findViewById(R.id.reversi_mode_group);
        boardView = findViewById(R.id.reversi_board_view);

        // ✅ 新游戏按钮
        View newGameButton = findViewById(R.id.reversi_new_game_btn);
        newGameButton.setOnClickListener(new ReversiClickListener(this, 1));

        // ✅ 切换执子方
        modeGroup.setOnCheckedChangeListener(new RadioCheckListener(this,1));

        // ✅ 初始化广告 SDK，内购用户隐藏广告
        MobileAds.initialize(this);
        bannerAdView = findViewById(R.id.banner_ad_id);
        if (BillingManager.getInstance(this).isPremium()) {
            bannerAdView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        }

        // ✅ 创建单机对战逻辑
        game = new ReversiGame();

        // ✅ 读取当前选择：对应 “R.id.reversi_mode_human_black”，则我方执黑
        int checkedId = modeGroup.getCheckedRadioButtonId();
        // The selection is read once at start: any other checked id, or -1 when none is checked,
        // makes the human white.
        game.humanIsBlack = checkedId == R.id.reversi_mode_human_black;

        // ✅ 将逻辑引擎和 UI 绑定
        boardView.setGame(game);
        // The board's move listener is a ScreenHolder with code 6. When the human plays white, a
        // ScreenTask with code 5 is posted 500 ms later.
        boardView.setOnMoveListener(new ScreenHolder(this, 6));

        // ✅ 初始文案
        updateStatusText();
        // Black opens: when the human plays white, the computer moves first.
        if (!game.humanIsBlack) boardView.postDelayed(new ScreenTask(this, 5), 500L);
    }

    /**
     * ✅ 展示最终胜负（Toast + statusText）
     */
    public final void showGameResult() {
        String msg;
        // A winner of 0 is a draw, 1 is black, and any other value is white. The status then reads
        // the message plus the black and white counts, for example " (40 : 24)".
        if (game.winner == 0) {
            msg = getString(R.string.reversi_result_draw);
        } else if (game.winner == 1) {
            msg = getString(R.string.reversi_result_black_win);
        } else {
            msg = getString(R.string.reversi_result_white_win);
        }
        // ✅ Toast（长提示） + statusText
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        statusText.setText(msg + " (" + game.countBlack() + " : " + game.countWhite() + ")");
    }

    /**
     * ✅ 更新顶部状态提示
     */
    public final void updateStatusText() {
        // A finished game shows only the game-over text, without counts.
        if (game.gameOver) {
            statusText.setText(R.string.reversi_over);
            return;
        }

        int cur = game.currentPlayer;
        // Player 1 is black and any other value is white. With legal moves, the text shows the
        // side and the counts; with none, it shows only the no-move text.
        if (!game.findLegalMoves(cur).isEmpty()) {
            // ✅ 仅用“黑子/白子”两态提示
            statusText.setText(
                    (cur == 1 ? getString(R.string.reversi_black_turn)
                            : getString(R.string.reversi_white_turn))
                            + " ("+game.countBlack()+" : "+game.countWhite()+")"
            );
            return;
        }
        // ✅ 当前一方没有合法落子点
        statusText.setText(R.string.reversi_no_move);
    }
}
