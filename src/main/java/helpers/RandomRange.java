package helpers;

import java.util.Random;

public final class RandomRange {
    /** A float in [offset, offset + range). */
    public static float next(Random random, float range, float offset) {
        // Range 2 and offset -1 give values in [-1, 1). A negative range gives (offset + range,
        // offset].
        return random.nextFloat() * range + offset;
    }
}
