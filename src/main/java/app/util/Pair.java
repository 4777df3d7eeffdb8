package app.util;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Container for a pair of objects.
 *
 */
public final class Pair {
    @Nullable public final Object title;

    @Nullable public final Object icon;

    /**
     * Constructor for a Pair.
     *
     * @param title     the first object in the pair
     * @param icon     the second object in the pair
     */
    public Pair(@Nullable CharSequence title, @Nullable Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * Checks the two objects for equality by delegating to their respective {@link Object#equals(Object)}
     * methods.
     *
     * @param o the {@link Pair} to which this one is to be checked for equality
     * @return true if the underlying objects of the Pair are both considered equal
     */
    @Override
    public boolean equals(Object o) {
        // Also false for null, because instanceof is false for null.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair p = (Pair) o;
        return ObjectHelper.equal(p.title, title) && ObjectHelper.equal(p.icon, icon);
    }

    /**
     * Compute a hash code using the hash codes of the underlying objects
     *
     * @return a hashcode of the Pair
     */
    @Override
    public int hashCode() {
        Object title = this.title;
        int titleHash = title == null ? 0 : title.hashCode();
        Object icon = this.icon;
        // XOR of the two hashes, with null counted as 0. This is the same null rule equals relies
        // on, so equal pairs always hash equally. Swapping the title and icon values gives the
        // same hash.
        return (icon != null ? icon.hashCode() : 0) ^ titleHash;
    }

    @NonNull
    @Override
    public String toString() {
        // Null members print as the text "null".
        return "Pair{" + title + " " + icon + "}";
    }
}
