/*
 * Turns call arguments into a type array and checks it against a declared parameter list.
 * argumentTypes reads a TypeToken as its type and leaves a null argument as a null slot.
 * parametersMatch then compares the arrays slot by slot with typeMatches, so a null slot fits any
 * reference parameter.
 */
package androidx.app.reflect;

import java.lang.invoke.MethodType;

final class ReflectionsKt {
    // The argument types, and whether any argument is a TypeToken; a null argument has no type.
    static ValuePair<Class<?>[], Boolean> argumentTypes(Object... args) {
        Class<?>[] types = new Class<?>[args.length];
        boolean hasToken = false;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof TypeToken) {
                types[i] = ((TypeToken) arg).getType();
                hasToken = true;
            } else {
                types[i] = arg != null ? arg.getClass() : null;
            }
        }
        return new ValuePair<>(types, hasToken);
    }

    // A null type matches any reference type; lenient also takes supertypes and primitive wrappers.
    static boolean typeMatches(Class<?> given, Class<?> declared, boolean lenient) {
        if (given == declared) {
            return true;
        }
        if (given == null) {
            return !declared.isPrimitive();
        }
        // Example: Integer given and int declared, lenient: wrap maps both to Integer, so they
        // match; against long the wrappers differ, so they do not.
        return lenient && (declared.isAssignableFrom(given) || wrap(given) == wrap(declared));
    }

    static boolean parametersMatch(Class<?>[] given, Class<?>[] declared, boolean lenient) {
        if (given.length != declared.length) {
            return false;
        }
        for (int i = 0; i < given.length; i++) {
            if (!typeMatches(given[i], declared[i], lenient)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        // MethodType.wrap turns a primitive return type into its wrapper and leaves reference
        // types as they are.
        return MethodType.methodType(type).wrap().returnType();
    }
}
