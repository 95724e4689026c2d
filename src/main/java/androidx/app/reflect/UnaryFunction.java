/*
 * Generic one-argument function: invoke maps a T to an R.
 */
package androidx.app.reflect;

public interface UnaryFunction<T, R> {
    R invoke(T value);
}
