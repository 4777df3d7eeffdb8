/*
 * Holds one shared instance of this empty class in the static INSTANCE field.
 */
package net.lorralin;

public final class Holder {
   public static final Holder INSTANCE = new Holder();
}
