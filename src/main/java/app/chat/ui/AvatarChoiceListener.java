/*
 * Handles a tap in the avatar list dialog. Mode 0 records the tapped row and confirms it through
 * the preference's own positive-button handling. Any other mode clears the selection and closes
 * the dialog.
 */
package app.chat.ui;

import android.content.DialogInterface;

import com.ixralix.chatrobot.activity.AvatarListPreference;

/** 头像列表选项点击监听器，mode 0=选中该项并确认，其他=清除选中并关闭 */
public final class AvatarChoiceListener implements DialogInterface.OnClickListener {
    public final AvatarListPreference preference;
    public final int mode;

    public AvatarChoiceListener(AvatarListPreference preference, int mode) {
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 根据模式执行依赖对象的不同操作
        switch (this.mode) {
            case 0:
                preference.clickedIndex = which;
                // Forwarding BUTTON_POSITIVE makes the preference treat the row tap as a confirmed
                // choice, so clickedIndex must be set first.
                preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
                break;
            default:
                preference.clickedIndex = -1;
                dialog.dismiss();
                break;
        }
    }
}
