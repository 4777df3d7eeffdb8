/*
 * Shows one image setting in a preference list, with a small preview and a summary, and lets the
 * user pick a new image or go back to the default. The preference key picks a storage file name
 * and whether the preview is drawn as an avatar. That pair drives loading in refreshImage, saving
 * in handleCroppedImage and deletion in resetToDefault. After a save or reset, the matching
 * AppPreferences state is set to "custom" or "default", the preview is reloaded, and notifyChanged
 * asks the list to bind the row again. The two view fields are filled only when the row is bound,
 * so any refresh before that changes nothing on screen.
 */
package com.ixralix.chatrobot.activity;

import app.widget.RoundOutlineProvider;

import app.billing.ActivityHolder;

import app.chatrobot.ui.AvatarDrawable;
import app.chatrobot.ui.EmojiAvatarDrawable;
import app.chatrobot.ui.ImageStorageHelper;

import app.chat.ui.AppPreferences;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralix.chatrobot.R;

/**
 * ✅ 图片选择器Preference
 * 用于设置AI头像、用户头像和聊天背景图片
 * 点击后弹出选择对话框，并显示图片预览
 */
public class ImagePickerPreference extends Preference {


    // ✅ 对应的图片文件名
    public String imageFileName;
    // ✅ 是否按头像样式显示（AI头像和用户头像）
    public boolean roundShape;

    // ✅ 图片预览视图
    public ImageView imageView;
    // ✅ 图片摘要信息（用于显示"已设置"/"使用默认"）
    public TextView summaryView;

    public ActivityHolder activityHolder;

    // ✅ 构造函数
    public ImagePickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    public ImagePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public ImagePickerPreference(Context context) {
        super(context);
        initDefaults();
    }

    /**
     * ✅ 初始化默认值
     */
    public final void initDefaults() {
        // ✅ 根据key确定对应的图片文件名和形状
        String key = getKey();
        // The key checks run in order and the first match wins, so a key such as
        // "pref_user_avatar" gives user_avatar.jpg with the avatar style. A null key, or one
        // containing none of the three parts, leaves imageFileName null, and refreshImage then
        // returns at once.
        if (key != null) {
            if (key.contains("robot_avatar")) {
                // ✅ AI头像使用头像样式
                imageFileName = "robot_avatar.jpg";
                roundShape = true;
            } else if (key.contains("user_avatar")) {
                // ✅ 用户头像使用头像样式
                imageFileName = "user_avatar.jpg";
                roundShape = true;
            } else if (key.contains("chat_background")) {
                // ✅ 聊天背景使用方形
                imageFileName = "chat_background.jpg";
                roundShape = false;
            }
        }

        // ✅ 设置小部件布局
        setWidgetLayoutResource(R.layout.preference_image_picker_widget);
    }

    @Override
    public final void onBindView(View view) {
        super.onBindView(view);

        // ✅ 查找 widget 中的图片视图
        // ✅ android.R.id.widget_frame 是 Preference 的 widget 容器的 ID
        View widgetFrame = view.findViewById(android.R.id.widget_frame);
        // The preview is looked up inside the widget frame first and then in the whole row, so the
        // layout may place it in either spot.
        if (widgetFrame != null) {
            imageView = widgetFrame.findViewById(R.id.preference_image_view);
        }

        // ✅ 如果没找到，尝试直接在 view 中查找
        if (imageView == null) {
            imageView = view.findViewById(R.id.preference_image_view);
        }

        // ✅ 查找摘要视图（使用 android.R.id.summary）
        summaryView = view.findViewById(android.R.id.summary);

        // ✅ 加载并显示图片
        refreshImage();
    }

    @Override
    public final void onClick() {
        // ✅ 显示选择对话框
        showPickerDialog();
    }

    /**
     * ✅ 显示选择对话框
     */
    private void showPickerDialog() {
        // The two list items are handled by a RoundOutlineProvider built with this preference and
        // code 1, passed as the item listener. The cancel button has no listener and only closes
        // the dialog.
        Context context = getContext();

        // ✅ 创建两个选项的列表对话框
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setItems(new String[]{
                        context.getString(R.string.choose_from_gallery),
                        context.getString(R.string.use_default_image)
                }, new RoundOutlineProvider(this, 1))
                .setNegativeButton(context.getString(R.string.cancel), null)
                .show();
    }

    /**
     * ✅ 刷新图片显示
     * ✅ 根据文件名加载图片，AI头像和用户头像按头像样式显示
     */
    public final void refreshImage() {
        if (imageFileName == null) return;

        Context context = getContext();
        // ✅ 加载图片
        Bitmap bitmap = ImageStorageHelper.loadBitmap(context, imageFileName);

        // ✅ 显示图片视图
        if (imageView != null) {
            // A stored file that loads is shown as an AvatarDrawable for the two avatar keys and
            // as a plain bitmap for the background.
            if (bitmap != null) {
                if (roundShape) {
                    // ✅ 设置头像图片（AI头像和用户头像）
                    AvatarDrawable avatarDrawable = new AvatarDrawable(bitmap);
                    imageView.setImageDrawable(avatarDrawable);
                } else {
                    // ✅ 聊天背景直接显示图片
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                // ✅ 如果没有自定义图片，根据文件名显示默认内容
                if (roundShape) {
                    // With no stored bitmap, the default is chosen by file name: the robot icon
                    // for the AI avatar and any other round image, and an emoji drawable for the
                    // user avatar. If decoding the icon gives null, the resource is set directly,
                    // without the avatar drawable.
                    if ("robot_avatar.jpg".equals(imageFileName)) {
                        // ✅ AI默认头像：使用 ic_chat_robot
                        Bitmap robotAvatarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_chat_robot);
                        if (robotAvatarBitmap != null) {
                            AvatarDrawable avatarDrawable = new AvatarDrawable(robotAvatarBitmap);
                            imageView.setImageDrawable(avatarDrawable);
                        } else {
                            imageView.setImageResource(R.drawable.ic_chat_robot);
                        }


                    } else if ("user_avatar.jpg".equals(imageFileName)) {
                        // ✅ 用户默认头像：使用 EmojiAvatarDrawable + 蓝色背景 + emoji表情
                        String userEmoji = context.getString(R.string.user_default_emoji);
                        EmojiAvatarDrawable userAvatarDrawable = new EmojiAvatarDrawable(
                                0xFFFFFFFF, // ✅ emoji颜色（白色）
                                userEmoji,
                                0xFF2196F3  // ✅ 背景颜色（蓝色）
                        );
                        imageView.setImageDrawable(userAvatarDrawable);
                    } else {
                        // ✅ 其他默认头像：使用 ic_chat_robot
                        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_chat_robot);
                        if (defaultBitmap != null) {
                            AvatarDrawable avatarDrawable = new AvatarDrawable(defaultBitmap);
                            imageView.setImageDrawable(avatarDrawable);
                        } else {
                            imageView.setImageResource(R.drawable.ic_chat_robot);
                        }
                    }
                } else {
                    // ✅ 聊天背景使用默认背景图
                    imageView.setImageResource(R.drawable.night_chat_bg);
                }
            }
            imageView.setVisibility(ImageView.VISIBLE);
        }

        // ✅ 更新摘要信息（已设置 / 使用默认）
        if (summaryView != null) {
            // The summary follows only whether a bitmap loaded, not the AppPreferences state, so a
            // readable stored file is reported as custom whatever that state says.
            summaryView.setText(context.getString(bitmap != null ? R.string.pref_summary_custom : R.string.pref_summary_default));
        }
    }

    /**
     * ✅ 删除图片并显示默认图片
     */
    public static void resetToDefault(ImagePickerPreference preference) {
        // ✅ 删除图片文件（自定义图片）
        ImageStorageHelper.deleteImage(preference.getContext(), preference.imageFileName);

        // ✅ 更新 AppPreferences 为默认状态
        AppPreferences prefs = AppPreferences.getInstance(preference.getContext());
        // The file is deleted before the state is reset, and refreshImage runs after both steps,
        // so the preview is reloaded from storage after the deletion. The key order matches
        // initDefaults.
        String key = preference.getKey();
        if (key != null) {
            if (key.contains("robot_avatar")) {
                prefs.setRobotAvatarImage("default");
            } else if (key.contains("user_avatar")) {
                prefs.setUserAvatarImage("default");
            } else if (key.contains("chat_background")) {
                prefs.setChatBackgroundImage("default");
            }
        }

        // ✅ 刷新显示（自动显示默认图片）
        preference.refreshImage();

        // notifyChanged makes the list bind the row again, and binding calls refreshImage once
        // more through onBindView.
        preference.notifyChanged();
    }

    /**
     * ✅ 保存选中的图片并刷新显示
     * @param croppedImageUri 选中的图片URI
     */
    public final void handleCroppedImage(Uri croppedImageUri) {
        // ✅ 保存图片，成功后更新状态
        if (ImageStorageHelper.saveImage(getContext(), croppedImageUri, imageFileName, roundShape)) {
            // ✅ 更新 AppPreferences 为自定义状态
            AppPreferences prefs = AppPreferences.getInstance(getContext());
            // This runs only when saveImage reports success. On failure the state, preview and
            // summary are left as they were. roundShape is passed to saveImage along with the file
            // name, and the same key order as in initDefaults picks which state becomes "custom".
            String key = getKey();
            if (key != null) {
                if (key.contains("robot_avatar")) {
                    prefs.setRobotAvatarImage("custom");
                } else if (key.contains("user_avatar")) {
                    prefs.setUserAvatarImage("custom");
                } else if (key.contains("chat_background")) {
                    prefs.setChatBackgroundImage("custom");
                }
            }

            // ✅ 刷新显示
            refreshImage();

            // ✅ 标记值已改变
            notifyChanged();
        }
    }


}
