/*
 * Wraps an initializer in a SyncLazy so its value can be computed lazily.
 */
package androidx.app.reflect;

class LazyFactory {
    public static <T> LazyValue<T> createLazy(Supplier<? extends T> init) {
        return new SyncLazy<>(init, null, 2, null);
    }
}
