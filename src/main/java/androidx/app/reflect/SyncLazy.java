/*
 * Computes a value once, on the first getValue, and caches it, using double-checked locking on a
 * lock passed in or on itself.
 */
package androidx.app.reflect;

final class SyncLazy<T> implements LazyValue<T> {
    /**
     * A private sentinel, so a computed null still counts as computed.
     */
    private static final Object UNINITIALIZED = new Object();

    private final Supplier<? extends T> initializer;
    private final Object lock;
    private volatile Object value = UNINITIALIZED;

    // Bit 2 of mask means the lock was left out; the SyncLazy itself is the lock then.
    SyncLazy(Supplier<? extends T> initializer, Object lock, int mask, ReflectSentinel marker) {
        this.initializer = initializer;
        this.lock = (mask & 2) != 0 ? this : lock;
    }

    @Override
    public T getValue() {
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (lock) {
                // Reread under the lock, since another thread may have filled value while this one
                // waited.
                result = value;
                if (result == UNINITIALIZED) {
                    result = initializer.get();
                    value = result;
                }
            }
        }
        return (T) result;
    }
}
