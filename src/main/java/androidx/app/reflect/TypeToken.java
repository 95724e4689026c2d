package androidx.app.reflect;

// Stands among the arguments of invoke or newInstance for a null of the given parameter type.
public final class TypeToken {
    private final Class<?> type;

    public TypeToken(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }
}
