package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import listener.GomokuMoveListener;
import listener.ReversiMoveListener;

/** Hands a screen to the views and adapters that call back into it: b is the activity. */
public final class a_2 implements GomokuMoveListener, ReversiMoveListener {
    public final Object b;
    public final int kind;

    public a_2(Object b, int kind) {
        this.b = b;
        this.kind = kind;
    }
}
