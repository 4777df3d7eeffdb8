package androidx.transition;

import android.content.Context;
import android.content.SharedPreferences;

import app.dialog.AppDialog;

/** The chat's rate prompt state (moved into this package by the shrinker). */
public final class D_2 {
    public static AppDialog a;
    public static SharedPreferences b;
    public static SharedPreferences.Editor c_2;
    // 本次运行是否还可以弹出评分框（"稍后提醒"后不再弹出）
    public static boolean l = true;

    /** Side padding of the rate dialog's buttons: 8dp in pixels. */
    public static int f(Context context) {
        return (int) (8 * context.getResources().getDisplayMetrics().density);
    }
}
