/*
 * Final class with a private constructor, reached through its INSTANCE field.
 */
package androidx.app.reflect;

public final class ReflectDefaults {
    public static final ReflectDefaults INSTANCE = new ReflectDefaults();

    private ReflectDefaults() {
    }
}
