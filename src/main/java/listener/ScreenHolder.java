package listener;

/** Hands a screen's activity to the views and adapters that call back into it. */
public final class ScreenHolder implements GomokuMoveListener, ReversiMoveListener {
    /**
     * Typed as Object so one holder type serves every screen; receivers cast it back.
     */
    public final Object activity;
    public final int kind;

    public ScreenHolder(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
}
