/*
 * A RecyclerView adapter that draws one of four list styles, picked by the mode fixed at
 * construction. Mode 1 shows achievements grouped into collapsible category sections. Modes 0, 2
 * and any other value show shop items from source with their unlock state, price and a selection
 * stroke. In mode 1, rebuildItems flattens source into ListItem rows (headers with viewType 0,
 * achievements with viewType 1), and the count, view type, create and bind methods all read that
 * flattened list. The collapsed field is shared state whose type depends on mode: a HashSet of
 * collapsed category keys in mode 1, a selected id string otherwise. Clicks go to
 * SelectionClickListener and AchievementShareListener, which receive this adapter plus an integer
 * tag per branch.
 */
package app.achievement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import com.ixralix.chatrobot.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.billing.AchievementStore;
import app.billing.ItemManager;
import app.chatrobot.ui.EmojiAvatarDrawable;
import app.chatrobot.ui.IconCache;
import app.model.Achievement;
import app.model.ItemEntity;

/**
 * 混合适配器：支持头像列表和成就列表显示
 * 包含为星形图标着色的渐变效果
 */
public final class MixedItemAdapter extends RecyclerView.Adapter {

    /**
     * Raw input list: Achievement objects in mode 1, ItemEntity objects otherwise. Outside mode 1,
     * getItemCount reads its size directly and returns 0 when it is null.
     */
    public List source;
    /**
     * Used for inflation in modes 0, 2 and default, and for string, color and drawable lookups in
     * every mode.
     */
    public final Context context;
    /**
     * Holds an AchievementStore when built by the achievement constructor and an ItemManager when
     * built by the item constructor. onBindViewHolder casts it according to mode, so the
     * constructor and the mode value must match.
     */
    public final Object store;

    // 渲染模式
    public final int mode;
    // 列表数据
    public Object items;



    // 成就模式下为折叠的分类键集合；其他模式下为当前选中的 ID
    public Serializable collapsed;

    // 头像颜色系统 (Palette)
    public static final int[] PALETTE = {
            -14575885, -1499549, -6543440, -10011977, -12627531,
            -16728876, -16738680, -11751600, -7617718, -26624
    };

    /**
     * Achievement constructor: mode is forced to 1. items and collapsed are created before
     * rebuildItems runs because that method casts and clears both. The empty set means every
     * category starts expanded.
     */
    public MixedItemAdapter(Context context, ArrayList list) {
        this.mode = 1;
        this.items = new ArrayList();
        this.collapsed = new HashSet<String>();
        this.context = context;
        this.source = list;
        this.store = AchievementStore.getInstance(context);
        // Runs after source is assigned, so the first flattened list reflects the given
        // achievements.
        rebuildItems();
    }

    // --- 用金色渐变为星形图标着色 ---
    public void applyFadeMask(ImageView iv) {
        // A null view is a no-op, so callers need not check.
        if (iv == null) return;

        // These are laid-out sizes and stay 0 until the view has been measured, which is why the
        // next check exists.
        int w = iv.getWidth();
        int h = iv.getHeight();

        // 尚未测量出有效宽高时延后处理
        if (w <= 0 || h <= 0) {
            // Posting to the view's queue delays the work until after layout, instead of drawing a
            // 0-sized bitmap, which createBitmap would reject.
            iv.post(new ViewClipRunnable(this, iv, 1));
            return;
        }

        // 获取指定的 drawable (例如: 占位）
        Drawable drawable = ContextCompat.getDrawable(context, android.R.drawable.btn_star_big_on);
        // If the platform star cannot be resolved, the view keeps whatever image it already had.
        if (drawable == null) return;

        // 渐变的三种颜色
        int[] colors = new int[]{
                0xFFFFD700,   // 起点
                0xFFFFA500,   // 中点
                0xFFFF8C00     // 终点
        };

        // 创建一个大小为自身大小的 Bitmap句柄
        Bitmap origin = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The star is rendered at the view's full w by h rather than its intrinsic size, so the
        // mask lines up pixel for pixel with the gradient bitmap below.
        Canvas canvas = new Canvas(origin);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        // draw the gradient
        Bitmap gradient = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas gradientCanvas = new Canvas(gradient);
        // The gradient runs diagonally from the top-left (0,0) to the bottom-right (w,h). Passing
        // null positions spreads the three colors evenly at 0, 0.5 and 1; in a 100x100 view, the
        // middle color lands at (50,50). CLAMP holds the end colors past the line's ends.
        LinearGradient maskGradient = new LinearGradient(0, 0, w, h, colors, null, Shader.TileMode.CLAMP);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setShader(maskGradient);
        gradientCanvas.drawRect(0, 0, w, h, maskPaint);

        // 配置蒙版 仅保留图标形状内的渐变

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // DST_IN keeps the destination (gradient) pixels scaled by the source (star) alpha, so
        // everything outside the star's shape becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // 绘图效果
        gradientCanvas.drawBitmap(origin, 0, 0, paint);

        // 回收临时位图
        origin.recycle();

        // The gradient bitmap, now cut to the star shape, replaces the image set by the caller.
        // Only origin is recycled, because gradient is still displayed.
        iv.setImageBitmap(gradient);
    }

    // 用于商品列表模式的构造器
    public MixedItemAdapter(Context context, ArrayList list, ItemManager mgr, int mode) {
        // The caller picks the layout: 0, 2, or any other value for the default skin layout. items
        // and collapsed are not set and rebuildItems is not called. collapsed stays null until
        // assigned, so every selection check below is false and no card gets a stroke.
        this.mode = mode;
        this.context = context;
        this.source = list;
        this.store = mgr;
    }



    // 构建适配展示的集合
    public void rebuildItems() {
        // The same ArrayList instance is cleared and refilled rather than replaced. The method
        // does not notify the RecyclerView itself.
        ArrayList items = (ArrayList) this.items;
        items.clear();
        // 按顺序整理分组
        Map<String, List<Achievement>> groups = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so sections appear as checkin, chat, favorability,
        // with "other" appended after them.
        groups.put("checkin", new ArrayList<>());
        groups.put("chat", new ArrayList<>());
        groups.put("favorability", new ArrayList<>());
        ArrayList otherList = new ArrayList<Achievement>();

        if (source != null) {
            // Every element must be an Achievement, or the cast throws. An achievementType of null
            // or an unknown string finds no list in the map and goes to otherList.
            for (Achievement a : (java.util.List<Achievement>) source) {
                List<Achievement> list = groups.get(a.achievementType);
                if (list != null) {
                    list.add(a);
                } else {
                    // 不属于已知分类的成就归入 other
                    otherList.add(a);
                }
            }
        }

        // 依次处理各分类
        HashSet collapsedSet = (HashSet) this.collapsed;
        Iterator<Map.Entry<String, List<Achievement>>> entries = groups.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, List<Achievement>> entry = entries.next();
            List list = entry.getValue();
            // A category with no achievements gets no header at all.
            if (list == null || list.isEmpty()) continue;
            // Sorts each group in place, so source element order inside a group is not kept. The
            // order comes from ItemOrderComparator.
            Collections.sort(list, new ItemOrderComparator(this));
            // The header is added even when its category is collapsed, so the user can still tap
            // it to expand. Example: two checkin and one chat achievement with "chat" collapsed
            // give [checkin header, A, A, chat header], a count of 4.
            items.add(new ListItem(0, entry.getKey(), null));
            if (!collapsedSet.contains(entry.getKey())) {
                Iterator childIt = list.iterator();
                while (childIt.hasNext()) {
                    items.add(new ListItem(1, null, (Achievement) childIt.next()));
                }
            }
        }
        // 处理其他成就
        if (!otherList.isEmpty()) {
            Collections.sort(otherList, new ItemOrderComparator(this));
            // "other" serves both as the header's category key and as its key in the collapsed
            // set. onBindViewHolder maps it to the fallback group label.
            items.add(new ListItem(0, "other", null));
            if (!collapsedSet.contains("other")) {
                Iterator otherIt = otherList.iterator();
                while (otherIt.hasNext()) {
                    items.add(new ListItem(1, null, (Achievement) otherIt.next()));
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Mode 1 counts flattened rows, headers included. Every other mode counts source entries
        // directly.
        switch (mode) {
            case 0:
                return (source != null) ? source.size() : 0;
            case 1:
                return ((ArrayList) items).size();
            case 2:
                return (source != null) ? source.size() : 0;
            default:
                return (source != null) ? source.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (mode) {
            case 1:
                // In achievement mode, the ListItem viewType is the view type: 0 for a category
                // header and 1 for an achievement row. onCreateViewHolder and onBindViewHolder
                // branch on the same value.
                return ((ListItem) ((ArrayList) items).get(position)).viewType;
            // Outside mode 1 this is RecyclerView's default of 0, and onCreateViewHolder ignores
            // viewType there.
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Branches on mode first. viewType only matters in mode 1, where headers and rows use
        // different layouts.
        switch (mode) {
            case 0: {
                // Child views are looked up once here and stored in the holder, so binding does
                // not repeat findViewById.
                View view = LayoutInflater.from(context).inflate(R.layout.item_voice, parent, false);
                MessageViewHolder holder = new MessageViewHolder(view);
                holder.avatarView = view.findViewById(R.id.item_voice_avatar);
                holder.nameView = view.findViewById(R.id.tv_voice_name);
                holder.statusView = view.findViewById(R.id.tv_voice_status);
                holder.iconView = view.findViewById(R.id.item_lock);
                return holder;
            }
            case 1: {
                // Same encoding as ListItem.viewType: 0 is a header, anything else is an
                // achievement row.
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement_header, parent, false);
                    LabelViewHolder holder = new LabelViewHolder(view);
                    holder.label = view.findViewById(R.id.tv_achievement_category);
                    return holder;
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement, parent, false);
                    DetailViewHolder holder = new DetailViewHolder(view);
                    // 明细项的根布局为 CardView
                    CardView card = (CardView) view;
                    holder.titleText = view.findViewById(R.id.achievement_name);
                    holder.subtitleText = view.findViewById(R.id.achievement_desc);
                    holder.progressText = view.findViewById(R.id.achievement_progress_text);
                    holder.statusText = view.findViewById(R.id.tv_status);
                    holder.iconImage = view.findViewById(R.id.achievement_icon);
                    holder.shareButton = view.findViewById(R.id.btn_share);
                    holder.progressBar = view.findViewById(R.id.achievement_progressbar);
                    holder.bodyContainer = view.findViewById(R.id.body_container);
                    holder.footerContainer = view.findViewById(R.id.unlocked_footer);
                    return holder;
                }
            }
            case 2: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_character, parent, false);
                IconTextViewHolder holder = new IconTextViewHolder(view);
                holder.iconImage = view.findViewById(R.id.item_icon);
                holder.titleText = view.findViewById(R.id.tv_character_name);
                holder.subtitleText = view.findViewById(R.id.tv_character_status);
                holder.badgeImage = view.findViewById(R.id.item_lock);
                return holder;
            }
            default: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_skin, parent, false);
                AvatarViewHolder holder = new AvatarViewHolder(view);
                holder.imageView = view.findViewById(R.id.item_skin_image);
                holder.nameView = view.findViewById(R.id.tv_skin_name);
                holder.statusView = view.findViewById(R.id.tv_skin_status);
                holder.badgeView = view.findViewById(R.id.item_lock);
                return holder;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the holder to the type its mode created in onCreateViewHolder. Every
        // visual property set in one state is reset in the other, because holders are recycled
        // between rows.
        switch (mode) {
            case 0: {
                MessageViewHolder h = (MessageViewHolder) holder;
                ItemEntity item = (ItemEntity) source.get(position);
                ItemManager im = (ItemManager) store;

                String id = item.itemId;
                // Unlock state, price and name are queried from ItemManager on every bind, so a
                // rebind reflects purchases made since the last one.
                boolean unlocked = im.isUnlocked(id);
                int price = ItemManager.getPrice(id);
                String name = im.getItemName(id);

                // 取名称首字作为头像文字
                String label = "声";
                if (name != null && name.length() > 0) {
                    label = String.valueOf(name.charAt(0));
                }

                // The color index wraps at the palette's 10 entries: position 12 uses PALETTE[2].
                // The color follows row position, not the item, so it shifts if the list is
                // reordered.
                int color = PALETTE[position % 10];
                h.avatarView.setImageDrawable(new EmojiAvatarDrawable(color, label, -1));
                h.nameView.setText(name);

                // Outside mode 1, collapsed holds the selected value as a String (or null).
                String selectedId = (String) collapsed;
                // The selection in this mode is matched against itemValue, not against itemId.
                boolean selected = selectedId != null && selectedId.equals(item.itemValue);
                ImageView icon = h.iconView;
                TextView statusTextView = h.statusView;

                if (unlocked) {
                    statusTextView.setText(selected ? R.string.status_in_use : R.string.status_use);
                    icon.setVisibility(View.GONE);
                    MaterialCardView card = (MaterialCardView) h.itemView;
                    // 3 dp converted to pixels and truncated. At density 2.0 this gives 6 px.
                    int strokeW = (int) (3 * context.getResources().getDisplayMetrics().density);
                    if (selected) {
                        card.setStrokeWidth(strokeW);
                        card.setStrokeColor(ContextCompat.getColor(context, R.color.card_stroke_selected));
                    } else {
                        // Resetting to 0 clears a stroke left over from a recycled, previously
                        // selected card.
                        card.setStrokeWidth(0);
                    }
                } else {
                    statusTextView.setText(context.getString(R.string.price_points, price));
                    icon.setVisibility(View.VISIBLE);
                    MaterialCardView card = (MaterialCardView) h.itemView;
                    // Locked items never show the selection stroke, even if their value matches
                    // the selection.
                    card.setStrokeWidth(0);
                }
                // A new listener is created on each bind and captures this bind's unlocked flag
                // and item, with tag 3 for this mode.
                h.itemView.setOnClickListener(new SelectionClickListener(this, unlocked, item, 3));
                break;
            }
            case 1: {
                // Position indexes the flattened list built by rebuildItems, not source.
                ListItem displayItem = (ListItem) ((ArrayList) this.items).get(position);
                int viewType = displayItem.viewType;
                AchievementStore store = (AchievementStore) this.store;

                if (viewType == 0) {
                    // 分类标题
                    LabelViewHolder h = (LabelViewHolder) holder;

                    String categoryKey = displayItem.category;
                    // Default label for "other" and for any key not matched below.
                    int labelResId = R.string.achievement_group_other;
                    if (categoryKey != null) {
                        switch (categoryKey) {
                            case "checkin":
                                labelResId = R.string.achievement_group_checkin;
                                break;
                            case "chat":
                                labelResId = R.string.achievement_group_chat;
                                break;
                            case "favorability":
                                labelResId = R.string.achievement_group_favorability;
                                break;
                        }
                    }
                    // The label is resolved through the store's context rather than the adapter's.
                    h.label.setText(((Context) store.context).getString(labelResId));
                    // 折叠状态的效果
                    boolean collapsed = ((HashSet) this.collapsed).contains(categoryKey);
                    int resId = collapsed ? R.drawable.ic_expand_more : R.drawable.ic_expand_less;
                    h.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);

                    // Tag 0 marks a header click, and the listener gets the current collapsed
                    // state along with the row.
                    h.itemView.setOnClickListener(new SelectionClickListener(this, collapsed, displayItem, 0));
                } else {
                    // 明细项
                    DetailViewHolder h = (DetailViewHolder) holder;
                    // achievementId may be null. Switching on a null String throws
                    // NullPointerException in Java, so both switches below check for null first.
                    Achievement item = displayItem.achievement;
                    String achievementId = item.achievementId;
                    Context storeContext = (Context) store.context;

                    // 标题
                    String title;
                    if (achievementId == null) {
                        title = storeContext.getString(R.string.achievement_unknown);
                    } else {
                        switch (achievementId) {
                            case "chat_10":
                                title = storeContext.getString(R.string.achievement_chat_10);
                                break;
                            case "chat_100":
                                title = storeContext.getString(R.string.achievement_chat_100);
                                break;
                            case "chat_1000":
                                title = storeContext.getString(R.string.achievement_chat_1000);
                                break;
                            case "chat_10000":
                                title = storeContext.getString(R.string.achievement_chat_10000);
                                break;
                            case "chat_500":
                                title = storeContext.getString(R.string.achievement_chat_500);
                                break;
                            case "chat_5000":
                                title = storeContext.getString(R.string.achievement_chat_5000);
                                break;
                            case "checkin_1":
                                title = storeContext.getString(R.string.achievement_checkin_1);
                                break;
                            case "checkin_100":
                                title = storeContext.getString(R.string.achievement_checkin_100);
                                break;
                            case "checkin_3":
                                title = storeContext.getString(R.string.achievement_checkin_3);
                                break;
                            case "checkin_30":
                                title = storeContext.getString(R.string.achievement_checkin_30);
                                break;
                            case "checkin_360":
                                title = storeContext.getString(R.string.achievement_checkin_360);
                                break;
                            case "checkin_7":
                                title = storeContext.getString(R.string.achievement_checkin_7);
                                break;
                            case "fav_1":
                                title = storeContext.getString(R.string.achievement_fav_1);
                                break;
                            case "fav_2":
                                title = storeContext.getString(R.string.achievement_fav_2);
                                break;
                            case "fav_3":
                                title = storeContext.getString(R.string.achievement_fav_3);
                                break;
                            case "fav_4":
                                title = storeContext.getString(R.string.achievement_fav_4);
                                break;
                            case "fav_5":
                                title = storeContext.getString(R.string.achievement_fav_5);
                                break;
                            case "fav_6":
                                title = storeContext.getString(R.string.achievement_fav_6);
                                break;
                            // Ids not listed here fall back to the generic unknown title, as a
                            // null id does.
                            default:
                                title = storeContext.getString(R.string.achievement_unknown);
                                break;
                        }
                    }
                    h.titleText.setText(title);

                    // 描述
                    String subtitle;
                    // Same mapping pattern as the title, with the same null and unknown fallbacks.
                    if (achievementId == null) {
                        subtitle = storeContext.getString(R.string.achievement_desc_unknown);
                    } else {
                        switch (achievementId) {
                            case "chat_10":
                                subtitle = storeContext.getString(R.string.achievement_desc_chat_10);
                                break;
                            case "chat_100":
                                subtitle = storeContext.getString(R.string.achievement_desc_chat_100);
                                break;
                            case "chat_1000":
                                subtitle = storeContext.getString(R.string.achievement_desc_chat_1000);
                                break;
                            case "chat_10000":
                                subtitle = storeContext.getString(R.string.achievement_desc_chat_10000);
                                break;
                            case "chat_500":
                                subtitle = storeContext.getString(R.string.achievement_desc_chat_500);
                                break;
                            case "chat_5000":
                                subtitle = storeContext.getString(R.string.achievement_desc_chat_5000);
                                break;
                            case "checkin_1":
                                subtitle = storeContext.getString(R.string.achievement_desc_checkin_1);
                                break;
                            case "checkin_100":
                                subtitle = storeContext.getString(R.string.achievement_desc_checkin_100);
                                break;
                            case "checkin_3":
                                subtitle = storeContext.getString(R.string.achievement_desc_checkin_3);
                                break;
                            case "checkin_30":
                                subtitle = storeContext.getString(R.string.achievement_desc_checkin_30);
                                break;
                            case "checkin_360":
                                subtitle = storeContext.getString(R.string.achievement_desc_checkin_360);
                                break;
                            case "checkin_7":
                                subtitle = storeContext.getString(R.string.achievement_desc_checkin_7);
                                break;
                            case "fav_1":
                                subtitle = storeContext.getString(R.string.achievement_desc_fav_1);
                                break;
                            case "fav_2":
                                subtitle = storeContext.getString(R.string.achievement_desc_fav_2);
                                break;
                            case "fav_3":
                                subtitle = storeContext.getString(R.string.achievement_desc_fav_3);
                                break;
                            case "fav_4":
                                subtitle = storeContext.getString(R.string.achievement_desc_fav_4);
                                break;
                            case "fav_5":
                                subtitle = storeContext.getString(R.string.achievement_desc_fav_5);
                                break;
                            case "fav_6":
                                subtitle = storeContext.getString(R.string.achievement_desc_fav_6);
                                break;
                            default:
                                subtitle = storeContext.getString(R.string.achievement_desc_unknown);
                                break;
                        }
                    }
                    h.subtitleText.setText(subtitle);

                    // The same target serves as the text's denominator and the bar's max. Progress
                    // 37 with a target of 100 passes 37 and 100 to the format and fills the bar to
                    // 37%.
                    int total = AchievementStore.getTargetCount(achievementId);
                    String progress = context.getString(R.string.achievement_progress, item.progress, total);
                    h.progressText.setText(progress);

                    ProgressBar pb = h.progressBar;
                    pb.setMax(total);
                    pb.setProgress(item.progress);

                    // Looks for a drawable named "achievement_" plus the id, such as
                    // "achievement_chat_10". getIdentifier returns 0 when none exists, which
                    // selects the star fallback below. A null id builds "achievement_null".
                    int resId = context.getResources().getIdentifier("achievement_" + achievementId, "drawable", context.getPackageName());
                    boolean unlocked1 = item.isUnlocked;
                    TextView status = h.statusText;
                    ImageView image = h.iconImage;
                    View shareBtn = h.shareButton;

                    // The unlocked and locked branches set the same properties, so a recycled view
                    // never keeps the other state's alpha, filter, bar drawable, visibility or
                    // click handler.
                    if (unlocked1) {
                        status.setText(context.getString(R.string.achievement_unlocked));
                        status.setTextColor(0xFFFFA500);

                        // 解锁状态：完整显示图标
                        image.setAlpha(1.0f);
                        // Clears a filter left by a previous locked bind of this recycled view.
                        image.clearColorFilter();

                        if (resId != 0) {
                            image.setImageResource(resId);
                        } else {
                            image.setImageResource(android.R.drawable.btn_star_big_on);
                            // Replaces the star just set with the gradient-tinted bitmap, possibly
                            // after a deferred post if the view is not yet laid out.
                            applyFadeMask(image);
                        }

                        pb.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_achievement_unlocked));

                        // The body and footer containers are shown only for unlocked achievements.
                        h.footerContainer.setVisibility(View.VISIBLE);
                        h.bodyContainer.setVisibility(View.VISIBLE);
                        shareBtn.setVisibility(View.VISIBLE);

                        // 加上成就分享操作：
                        int currentIcon = resId != 0 ? resId : android.R.drawable.btn_star_big_on;
                        // The share listener gets the same icon id that is displayed, the star
                        // when no matching drawable exists.
                        shareBtn.setOnClickListener(new AchievementShareListener(this, item, currentIcon));
                    } else {
                        status.setText(context.getString(R.string.achievement_locked));
                        status.setTextColor(0xFFCCCCCC);


                        // Locked icons are drawn at half opacity on top of the color filter below.
                        image.setAlpha(0.5f);
                        image.clearColorFilter();

                        if (resId != 0) {
                            image.setImageResource(resId);
                            // MULTIPLY darkens the achievement's own artwork while keeping its
                            // shading.
                            image.setColorFilter(0xFFAAAAAA, PorterDuff.Mode.MULTIPLY);
                        } else {
                            image.setImageResource(android.R.drawable.btn_star_big_on);
                            // SRC_ATOP replaces the star's color with a flat tint inside its
                            // shape.
                            image.setColorFilter(0xFF91C3EB, PorterDuff.Mode.SRC_ATOP);
                        }

                        pb.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_achievement_locked));

                        h.footerContainer.setVisibility(View.GONE);
                        h.bodyContainer.setVisibility(View.GONE);
                        shareBtn.setVisibility(View.GONE);
                        // Removes any share handler kept from an earlier unlocked bind of this
                        // recycled row.
                        shareBtn.setOnClickListener(null);
                    }
                    if (image != null) {
                        // Posted on every row bind with tag 0, so it runs after the view's next
                        // layout pass.
                        image.post(new ViewClipRunnable(this, image, 0));
                    }
                }
                break;
            }
            case 2: {
                IconTextViewHolder h = (IconTextViewHolder) holder;
                ItemEntity item = (ItemEntity) source.get(position);
                ItemManager im = (ItemManager) store;

                String id = item.itemId;
                // Same per-bind ItemManager queries as mode 0.
                boolean unlocked = im.isUnlocked(id);
                int price = ItemManager.getPrice(id);
                String name = im.getItemName(id);
                String skinId = item.itemValue;

                // 设置图标资源
                LruCache lruCache = IconCache.lruCache;
                // The cache is checked only for a non-empty skinId. A null or empty one skips
                // straight to the fallback branch.
                android.graphics.drawable.Drawable iconDrawable = (skinId != null && !skinId.isEmpty()) ? (Drawable) lruCache.get(skinId) : null;
                if (iconDrawable != null) {
                    h.iconImage.setImageDrawable(iconDrawable);
                } else {
                    // On a cache miss, an icon from getIconDrawable is shown right away and
                    // prefetchIcon is started for the same id.
                    h.iconImage.setImageDrawable(IconCache.getIconDrawable(skinId));
                    IconCache.prefetchIcon(context, skinId);
                }

                // 标题
                h.titleText.setText(name);

                // 装备状态
                String selectedId = (String) collapsed;
                // Selection in this mode is matched against itemValue, the same key used for the
                // icon.
                boolean selected = selectedId != null && selectedId.equals(skinId);
                ImageView badge = h.badgeImage;

                TextView desc = h.subtitleText;
                if (unlocked) {
                    desc.setText(selected ? R.string.status_in_use : R.string.status_use);
                    badge.setVisibility(View.GONE);
                    MaterialCardView card = (MaterialCardView) h.itemView;
                    // Same 3 dp stroke as mode 0, truncated to whole pixels.
                    int strokeW = (int) (3 * context.getResources().getDisplayMetrics().density);
                    if (selected) {
                        card.setStrokeWidth(strokeW);
                        card.setStrokeColor(ContextCompat.getColor(context, R.color.card_stroke_selected));
                    } else {
                        card.setStrokeWidth(0);
                    }
                } else {
                    desc.setText(context.getString(R.string.price_points, price));
                    badge.setVisibility(View.VISIBLE);
                    MaterialCardView card = (MaterialCardView) h.itemView;
                    card.setStrokeWidth(0);
                }

                // Tag 1 identifies this mode to the listener.
                h.itemView.setOnClickListener(new SelectionClickListener(this, unlocked, item, 1));
                break;
            }
            default: {
                AvatarViewHolder h = (AvatarViewHolder) holder;
                ItemEntity item = (ItemEntity) source.get(position);
                ItemManager im = (ItemManager) store;

                String id = item.itemId;
                boolean unlocked = im.isUnlocked(id);
                int price = ItemManager.getPrice(id);
                String name = im.getItemName(id);

                // Looks for a drawable named exactly by itemId and shows bg_default when
                // getIdentifier returns 0.
                int resId = context.getResources().getIdentifier(id, "drawable", context.getPackageName());
                if (resId != 0) {
                    h.imageView.setImageResource(resId);
                } else {
                    h.imageView.setImageResource(R.drawable.bg_default);
                }
                h.nameView.setText(name);

                String curSkin = (String) this.collapsed;
                // A stored value of "default" is mapped to "skin_default" so it can match an
                // itemId. With collapsed "default", the item whose itemId is "skin_default" shows
                // as in use.
                if (curSkin != null && "default".equals(curSkin)) {
                    curSkin = "skin_default";
                } else {
                    curSkin = (String) this.collapsed;
                }

                // Unlike modes 0 and 2, this mode compares the selection with itemId rather than
                // itemValue.
                boolean selected1 = curSkin != null && curSkin.equals(id);
                ImageView badge = h.badgeView;
                TextView statusText = h.statusView;

                if (unlocked) {
                    statusText.setText(selected1 ? R.string.status_in_use : R.string.status_use);
                    badge.setVisibility(View.GONE);
                    MaterialCardView card = (MaterialCardView) h.itemView;
                    int strokeW = (int) (3 * context.getResources().getDisplayMetrics().density);
                    if (selected1) {
                        card.setStrokeWidth(strokeW);
                        card.setStrokeColor(ContextCompat.getColor(context, R.color.card_stroke_selected));
                    } else {
                        card.setStrokeWidth(0);
                    }
                } else {
                    statusText.setText(context.getString(R.string.price_points, price));
                    badge.setVisibility(View.VISIBLE);
                    MaterialCardView card = (MaterialCardView) h.itemView;
                    card.setStrokeWidth(0);
                }

                // Tag 2 identifies this default mode to the listener.
                h.itemView.setOnClickListener(new SelectionClickListener(this, unlocked, item, 2));
                break;
            }
        }
    }

}
