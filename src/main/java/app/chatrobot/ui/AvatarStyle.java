package app.chatrobot.ui;

import java.io.Serializable;

import purchases.BillingOutcome;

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

    /**
     * Copies state to responseCode, length to subResponseCode and value to debugMessage. The
     * (String, int) constructor sets state to -1.
     */
    public BillingOutcome toRecord() {
        BillingOutcome record = new BillingOutcome();
        record.responseCode = this.state;
        record.subResponseCode = this.length;
        record.debugMessage = (String) this.value;
        return record;
    }
}
