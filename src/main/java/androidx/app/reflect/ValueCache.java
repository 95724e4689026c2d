/*
 * Per-key cache: computeIfAbsent runs loader only for a missing key and stores no null result.
 */
package androidx.app.reflect;

import java.util.concurrent.ConcurrentHashMap;

final class ValueCache<K, V> {
    private final ConcurrentHashMap<K, V> values = new ConcurrentHashMap<>();

    V getOrPut(K key, Supplier<? extends V> loader) {
        return values.computeIfAbsent(key, missing -> loader.get());
    }
}
