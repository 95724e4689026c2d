package androidx.app.reflect;

public class ReflectFactory {
    // Names the lambda's function interface with its type arguments.
    public String renderLambda(BaseLambda lambda) {
        return lambda.getClass().getGenericInterfaces()[0].getTypeName();
    }
}
