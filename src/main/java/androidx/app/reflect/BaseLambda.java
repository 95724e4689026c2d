/*
 * Base for function objects that keep an arity and print through ReflectionHolder.describe.
 */
package androidx.app.reflect;

public abstract class BaseLambda {
    private final int arity;

    public BaseLambda(int arity) {
        this.arity = arity;
    }

    @Override
    public String toString() {
        return ReflectionHolder.describe(this);
    }
}
