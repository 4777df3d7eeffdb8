package app.util;

import androidx.core.util.Pools.Pool;

public class SimplePool implements Pool {

    public final Object[] pool;

    public int size;

    //Constructs a {@link SimplePool} with the given pool size.
    //@param maxPoolSize The max pool size.
    //@throws IllegalArgumentException If the max pool size is not positive.
    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    /**
     * Default capacity is 256 slots.
     */
    public SimplePool() {
        pool = new Object[256];
    }

    @Override
    public Object acquire() {
        // Last in, first out: hands back the most recently released instance, or null when the
        // pool is empty.
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            Object instance = pool[lastPooledIndex];
            // Clears the slot so the pool keeps no reference to an instance it has handed out.
            pool[lastPooledIndex] = null;
            size--;
            return instance;
        }
        return null;
    }

    @Override
    public boolean release(Object instance) {
        // Identity scan over the pooled instances. Releasing the same object twice throws rather
        // than letting two callers acquire it.
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (size < pool.length) {
            pool[size] = instance;
            size++;
            return true;
        }
        // When the pool is full, the instance is not kept.
        return false;
    }
}
