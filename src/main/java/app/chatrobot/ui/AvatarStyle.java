package app.chatrobot.ui;

import java.io.Serializable;

/**
 * An icon's look in IconCache: value is the label, length the background colour, state the text
 * colour.
 */
public final class AvatarStyle {
    public Serializable value;
    public int state;
    public int length;

    public AvatarStyle() {
        this.value = new AvatarStyle[256];
        this.state = 0;
        this.length = 0;
    }

    public AvatarStyle(String value, int length) {
        this.value = value;
        this.state = -1;
        this.length = length;
    }

    public AvatarStyle(int i) {
    }
}
