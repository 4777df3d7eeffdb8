package com.ixralix.chatrobot.activity;

/** The app's launch count; MainActivity writes it. */
public final class BootStats {
    /**
     * A static field, so a new process starts it at 0 until it is written.
     */
    public static int bootTimes;
}
