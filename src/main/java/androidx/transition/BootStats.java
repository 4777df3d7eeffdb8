package androidx.transition;

/** The app's launch count (moved into this package by the shrinker); MainActivity writes it. */
public final class BootStats {
    public static int bootTimes;
}
