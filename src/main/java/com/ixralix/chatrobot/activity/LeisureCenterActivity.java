package com.ixralix.chatrobot.activity;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import app.chat.ui.LeisureNavListener;

import com.ixralix.chatrobot.R;

/**
 * 休闲中心页面
 */
public class LeisureCenterActivity extends BaseActivity {

    /**
     * Code 0 passed to the navigation listener for the back button; cards use 1 to 3.
     */
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ✅ 初始化沉浸式状态栏
        initImmersiveStatusBar();
        // ✅ 设置布局文件
        setContentView(R.layout.activity_leisure_center);

        // ✅ 设置沉浸式状态栏（需要在setContentView之后调用）
        // ✅ 注意：root_layout 的 paddingTop 不处理，顶部区域由状态栏填充
        // ✅ header_section 获取 padding 来避免内容被状态栏遮挡
        applyStatusBarPadding(R.id.header_section);

        // ✅ 返回按钮
        ImageButton backButton = findViewById(R.id.back_button);
        // One listener class serves every button here, told apart by the code: 0 back, 1 Gomoku, 2
        // sliding puzzle, 3 reversi.
        backButton.setOnClickListener(new LeisureNavListener(this, DEFAULT_CODE));

        // ✅ 国际象棋卡片
        CardView gomokuCard = findViewById(R.id.chess_card);
        gomokuCard.setOnClickListener(new LeisureNavListener(this, 1));

        // ✅ 跳棋卡片
        CardView puzzleCard = findViewById(R.id.checkers_card);
        puzzleCard.setOnClickListener(new LeisureNavListener(this, 2));

        // ✅ 黑白棋卡片
        CardView reversiCard = findViewById(R.id.reversi_card);
        reversiCard.setOnClickListener(new LeisureNavListener(this, 3));
    }
}
