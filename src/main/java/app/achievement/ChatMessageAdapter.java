/*
 * Renders a list of ChatMessage objects as robot or user chat bubbles, taking each row's view type
 * straight from the message's type field: 1 selects the robot layout and any other value the user
 * layout. onBindViewHolder fills a row in a fixed order. It sets the text and date, then a display
 * name from the "user_info" SharedPreferences, then an avatar from a saved custom image or a
 * built-in drawable. Next come a pop-in animation for the row at selectedPosition and the click
 * listeners, then the bubble background and text colour from AppPreferences. The static helpers
 * setAvatarImage and randomRainbowColors serve this binding.
 */
package app.achievement;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.AppPreferences;
import app.chatrobot.ui.AvatarDrawable;
import app.chatrobot.ui.EmojiAvatarDrawable;
import app.chatrobot.ui.ImageStorageHelper;

import app.model.ChatMessage;
import app.theme.ThemeColors;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.utils.RainbowTextView;

import java.util.List;
import java.util.Random;

public final class ChatMessageAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_ROBOT = 1;
    private static final int VIEW_TYPE_USER = 2;
    
    /**
     * The caller's list is kept by reference, so any change to it must be followed by the matching
     * adapter notification.
     */
    public final List messages;
    public ActivityRef chatScreen;
    /**
     * -1 matches no position, so no row plays the pop-in until this is set to a real index.
     */
    public int selectedPosition = -1;

    public ChatMessageAdapter(List messages) {
        this.messages = messages;
    }

    /**
     * Maps a character id to a built-in drawable. Null or empty becomes "2001", which shows
     * ic_chat_robot like any unknown id; "2002" to "2018" each have their own role image.
     */
    public static void setAvatarImage(ImageView view, String avatarId) {
        if (avatarId == null || avatarId.isEmpty()) {
            avatarId = "2001";
        }
        
        // 按头像编号选择内置头像资源
        int resId;
        if (!avatarId.isEmpty() && !"2001".equals(avatarId)) {
            if ("2002".equals(avatarId)) {
                resId = R.drawable.avatar_role_2002;
            } else if ("2003".equals(avatarId)) {
                resId = R.drawable.avatar_role_2003;
            } else if ("2004".equals(avatarId)) {
                resId = R.drawable.avatar_role_2004;
            } else if ("2005".equals(avatarId)) {
                resId = R.drawable.avatar_role_2005;
            } else if ("2006".equals(avatarId)) {
                resId = R.drawable.avatar_role_2006;
            } else if ("2007".equals(avatarId)) {
                resId = R.drawable.avatar_role_2007;
            } else if ("2008".equals(avatarId)) {
                resId = R.drawable.avatar_role_2008;
            } else if ("2009".equals(avatarId)) {
                resId = R.drawable.avatar_role_2009;
            } else if ("2010".equals(avatarId)) {
                resId = R.drawable.avatar_role_2010;
            } else if ("2011".equals(avatarId)) {
                resId = R.drawable.avatar_role_2011;
            } else if ("2012".equals(avatarId)) {
                resId = R.drawable.avatar_role_2012;
            } else if ("2013".equals(avatarId)) {
                resId = R.drawable.avatar_role_2013;
            } else if ("2014".equals(avatarId)) {
                resId = R.drawable.avatar_role_2014;
            } else if ("2015".equals(avatarId)) {
                resId = R.drawable.avatar_role_2015;
            } else if ("2016".equals(avatarId)) {
                resId = R.drawable.avatar_role_2016;
            } else if ("2017".equals(avatarId)) {
                resId = R.drawable.avatar_role_2017;
            } else if ("2018".equals(avatarId)) {
                resId = R.drawable.avatar_role_2018;
            } else {
                resId = R.drawable.ic_chat_robot;
            }
        } else {
            resId = R.drawable.ic_chat_robot;
        }
        
        if (resId != 0) {
            // The resource is decoded so it can be wrapped in an AvatarDrawable. When decoding
            // yields null, as it does for a resource that is not a bitmap, the plain resource is
            // set instead.
            Bitmap bitmap = BitmapFactory.decodeResource(view.getContext().getResources(), resId);
            if (bitmap != null) {
                view.getContext().getResources();
                view.setImageDrawable(new AvatarDrawable(bitmap));
            } else {
                view.setImageResource(resId);
            }
        } else {
            // Default fallback
            Bitmap bitmap = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.ic_chat_robot);
            if (bitmap != null) {
                view.getContext().getResources();
                view.setImageDrawable(new AvatarDrawable(bitmap));
            } else {
                view.setImageResource(R.drawable.ic_chat_robot);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return messages.size();
    }

    @Override
    public final int getItemViewType(int position) {
        ChatMessage message = (ChatMessage) messages.get(position);
        // The stored type is returned unchanged, so messages should carry 1 for robot or 2 for
        // user. Any other value gets the user layout, nickname and avatar, but no selection
        // animation.
        return message.type;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder viewHolder = (CardViewHolder) holder;
        ChatMessage message = (ChatMessage) messages.get(position);

        // 设置消息内容
        viewHolder.contentText.setText(message.msg);
        viewHolder.dateText.setText(message.dateStr);
        
        // Set nickname based on view type
        String displayName;
        int viewType = getItemViewType(position);
        Context context = viewHolder.itemView.getContext();
        
        // Get nickname based on message type
        SharedPreferences prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        
        if (viewType == VIEW_TYPE_ROBOT) {
            // 机器人聊天记录显示：根据昵称设置决定显示自定义昵称还是角色名称
            String robotNicknameMode = prefs.getString("robot_nickname_mode", "");
            // An empty mode means no choice was ever made, so the custom nickname is used exactly
            // when a non-blank one is saved; otherwise only the mode "custom" selects it. For
            // example, mode "" with robot_nickname " Bot " shows "Bot", while any other non-empty
            // mode shows message.name whatever is saved.
            boolean robotUseCustom = robotNicknameMode.isEmpty() ? 
                !prefs.getString("robot_nickname", "").trim().isEmpty() : 
                "custom".equals(robotNicknameMode);
            
            if (robotUseCustom) {
                // 使用自定义昵称
                String customNickname = prefs.getString("robot_nickname", "");
                if (customNickname != null && !customNickname.trim().isEmpty()) {
                    displayName = customNickname.trim();
                } else {
                    // A blank saved nickname in custom mode falls back to the message's own name.
                    displayName = message.name;
                }
            } else {
                // 跟随角色 - 使用角色名称
                displayName = message.name;
            }
        } else {
            // 真人聊天记录显示：根据用户设置决定显示默认名称还是昵称
            String userNicknameMode = prefs.getString("user_nickname_mode", "");
            boolean userUseCustom = userNicknameMode.isEmpty() ? 
                !prefs.getString("user_nickname", "").trim().isEmpty() : 
                "custom".equals(userNicknameMode);
            
            if (userUseCustom) {
                // 使用自定义昵称，如果为空则使用 nickname
                String customNickname = prefs.getString("user_nickname", "");
                // User names fall back in turn: user_nickname, then nickname, then the
                // me_default_name string, each trimmed before display.
                if (customNickname == null || customNickname.trim().isEmpty()) {
                    // 如果自定义昵称为空，使用 nickname
                    String nickname = prefs.getString("nickname", "");
                    if (nickname != null && !nickname.trim().isEmpty()) {
                        displayName = nickname.trim();
                    } else {
                        // 如果 nickname 也为空，使用默认名称
                        displayName = context.getString(R.string.me_default_name);
                    }
                } else {
                    displayName = customNickname.trim();
                }
            } else {
                // 跟随设置 - 显示默认名称
                displayName = context.getString(R.string.me_default_name);
            }
        }
        viewHolder.nicknameText.setText(displayName);
        
        // 设置图标 - 根据皮肤设置显示用户形象或机器人形象
        if (viewHolder.avatarImage != null) {
            AppPreferences appPrefs = AppPreferences.getInstance(context);
            
            if (getItemViewType(position) == VIEW_TYPE_ROBOT) {
                // 机器人头像：根据皮肤设置决定显示内置形象还是用户上传的形象
                if ("custom".equals(appPrefs.robotImage) && 
                    ImageStorageHelper.hasImage(context, "robot_avatar.jpg")) {
                    // 尝试加载自定义头像
                    Bitmap bitmap = ImageStorageHelper.loadBitmap(context, "robot_avatar.jpg");
                    if (bitmap != null) {
                        context.getResources();
                        viewHolder.avatarImage.setImageDrawable(new AvatarDrawable(bitmap));
                    } else {
                        // 加载失败，使用内置头像
                        setAvatarImage(viewHolder.avatarImage, message.characterId);
                    }
                } else {
                    // 使用内置头像
                    setAvatarImage(viewHolder.avatarImage, message.characterId);
                }
            } else {
                // 用户头像：根据皮肤设置决定显示默认头像还是用户上传的形象
                if ("custom".equals(appPrefs.userImage) && 
                    ImageStorageHelper.hasImage(context, "user_avatar.jpg")) {
                    // 尝试加载自定义头像
                    Bitmap bitmap = ImageStorageHelper.loadBitmap(context, "user_avatar.jpg");
                    if (bitmap != null) {
                        context.getResources();
                        viewHolder.avatarImage.setImageDrawable(new AvatarDrawable(bitmap));
                    } else {
                        // 加载失败，使用默认头像
                        viewHolder.avatarImage.setImageDrawable(new EmojiAvatarDrawable(0xFFFFFFFF,
                            context.getString(R.string.me_default_name), 0xFF2196F3));
                    }
                } else {
                    // 使用默认头像
                    viewHolder.avatarImage.setImageDrawable(new EmojiAvatarDrawable(0xFFFFFFFF,
                        context.getString(R.string.me_default_name), 0xFF2196F3));
                }
            }
        }

        // 选中状态 - 用弹出动画代替改变背景色
        if (position == selectedPosition) {
            View itemView = viewHolder.itemView;
            // Clearing first makes the pop-in restart from its start on a row that is still
            // animating.
            itemView.clearAnimation();
            
            int viewType2 = getItemViewType(position);
            Animation animation = null;
            
            // User bubbles pop in from the right and robot bubbles from the left, matching their
            // layouts.
            if (viewType2 == VIEW_TYPE_USER) {
                // 用户气泡弹入动画
                animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.pop_in_right);
            } else if (viewType2 == VIEW_TYPE_ROBOT) {
                // 机器人气泡弹入动画
                animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.pop_in_left);
            }
            
            if (animation != null) {
                itemView.startAnimation(animation);
            }
        }

        // 点击事件 - 头像
        if (viewHolder.avatarImage != null) {
            // Listeners are set on every bind, so a recycled view gets fresh ones, and
            // MessageLongClickListener receives the position current at bind time.
            viewHolder.avatarImage.setOnClickListener(new ScaleClickListener(0));
            viewHolder.avatarImage.setOnLongClickListener(new LongClickAnimListener());
        }

        // 点击事件 - 气泡文本
        if (viewHolder.contentText != null) {
            viewHolder.contentText.setOnClickListener(new ScaleClickListener(1));
            viewHolder.contentText.setOnLongClickListener(new MessageLongClickListener(this, position));
        }

        // Apply dynamic background (气泡) to the message bubble
        {
            final TextView messageView;
            messageView = viewHolder.contentText;
            AppPreferences ap;
            String chatBg;
            String bubble;
            ap = AppPreferences.getInstance(messageView.getContext());
            chatBg = ap.chatBackground;
            // A chat background of "default" is handled as the default skin, so it can take the
            // skin-following branch.
            if ("default".equals(chatBg)) chatBg = "skin_default";
            bubble = ap.backgroundColorMode;
            if (bubble == null) bubble = "default";

            float density = messageView.getContext().getResources().getDisplayMetrics().density;
            // Corner radius is 16dp in pixels, for example 32px at density 2.0.
            float radius = 16f * density;

            // Skin colours apply only when the background is a skin and the bubble mode is
            // "default". A non-skin background with mode "default" falls to the next branch and
            // gets the default skin's bubble colour. Any bubble mode other than default,
            // transparent or custom leaves the background as it was, which on a recycled view is
            // what the previous row set.
            if (chatBg != null && chatBg.startsWith("skin_") && "default".equals(bubble)) {
                // 跟随皮肤：背景色随皮肤变化
                int color = ThemeColors.getBubbleColor(chatBg);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(color);
                bg.setCornerRadius(radius);
                // 特效皮肤给气泡加描边
                int strokeWidth = 0;
                int strokeColor = 0;
                if ("skin_cyber_neon".equals(chatBg)) {
                    // The two special skins get a 2dp outline, truncated by the int cast, for
                    // example 6px at density 3.0.
                    strokeWidth = (int)(2 * density);
                    strokeColor = Color.parseColor("#00E5FF");
                }
                if ("skin_teen_trendy".equals(chatBg)) {
                    strokeWidth = (int)(2 * density);
                    strokeColor = Color.parseColor("#E040FB");
                }
                if (strokeWidth > 0) {
                    bg.setStroke(strokeWidth, strokeColor);
                }
                messageView.setBackground(bg);
            } else if ("default".equals(bubble)) {
                // 使用默认皮肤的气泡颜色
                int bubbleColor = ThemeColors.getBubbleColor("skin_default");
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(bubbleColor);
                bg.setCornerRadius(radius);
                messageView.setBackground(bg);
            } else if ("transparent".equals(bubble)) {
                // 透明气泡
                GradientDrawable transparent = new GradientDrawable();
                transparent.setColor(Color.TRANSPARENT);
                transparent.setCornerRadius(radius);
                messageView.setBackground(transparent);
            } else if ("custom".equals(bubble)) {
                // 自定义颜色气泡
                int bubbleColor = ap.backgroundColor;
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(bubbleColor);
                bg.setCornerRadius(radius);
                messageView.setBackground(bg);
            }
        }

        // Apply chat text color
        {
            final TextView messageView;
            messageView = viewHolder.contentText;
            AppPreferences ap;
            String chatBg;
            String textStyle;
            ap = AppPreferences.getInstance(messageView.getContext());
            chatBg = ap.chatBackground;
            if ("default".equals(chatBg)) chatBg = "skin_default";
            textStyle = ap.textColorMode;
            if (textStyle == null) textStyle = "default";

            // Rainbow effects need a RainbowTextView. Each solid-colour path turns the rainbow off
            // first, since a recycled view may still have it on.
            boolean isRainbowView = messageView instanceof RainbowTextView;
            int color;

            if (chatBg != null && chatBg.startsWith("skin_") && "default".equals(textStyle)) {
                // 跟随皮肤
                if (!"skin_rainbow".equals(chatBg)) {
                    color = ThemeColors.getTextColor(chatBg);
                    // 切换时正确清除彩虹字体
                    if (isRainbowView) {
                        ((RainbowTextView) messageView).setRainbowDisabled(true);
                    }
                } else {
                    // 彩虹皮肤：流动彩虹字体
                    if (isRainbowView) {
                        RainbowTextView chatRainbow;
                        chatRainbow = (RainbowTextView) messageView;
                        chatRainbow.setRainbowDisabled(false);
                        // A new palette is drawn for each bind, so the rainbow colours change
                        // whenever the row is rebound.
                        int[] rainbowColors = randomRainbowColors(position);
                        chatRainbow.setRainbowColors(rainbowColors);
                        chatRainbow.setFlowSpeed(6000);
                        chatRainbow.setFixedRainbowMode(false);
                        chatRainbow.startAnimation();
                        // Returning skips setTextColor and leaves the colouring to the rainbow
                        // view. Every return in this block ends onBindViewHolder, so code placed
                        // after this block would not run on these paths.
                        return;
                    }
                    // On the rainbow skin, a plain TextView gets this single solid colour instead.
                    color = 0xFF4682B4;
                }
            } else if ("default".equals(textStyle)) {
                if (isRainbowView) {
                    // 切换时正确清除彩虹字体
                    ((RainbowTextView) messageView).setRainbowDisabled(true);
                }
                color = ThemeColors.getTextColor("skin_default");
            } else if ("flowing_rainbow".equals(textStyle)) {
                if (!isRainbowView) {
                    // A plain TextView cannot show a flowing rainbow, so its current text colour
                    // stays as it is.
                    return;
                } else {
                    RainbowTextView chatRainbow;
                    chatRainbow = (RainbowTextView) messageView;
                    chatRainbow.setRainbowDisabled(false);
                    int[] rainbowColors = randomRainbowColors(position);
                    chatRainbow.setRainbowColors(rainbowColors);
                    chatRainbow.setFlowSpeed(6000);
                    chatRainbow.setFixedRainbowMode(false);
                    chatRainbow.startAnimation();
                }
                return;
            } else if ("fixed_rainbow".equals(textStyle)) {
                if (isRainbowView) {
                    RainbowTextView chatRainbow;
                    chatRainbow = (RainbowTextView) messageView;
                    chatRainbow.setRainbowDisabled(false);
                    int[] rainbowColors = randomRainbowColors(position);
                    chatRainbow.setRainbowColors(rainbowColors);
                    // Fixed mode only sets the colours; no flow speed is given and no animation is
                    // started.
                    chatRainbow.setFixedRainbowMode(true);
                }
                return;
            } else if ("custom".equals(textStyle)) {
                color = ap.textColor;
                // 切换时正确清除彩虹字体
                if (isRainbowView) {
                    ((RainbowTextView) messageView).setRainbowDisabled(true);
                }
            } else {
                // An unrecognised text mode also leaves the text colour unchanged.
                return;
            }
            messageView.setTextColor(color);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 机器人消息与用户消息使用不同布局
        int layoutResId = (VIEW_TYPE_ROBOT == viewType) ? 
                R.layout.item_chat_robot : R.layout.item_chat_user;

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // The two layouts use different view ids, so the holder fields are looked up separately
        // for each type; onBindViewHolder checks avatarImage for null before using it.
        CardViewHolder holder = new CardViewHolder(view);

        if (VIEW_TYPE_ROBOT == viewType) {
            holder.dateText = view.findViewById(R.id.chat_robot_date);
            holder.contentText = view.findViewById(R.id.chat_robot_content);
            holder.nicknameText = view.findViewById(R.id.chat_robot_nickname);
            holder.avatarImage = view.findViewById(R.id.chat_robot_icon);
        } else {
            holder.dateText = view.findViewById(R.id.chat_user_date);
            holder.contentText = view.findViewById(R.id.chat_user_content);
            holder.nicknameText = view.findViewById(R.id.chat_user_nickname);
            holder.avatarImage = view.findViewById(R.id.chat_user_icon);
        }

        return holder;
    }

    /**
     * 彩虹字体渐变色，最后一个颜色与第一个保持一致，便于首尾衔接。
     * 每条消息使用随机渐变色。
     */
    public static int[] randomRainbowColors(int position) {
        // The seed adds position times 31 to the current time, so rows bound in the same
        // millisecond still get different palettes.
        Random rnd = new Random(System.currentTimeMillis() + position * 31L);
        // 15-24 random colors
        int colorCount = 15 + rnd.nextInt(10);
        int[] colors = new int[colorCount];
        for (int j = 0; j < colorCount; j++) {
            // 每个颜色随机取一种色调组合
            int colorType = rnd.nextInt(6);
            int r, g, b;
            // Each case makes some channels bright (200 to 255) and the rest dark (0 to 99),
            // except that case 4 lets red span 150 to 255. The cases give red, green, blue,
            // yellow, purple and cyan tones.
            switch (colorType) {
                case 0: r = 200 + rnd.nextInt(56); g = rnd.nextInt(100); b = rnd.nextInt(100); break;
                case 1: r = rnd.nextInt(100); g = 200 + rnd.nextInt(56); b = rnd.nextInt(100); break;
                case 2: r = rnd.nextInt(100); g = rnd.nextInt(100); b = 200 + rnd.nextInt(56); break;
                case 3: r = 200 + rnd.nextInt(56); g = 200 + rnd.nextInt(56); b = rnd.nextInt(100); break;
                case 4: r = 150 + rnd.nextInt(106); g = rnd.nextInt(100); b = 200 + rnd.nextInt(56); break;
                default: r = rnd.nextInt(100); g = 200 + rnd.nextInt(56); b = 200 + rnd.nextInt(56); break;
            }
            // Packs an opaque ARGB value; for example r=210, g=40, b=90 gives 0xFFD2285A.
            colors[j] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        // The last color repeats the first so the gradient wraps seamlessly
        colors[colorCount - 1] = colors[0];
        return colors;
    }
}
