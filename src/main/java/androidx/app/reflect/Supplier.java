/*
 * Single-method interface that produces a value on demand, used by the reflection loaders and by
 * createLazy.
 */
package androidx.app.reflect;

public interface Supplier<R> {
    R get();
}
