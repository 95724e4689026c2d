/*
 * Immutable pair; argumentTypes returns its type array and TypeToken flag in one.
 */
package androidx.app.reflect;

final class ValuePair<A, B> {
    private final A first;
    private final B second;

    ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    A getFirst() {
        return first;
    }

    B getSecond() {
        return second;
    }
}
