package com.ixralix.chatrobot.activity;

import android.content.Context;
import android.content.SharedPreferences;

import app.dialog.AppDialog;

/** The chat's rate prompt state. */
public final class RatePrompt {
    public static AppDialog dialog;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    // 本次运行是否还可以弹出评分框（"稍后提醒"后不再弹出）
    public static boolean showThisRun = true;

    /** Side padding of the rate dialog's buttons: 8dp in pixels. */
    public static int buttonPadding(Context context) {
        // At xhdpi density 2 this is 16 px; the cast truncates fractions, so density 0.75 gives 6.
        return (int) (8 * context.getResources().getDisplayMetrics().density);
    }
}
