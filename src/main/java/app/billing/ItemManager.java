/*
 * Keeps a per-user catalogue of backgrounds, avatars, colours, features, skins, characters and
 * voices in a Room table, seeds missing rows when an instance is built, and decides which items
 * the user may use or buy. Every lookup goes through ItemDao and is keyed by the userId read from
 * shared preferences at construction. Unlock checks combine BillingManager's premium status,
 * membership in premiumItemIds and the stored isUnlocked flag. purchase either unlocks an item
 * directly for premium users or spends points through PointsManager, then writes the flag and
 * unlock time back with itemDao.update.
 */
package app.billing;

import android.content.Context;

import androidx.room.RoomDatabase;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.database.AppDatabase;

import app.core.ItemDao;
import app.model.ItemEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class ItemManager {
    /**
     * Lazily filled by getInstance; once set, later calls reuse it, so the first caller's context
     * and the userId read then stay in effect for the process.
     */
    public static ItemManager instance;

    public final Context context;
    public final ItemDao itemDao;
    /**
     * Read once in the constructor, so every query and seeded row is tied to this value; a later
     * change in preferences is not seen by an existing instance.
     */
    public final String userId;

    // Skins reserved for members
    public static final HashSet skinIds = new HashSet<>(Arrays.asList(
        "skin_starry_night", "skin_forest", "skin_city_night", "skin_cherry_blossom",
        "skin_rainbow", "skin_cyber_neon", "skin_spring",
        "skin_summer", "skin_autumn", "skin_winter", "skin_starry_sky", "skin_fireplace"
    ));

    /**
     * Ids that a non-premium user can neither use (isUnlocked) nor buy (purchase). Every entry of
     * skinIds is also listed here, so a member skin is locked for non-premium users whatever its
     * stored flag says.
     */
    public static final HashSet premiumItemIds = new HashSet<>(Arrays.asList(
        "feature_chat_background_custom", "feature_background_color_custom",
        "feature_text_color_fixed", "feature_text_color_custom",
        "feature_robot_avatar_custom", "feature_user_avatar_custom",
        "feature_user_nickname_edit", "feature_robot_nickname_edit","bg_star", "bg_forest", "bg_ocean","bg_city",
        "text_gold", "text_purple", "text_rainbow",
        "bubble_pink", "bubble_green", "bubble_blue",
        "skin_starry_night", "skin_forest", "skin_city_night", "skin_cherry_blossom",
        "skin_rainbow", "skin_cyber_neon", "skin_spring",
        "skin_summer", "skin_autumn", "skin_winter", "skin_starry_sky", "skin_fireplace"
    ));

    public ItemManager(Context context) {
        // Only the application context is held, so the instance does not keep an Activity alive
        // through the static singleton.
        this.context = context.getApplicationContext();
        this.itemDao = AppDatabase.getInstance(context).itemDao();
        // If the key is absent the id falls back to "", and rows are then stored and looked up
        // under the empty user id.
        this.userId = context.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("user_info", "");

        // Runs on every construction, but addItem skips ids that already have a row for this user,
        // so existing unlock states are kept.
        initializeDefaultItems();
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances
     * with separate seeding passes.
     */
    public static synchronized ItemManager getInstance(Context context) {
        if (instance == null) {
            instance = new ItemManager(context.getApplicationContext());
        }
        return instance;
    }

    // Each item's name resource is resolved before the item is added; the name itself is not stored.
    private void initializeDefaultItems() {
        context.getString(R.string.item_name_bg_star);
        addItem("bg_star", "background", "bg_star_value");
        context.getString(R.string.item_name_bg_forest);
        addItem("bg_forest", "background", "bg_forest_value");
        context.getString(R.string.item_name_bg_ocean);
        addItem("bg_ocean", "background", "bg_ocean_value");
        context.getString(R.string.item_name_bg_city);
        addItem("bg_city", "background", "bg_city_value");

        context.getString(R.string.item_name_avatar_cat);
        addItem("avatar_cat", "avatar", "avatar_cat_value");
        context.getString(R.string.item_name_avatar_robot);
        addItem("avatar_robot", "avatar", "avatar_robot_value");
        context.getString(R.string.item_name_avatar_mask);
        addItem("avatar_mask", "avatar", "avatar_mask_value");

        context.getString(R.string.item_name_text_gold);
        addItem("text_gold", "text_color", "#FFD700");
        context.getString(R.string.item_name_text_purple);
        addItem("text_purple", "text_color", "#9C27B0");
        context.getString(R.string.item_name_text_rainbow);
        addItem("text_rainbow", "text_color", "text_rainbow_value");

        context.getString(R.string.item_name_bubble_pink);
        addItem("bubble_pink", "bubble_color", "#FFC0CB");
        context.getString(R.string.item_name_bubble_green);
        addItem("bubble_green", "bubble_color", "#4CAF50");
        context.getString(R.string.item_name_bubble_blue);
        addItem("bubble_blue", "bubble_color", "bubble_blue_value");

        context.getString(R.string.item_name_feature_chat_background_custom);
        addItem("feature_chat_background_custom", "feature", "chat_background_custom");
        context.getString(R.string.item_name_feature_robot_avatar_custom);
        addItem("feature_robot_avatar_custom", "feature", "robot_avatar_custom");
        context.getString(R.string.item_name_feature_user_avatar_custom);
        addItem("feature_user_avatar_custom", "feature", "user_avatar_custom");
        context.getString(R.string.item_name_feature_background_color_custom);
        addItem("feature_background_color_custom", "feature", "background_color_custom");
        context.getString(R.string.item_name_feature_text_color_fixed);
        addItem("feature_text_color_fixed", "feature", "text_color_fixed");
        context.getString(R.string.item_name_feature_text_color_custom);
        addItem("feature_text_color_custom", "feature", "text_color_custom");
        context.getString(R.string.item_name_feature_user_nickname_edit);
        addItem("feature_user_nickname_edit", "feature", "user_nickname_edit");
        context.getString(R.string.item_name_feature_robot_nickname_edit);
        addItem("feature_robot_nickname_edit", "feature", "robot_nickname_edit");

        context.getString(R.string.item_name_feature_fireworks);
        addItem("feature_fireworks", "feature", "fireworks");

        context.getString(R.string.item_name_skin_default);
        addItem("skin_default", "skin", "skin_default");

        context.getString(R.string.item_name_skin_starry_night);
        addItem("skin_starry_night", "skin", "skin_starry_night");
        context.getString(R.string.item_name_skin_forest);
        addItem("skin_forest", "skin", "skin_forest");
        context.getString(R.string.item_name_skin_ocean);
        addItem("skin_ocean", "skin", "skin_ocean");
        context.getString(R.string.item_name_skin_city_night);
        addItem("skin_city_night", "skin", "skin_city_night");
        context.getString(R.string.item_name_skin_cherry_blossom);
        addItem("skin_cherry_blossom", "skin", "skin_cherry_blossom");
        context.getString(R.string.item_name_skin_rainbow);
        addItem("skin_rainbow", "skin", "skin_rainbow");
        context.getString(R.string.item_name_skin_night_mode);
        addItem("skin_night_mode", "skin", "skin_night_mode");
        context.getString(R.string.item_name_skin_paper);
        addItem("skin_paper", "skin", "skin_paper");
        context.getString(R.string.item_name_skin_retro_film);
        addItem("skin_retro_film", "skin", "skin_retro_film");
        context.getString(R.string.item_name_skin_cyber_neon);
        addItem("skin_cyber_neon", "skin", "skin_cyber_neon");
        context.getString(R.string.item_name_skin_ink_style);
        addItem("skin_ink_style", "skin", "skin_ink_style");
        context.getString(R.string.item_name_skin_spring);
        addItem("skin_spring", "skin", "skin_spring");
        context.getString(R.string.item_name_skin_summer);
        addItem("skin_summer", "skin", "skin_summer");
        context.getString(R.string.item_name_skin_autumn);
        addItem("skin_autumn", "skin", "skin_autumn");
        context.getString(R.string.item_name_skin_winter);
        addItem("skin_winter", "skin", "skin_winter");
        context.getString(R.string.item_name_skin_starry_sky);
        addItem("skin_starry_sky", "skin", "skin_starry_sky");
        context.getString(R.string.item_name_skin_fireplace);
        addItem("skin_fireplace", "skin", "skin_fireplace");

        context.getString(R.string.item_name_skin_kids_playground);
        addItem("skin_kids_playground", "skin", "skin_kids_playground");
        context.getString(R.string.item_name_skin_teen_trendy);
        addItem("skin_teen_trendy", "skin", "skin_teen_trendy");
        context.getString(R.string.item_name_skin_young_minimal);
        addItem("skin_young_minimal", "skin", "skin_young_minimal");
        context.getString(R.string.item_name_skin_midage_reading);
        addItem("skin_midage_reading", "skin", "skin_midage_reading");
        context.getString(R.string.item_name_skin_senior_warm);
        addItem("skin_senior_warm", "skin", "skin_senior_warm");

        // Character ids and names come from two parallel resource arrays; the loop below stops at
        // the shorter one, so an unmatched trailing entry is not seeded.
        String[] characterIds = context.getResources().getStringArray(R.array.character_ids);
        String[] characterValues = context.getResources().getStringArray(R.array.character_values);
        
        for (int i = 0; i < characterIds.length && i < characterValues.length; i++) {
            String characterId = characterIds[i];
            boolean isFirst = "2001".equals(characterId);
            String characterName = characterValues[i];
            String itemId = "character_" + characterId;
            // The item id gets a "character_" prefix while the stored value is the bare id; for
            // example resource id "2001" becomes item "character_2001" with value "2001", the id
            // addItem unlocks by default.
            addItem(itemId, "character", characterId);
        }
        
        // Voices follow the same parallel-array pattern as characters, producing ids such as
        // "voice_601000".
        String[] voiceIds = context.getResources().getStringArray(R.array.voice_ids);
        String[] voiceValues = context.getResources().getStringArray(R.array.voice_values);
        
        for (int i = 0; i < voiceIds.length && i < voiceValues.length; i++) {
            String voiceId = voiceIds[i];
            boolean isFirst = "601000".equals(voiceId);
            String voiceName = voiceValues[i];
            String itemId = "voice_" + voiceId;
            addItem(itemId, "voice", voiceId);
        }
    }

    /**
     * Inserts one catalogue row for the current user if none exists; an existing row is left
     * untouched, so repeated seeding never resets an unlock.
     */
    public final void addItem(String id, String type, String value) {
        ItemEntity existing = itemDao.getItem(userId, id);
        if (existing == null) {
            // The new entity starts with the DAO's default fields, so it is locked until the
            // default-unlock step below or a later purchase sets the flag.
            ItemEntity item = new ItemEntity(id, userId, type, value);
            // Insert the new item inside a transaction
            RoomDatabase database = itemDao.database;
            // Opens a blocking Room transaction that commits only if setTransactionSuccessful
            // runs; endTransaction in the finally block otherwise rolls the insert back.
            database.assertNotSuspendingTransaction();
            database.beginTransaction();
            try {
                // The row id is kept so the update below finds the row
                item.id = (int) itemDao.__insertAdapterOfItemEntity.insertAndReturnId(item);
                // Marks the insert for commit; an exception from the insert skips this line, so
                // the transaction is rolled back in the finally block below.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            
            // Default skin, character and voice start unlocked
            if ("skin_default".equals(id) || 
                "character_2001".equals(id) ||
                "voice_601000".equals(id)) {
                // Only these three ids start unlocked, and this happens only on first insert, so a
                // device that already has the rows keeps their stored flags.
                item.isUnlocked = true;
                itemDao.update(item);
            }
        }
    }

    /**
     * Maps an item id to a display string: fixed ids use string resources, "character_" and
     * "voice_" ids are looked up in the parallel resource arrays, and anything else gives the
     * unknown-item string.
     */
    public final String getItemName(String itemId) {
        // A null id is handled first so the equals and startsWith calls below never run on null.
        if (itemId == null) {
            return context.getString(R.string.item_name_unknown);
        }
        
        int resId;
        if (itemId.equals("bg_star")) {
            resId = R.string.item_name_bg_star;
        } else if (itemId.equals("bg_forest")) {
            resId = R.string.item_name_bg_forest;
        } else if (itemId.equals("bg_ocean")) {
            resId = R.string.item_name_bg_ocean;
        } else if (itemId.equals("bg_city")) {
            resId = R.string.item_name_bg_city;
        } else if (itemId.equals("avatar_cat")) {
            resId = R.string.item_name_avatar_cat;
        } else if (itemId.equals("avatar_robot")) {
            resId = R.string.item_name_avatar_robot;
        } else if (itemId.equals("avatar_mask")) {
            resId = R.string.item_name_avatar_mask;
        } else if (itemId.equals("text_gold")) {
            resId = R.string.item_name_text_gold;
        } else if (itemId.equals("text_purple")) {
            resId = R.string.item_name_text_purple;
        } else if (itemId.equals("text_rainbow")) {
            resId = R.string.item_name_text_rainbow;
        } else if (itemId.equals("bubble_pink")) {
            resId = R.string.item_name_bubble_pink;
        } else if (itemId.equals("bubble_green")) {
            resId = R.string.item_name_bubble_green;
        } else if (itemId.equals("bubble_blue")) {
            resId = R.string.item_name_bubble_blue;
        } else if (itemId.equals("feature_chat_background_custom")) {
            resId = R.string.item_name_feature_chat_background_custom;
        } else if (itemId.equals("feature_robot_avatar_custom")) {
            resId = R.string.item_name_feature_robot_avatar_custom;
        } else if (itemId.equals("feature_user_avatar_custom")) {
            resId = R.string.item_name_feature_user_avatar_custom;
        } else if (itemId.equals("feature_background_color_custom")) {
            resId = R.string.item_name_feature_background_color_custom;
        } else if (itemId.equals("feature_text_color_fixed")) {
            resId = R.string.item_name_feature_text_color_fixed;
        } else if (itemId.equals("feature_text_color_custom")) {
            resId = R.string.item_name_feature_text_color_custom;
        } else if (itemId.equals("feature_character_select")) {
            resId = R.string.item_name_feature_character_select;
        } else if (itemId.equals("feature_voice_mode_select")) {
            resId = R.string.item_name_feature_voice_mode_select;
        } else if (itemId.equals("feature_user_nickname_edit")) {
            resId = R.string.item_name_feature_user_nickname_edit;
        } else if (itemId.equals("feature_robot_nickname_edit")) {
            resId = R.string.item_name_feature_robot_nickname_edit;
        } else if (itemId.equals("feature_fireworks")) {
            resId = R.string.item_name_feature_fireworks;
        } else if (itemId.startsWith("character_")) {
            String characterId = itemId.substring("character_".length());
            String[] characterIds = context.getResources().getStringArray(R.array.character_ids);
            String[] characterValues = context.getResources().getStringArray(R.array.character_values);
            for (int i = 0; i < characterIds.length && i < characterValues.length; i++) {
                if (characterId.equals(characterIds[i])) {
                    return characterValues[i];
                }
            }
            // Reached when the suffix is not in the id array, or only past the end of the shorter
            // array; the method then returns the unknown-item string.
            resId = R.string.item_name_unknown;
        } else if (itemId.startsWith("voice_")) {
            // Same lookup as for characters, using voice_ids and voice_values with the "voice_"
            // prefix stripped.
            String voiceId = itemId.substring("voice_".length());
            String[] voiceIds = context.getResources().getStringArray(R.array.voice_ids);
            String[] voiceValues = context.getResources().getStringArray(R.array.voice_values);
            for (int i = 0; i < voiceIds.length && i < voiceValues.length; i++) {
                if (voiceId.equals(voiceIds[i])) {
                    return voiceValues[i];
                }
            }
            resId = R.string.item_name_unknown;
        } else if (itemId.equals("skin_starry_night")) {
            resId = R.string.item_name_skin_starry_night;
        } else if (itemId.equals("skin_forest")) {
            resId = R.string.item_name_skin_forest;
        } else if (itemId.equals("skin_ocean")) {
            resId = R.string.item_name_skin_ocean;
        } else if (itemId.equals("skin_city_night")) {
            resId = R.string.item_name_skin_city_night;
        } else if (itemId.equals("skin_cherry_blossom")) {
            resId = R.string.item_name_skin_cherry_blossom;
        } else if (itemId.equals("skin_rainbow")) {
            resId = R.string.item_name_skin_rainbow;
        } else if (itemId.equals("skin_night_mode")) {
            resId = R.string.item_name_skin_night_mode;
        } else if (itemId.equals("skin_paper")) {
            resId = R.string.item_name_skin_paper;
        } else if (itemId.equals("skin_retro_film")) {
            resId = R.string.item_name_skin_retro_film;
        } else if (itemId.equals("skin_cyber_neon")) {
            resId = R.string.item_name_skin_cyber_neon;
        } else if (itemId.equals("skin_ink_style")) {
            resId = R.string.item_name_skin_ink_style;
        } else if (itemId.equals("skin_spring")) {
            resId = R.string.item_name_skin_spring;
        } else if (itemId.equals("skin_summer")) {
            resId = R.string.item_name_skin_summer;
        } else if (itemId.equals("skin_autumn")) {
            resId = R.string.item_name_skin_autumn;
        } else if (itemId.equals("skin_winter")) {
            resId = R.string.item_name_skin_winter;
        } else if (itemId.equals("skin_starry_sky")) {
            resId = R.string.item_name_skin_starry_sky;
        } else if (itemId.equals("skin_fireplace")) {
            resId = R.string.item_name_skin_fireplace;
        } else if (itemId.equals("skin_default")) {
            resId = R.string.item_name_skin_default;
        } else if (itemId.equals("skin_kids_playground")) {
            resId = R.string.item_name_skin_kids_playground;
        } else if (itemId.equals("skin_teen_trendy")) {
            resId = R.string.item_name_skin_teen_trendy;
        } else if (itemId.equals("skin_young_minimal")) {
            resId = R.string.item_name_skin_young_minimal;
        } else if (itemId.equals("skin_midage_reading")) {
            resId = R.string.item_name_skin_midage_reading;
        } else if (itemId.equals("skin_senior_warm")) {
            resId = R.string.item_name_skin_senior_warm;
        } else {
            // Any id not matched by the chain, such as a misspelt skin id, returns the
            // unknown-item string rather than throwing.
            return context.getString(R.string.item_name_unknown);
        }
        
        return context.getString(resId);
    }

    /**
     * Returns this user's rows of one item type; the pseudo-type "color" has no rows of its own
     * and is served by merging two stored types.
     */
    public final ArrayList getItems(String type) {
        if ("color".equals(type)) {
            ArrayList textColorItems = itemDao.getItemsByType(userId, "text_color");
            ArrayList bubbleColorItems = itemDao.getItemsByType(userId, "bubble_color");
            // Text colours are added before bubble colours, so callers see that order in the
            // merged list.
            ArrayList result = new ArrayList<>();
            result.addAll(textColorItems);
            result.addAll(bubbleColorItems);
            return result;
        }
        return itemDao.getItemsByType(userId, type);
    }

    /**
     * Filters this user's skin rows by userType: "member_skin" keeps only ids in skinIds, and any
     * other value keeps only ids outside skinIds.
     */
    public final ArrayList getAvailableSkins(String userType) {
        ArrayList allSkins = itemDao.getItemsByType(userId, "skin");
        ArrayList availableSkins = new ArrayList<>();
        
        for (ItemEntity skin : (ArrayList<ItemEntity>) allSkins) {
            String itemId = skin.itemId;
            boolean memberSkins = "member_skin".equals(userType);
            // Member skins only, or every other skin
            if (memberSkins ? !skinIds.contains(itemId) : !"skin_default".equals(itemId) && skinIds.contains(itemId)) {
                continue;
            }
            availableSkins.add(skin);
        }
        return availableSkins;
    }

    /**
     * Decides whether the user may use an item, checking premium status first, then the premium
     * list, then the stored flag.
     */
    public final boolean isUnlocked(String itemId) {
        // Premium status overrides everything, including items that have no row for this user.
        if (BillingManager.getInstance(context).isPremium()) {
            return true;
        }
        
        // For non-premium users premium items are locked even when their stored flag is true.
        if (premiumItemIds.contains(itemId)) {
            return false;
        }
        
        ItemEntity item = itemDao.getItem(userId, itemId);
        // An id with no row for this user counts as locked.
        return item != null && item.isUnlocked;
    }

    /**
     * Unlocks an item and reports success; the price is supplied by the caller, not taken from
     * getPrice, and is only used on the points path.
     */
    public final boolean purchase(int price, String itemId) {
        // Non-premium users cannot buy premium items at any price; the method returns before
        // reading the row.
        if (premiumItemIds.contains(itemId)) {
            if (!BillingManager.getInstance(context).isPremium()) {
                return false;
            }
        }
        
        ItemEntity item = itemDao.getItem(userId, itemId);
        // Fails for unknown ids and for items that are already unlocked, so a second purchase
        // never charges points twice.
        if (item == null || item.isUnlocked) {
            return false;
        }
        
        String itemType = item.itemType;
        // Skins, characters and voices are the only types that premium users can unlock without
        // spending points.
        boolean isDirectPurchaseType = "skin".equals(itemType) || "character".equals(itemType) || "voice".equals(itemType);
        
        // Premium path: the item is unlocked at no cost and the unlock time is stamped before
        // saving.
        if (isDirectPurchaseType && BillingManager.getInstance(context).isPremium()) {
            item.isUnlocked = true;
            item.unlockTime = System.currentTimeMillis();
            itemDao.update(item);
            return true;
        } else {
            // The detail string records what was bought and for how much, e.g.
            // "itemId:skin_ocean,price:20", alongside the "unlock_purchase" reason passed to
            // PointsManager.
            String detail = String.format("itemId:%s,price:%d", itemId, price);
            // The price is passed as a negative amount; the item is unlocked only if addPoints
            // reports success, otherwise the row is left unchanged and false is returned.
            if (PointsManager.getInstance(context).addPoints(-price, "unlock_purchase", detail)) {
                item.isUnlocked = true;
                item.unlockTime = System.currentTimeMillis();
                itemDao.update(item);
                return true;
            }
        }

        return false;
    }

    /**
     * True only for a premium user and an existing row of type skin, character or voice; the
     * current unlock flag is not checked.
     */
    public final boolean isUnlockable(String itemId) {
        if (itemId == null) {
            return false;
        }

        // Non-premium users get false here before any database read.
        if (!BillingManager.getInstance(context).isPremium()) {
            return false;
        }
        ItemEntity item = itemDao.getItem(userId, itemId);
        if (item == null) {
            return false;
        }


        String itemType = item.itemType;
        return "skin".equals(itemType) || "character".equals(itemType) || "voice".equals(itemType);
    }
    
    /**
     * Static price table keyed only on the id string, so it works without an instance or database
     * access.
     */
    public static int getPrice(String itemId) {
        if (itemId == null) {
            return 0;
        }
        
        // The default skin, character and voice are free, matching the three ids that addItem
        // unlocks on first insert.
        if ("skin_default".equals(itemId)) {
            return 0;
        }
        
        if ("character_2001".equals(itemId) || "voice_601000".equals(itemId)) {
            return 0;
        }
        
        // Any other character or voice costs 10, e.g. "character_2002" gives 10; this prefix check
        // runs before the skin list, so order matters only for ids starting with these prefixes.
        if (itemId.startsWith("character_") || itemId.startsWith("voice_")) {
            return 10;
        }
        
        // The listed skins cost 20; every seeded skin id except skin_default appears in this list.
        if (itemId.equals("skin_starry_night") || itemId.equals("skin_forest") || 
            itemId.equals("skin_ocean") || itemId.equals("skin_city_night") ||
            itemId.equals("skin_cherry_blossom") || itemId.equals("skin_rainbow") ||
            itemId.equals("skin_night_mode") || itemId.equals("skin_paper") ||
            itemId.equals("skin_retro_film") || itemId.equals("skin_cyber_neon") ||
            itemId.equals("skin_ink_style") || itemId.equals("skin_spring") ||
            itemId.equals("skin_summer") || itemId.equals("skin_autumn") ||
            itemId.equals("skin_winter") || itemId.equals("skin_starry_sky") ||
            itemId.equals("skin_fireplace") || itemId.equals("skin_kids_playground") ||
            itemId.equals("skin_teen_trendy") || itemId.equals("skin_young_minimal") ||
            itemId.equals("skin_midage_reading") || itemId.equals("skin_senior_warm")) {
            return 20;
        }
        
        // Everything else, such as "bg_star" or "feature_fireworks", costs 10, as do a null-free
        // id with no match and any skin id not in the list above.
        return 10;
    }
}
