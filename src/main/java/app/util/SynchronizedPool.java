package app.util;

/**
 * Pool of objects.
 * 
 * Note: This class is thread-safe.
 */
public final class SynchronizedPool extends SimplePool {
    public final Object lock = new Object();

    /**
     * Creates a new instance.
     * 
     * @param maxPoolSize
     *            The maximum pool size.
     * 
     * @throws IllegalArgumentException If the max pool size is not positive.
     */
    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object element) {
        // Both operations hold the same lock object. The duplicate scan and the push in release
        // therefore run as one step relative to acquire.
        synchronized (lock) {
            return super.release(element);
        }
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
