/*
 * Holds a static ReflectFactory used to render lambdas as text. The static initializer tries
 * kotlin-reflect's ReflectionFactoryImpl and falls back to a plain ReflectFactory when that class
 * can't be loaded, instantiated or cast.
 */
package androidx.app.reflect;

public class ReflectionHolder {
    private static final ReflectFactory factory;
    private static final Marker[] markersOfEmptyConstructor;

    public static String describe(BaseLambda lambda) {
        return factory.renderLambda(lambda);
    }

    static {
        ReflectFactory fromKotlinReflect = null;

        try {
            fromKotlinReflect = (ReflectFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // kotlin-reflect is optional; the default factory is used instead.
        }

        factory = fromKotlinReflect == null ? new ReflectFactory() : fromKotlinReflect;
        markersOfEmptyConstructor = new Marker[0];
    }
}
