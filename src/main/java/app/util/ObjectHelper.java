/*
 * Static wrappers over java.util.Objects for equality and hashing that accept nulls; two nulls are
 * equal.
 */
package app.util;

import java.util.Objects;

/**
 * Null-safe equality and hashing helpers.
 */
public abstract class ObjectHelper {

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... objects) {
        return Objects.hash(objects);
    }

}
