package app.theme;

/** Bubble and text colours of the chat skins. */
public final class ThemeColors {
    public static int getBubbleColor(String skin) {
        return 0xFFFFFFFF;
    }

    public static int getTextColor(String skin) {
        return 0xFF333333;
    }
}
