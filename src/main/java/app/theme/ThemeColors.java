package app.theme;

/** Bubble and text colours of the chat skins: light bubbles with dark text; dark skins the other way round. */
public final class ThemeColors {
    /**
     * ARGB values: the listed dark skins get a 0xCC-alpha dark bubble and every other skin a
     * 0xE6-alpha white one. A null skin throws.
     */
    public static int getBubbleColor(String skin) {
        switch (skin) {
            case "skin_city_night": case "skin_cyber_neon": case "skin_fireplace": case "skin_forest": case "skin_night_mode":
            case "skin_ocean": case "skin_retro_film": case "skin_starry_night": case "skin_starry_sky":
                return 0xCC263238;
            default:
                return 0xE6FFFFFF;
        }
    }

    /**
     * Keep this list equal to getBubbleColor's, or the text takes the bubble's colour.
     */
    public static int getTextColor(String skin) {
        switch (skin) {
            case "skin_city_night": case "skin_cyber_neon": case "skin_fireplace": case "skin_forest": case "skin_night_mode":
            case "skin_ocean": case "skin_retro_film": case "skin_starry_night": case "skin_starry_sky":
                return 0xFFFFFFFF;
            default:
                return 0xFF333333;
        }
    }
}
