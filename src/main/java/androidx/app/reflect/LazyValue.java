/*
 * One value read through getValue; SyncLazy computes it on first read.
 */
package androidx.app.reflect;

public interface LazyValue<T> {
    T getValue();
}
