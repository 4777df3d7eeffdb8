package app.chatrobot.ui;

import java.io.Serializable;

/**
 * An icon's look in IconCache: the label shown, its background colour and its text
 * colour.
 */
public final class AvatarStyle {
    public Serializable label;
    public int textColor;
    public int backgroundColor;

    public AvatarStyle() {
        this.label = new AvatarStyle[256];
        this.textColor = 0;
        this.backgroundColor = 0;
    }

    public AvatarStyle(String label, int backgroundColor) {
        this.label = label;
        this.textColor = -1;
        this.backgroundColor = backgroundColor;
    }

    public AvatarStyle(int i) {
    }
}
