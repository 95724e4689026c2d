/*
 * Finds constructors, methods and fields by name and argument types, then calls or reads them by
 * reflection. Lookups run in layers: the find methods return null on no match, and getConstructor,
 * requireMethod and requireField turn that null into an IllegalStateException whose message names
 * the class. newInstance, invoke and readField then use the member found. Declared member arrays
 * are kept per class in three static caches. Parameter types come from
 * ReflectionsKt.argumentTypes, TypeToken arguments are swapped for null before the call, and
 * matched members are made accessible before use.
 */
package androidx.app.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ReflectUtils {
    /**
     * Declared constructors per class, filled through getOrPut by getCachedConstructors.
     */
    private static final ValueCache<Class<?>, Constructor<?>[]> constructorCache = new ValueCache<>();
    /**
     * Declared fields per class, filled by getCachedFields and read by findField for each class it
     * visits.
     */
    private static final ValueCache<Class<?>, Field[]> fieldCache = new ValueCache<>();
    /**
     * Method arrays per class, filled by methodsOf; an interface's entry holds its public methods
     * including inherited ones, not just declared ones.
     */
    private static final ValueCache<Class<?>, Method[]> methodCache = new ValueCache<>();

    /**
     * MethodsLoader is handed to methodCache.getOrPut to produce the array for type;
     * findMethodInHierarchy calls this once for each class it visits.
     */
    public static final Method[] methodsOf(Class<?> type) {
        hmp.k(new byte[]{}, new byte[]{});
        final class MethodsLoader extends BaseLambda implements Supplier<Method[]> {
            MethodsLoader() {
                super(0);
            }

            // Interfaces expose their public methods; classes expose their declared ones.
            @Override
            public final Method[] get() {
                Method[] result;
                if (type.isInterface()) {
                    result = type.getMethods();
                } else {
                    result = type.getDeclaredMethods();
                }
                return result;
            }
        }
        return methodCache.getOrPut(type, new MethodsLoader());
    }

    /**
     * Builds an instance of type from args: parameter types are taken from the arguments,
     * getConstructor selects a matching declared constructor or throws IllegalStateException, and
     * the constructor runs with the arguments. Exceptions thrown inside the constructor arrive
     * wrapped in InvocationTargetException, as Constructor.newInstance does.
     */
    public static final <T> T newInstance(Class<T> type, Object... args) throws IllegalAccessException, InstantiationException,
            InvocationTargetException {
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        // The pair holds the parameter types used for matching and a flag telling whether args
        // must be rewritten before the call.
        ValuePair<Class<?>[], Boolean> argTypes = ReflectionsKt.argumentTypes(args);
        Class<?>[] parameterTypes = argTypes.getFirst();
        boolean needNullifyArgs = argTypes.getSecond();
        Constructor<?> constructor = getConstructor(type, parameterTypes);
        Object[] callArgs;
        // Rewriting copies args, so the caller's array stays as passed; for example a TypeToken
        // followed by "a" becomes null followed by "a".
        if (needNullifyArgs) {
            callArgs = unwrapArgs(args);
        } else {
            callArgs = args;
        }

        return (T) constructor.newInstance(callArgs);
    }

    /**
     * Looks up a declared constructor of receiver whose parameters match parameterTypes. On no
     * match it throws IllegalStateException with a message naming the class and then each
     * requested type by position, or a fixed text when no types were requested.
     */
    public static final Constructor<?> getConstructor(Class<?> receiver, Class<?>... parameterTypes) {
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        Constructor<?> constructor = findConstructor(receiver, parameterTypes);
        if (constructor == null) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append(hmp.k(new byte[]{}, new byte[]{}) + receiver.getName() + "\n");
            errorMessage.append(hmp.k(new byte[]{}, new byte[]{}));
            if (parameterTypes.length == 0) {
                errorMessage.append(hmp.k(new byte[]{}, new byte[]{}));
            } else {
                int i = 0;
                for (Class<?> it : parameterTypes) {
                    StringBuilder line = (new StringBuilder()).append(hmp.k(new byte[]{}, new byte[]{})).append(i++)
                            .append(hmp.k(new byte[]{}, new byte[]{}));
                    // A null entry in parameterTypes has no name, so a fixed text is listed in its
                    // place instead of failing.
                    String typeName = it != null ? it.getName() : null;
                    if (typeName == null) {
                        typeName = hmp.k(new byte[]{}, new byte[]{});
                    }
                    errorMessage.append(line.append(typeName).toString());
                }
            }

            String message = errorMessage.toString();
            hmp.k(new byte[]{}, new byte[]{});
            throw new IllegalStateException(message);
        } else {
            return constructor;
        }
    }

    /**
     * Calls methodName on receiver with args, which may be an object or a Class. The method is
     * found by name and inferred argument types, also in superclasses when searchInHierarchy is
     * true, and a missing method throws IllegalStateException. Every throwable, checked ones
     * included, leaves through sneakyThrow unchanged, so callers may see IllegalAccessException or
     * InvocationTargetException without a throws clause.
     */
    public static final Object invoke(Object receiver, String methodName, Object[] args, boolean searchInHierarchy) {
        try {
            hmp.k(new byte[]{}, new byte[]{});
            hmp.k(new byte[]{}, new byte[]{});
            hmp.k(new byte[]{}, new byte[]{});
            ValuePair<Class<?>[], Boolean> argTypes = ReflectionsKt.argumentTypes(args);
            Class<?>[] parameterTypes = argTypes.getFirst();
            boolean needNullifyArgs = argTypes.getSecond();
            // Passing a Class searches that class itself, so static methods can be called without
            // an instance; any other receiver is searched through its runtime class.
            Class receiverClazz = receiver instanceof Class ? (Class) receiver : receiver.getClass();
            Method method = requireMethod(receiverClazz, methodName, parameterTypes, searchInHierarchy);
            Object[] callArgs;
            if (needNullifyArgs) {
                callArgs = unwrapArgs(args);
            } else {
                callArgs = args;
            }

            // Static methods get a null target; instance methods run on receiver, which then must
            // be an instance rather than a Class.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : receiver;
            return method.invoke(target, callArgs);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a matcher that accepts a method only when its name equals methodName and its
     * parameter types pass ReflectionsKt.parametersMatch. It then lets findMethodInHierarchy walk
     * the classes and returns null when nothing matches.
     */
    public static final Method findMethod(Class<?> receiver, String methodName, Class<?>[] parameterTypes, boolean searchInHierarchy) {
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        final class MethodMatcher extends BaseLambda implements UnaryFunction<Method, Boolean> {
            MethodMatcher() {
                super(1);
            }

            @Override
            public final Boolean invoke(Method method) {
                hmp.k(new byte[]{}, new byte[]{});
                // The name is compared first, so parameter matching runs only on methods that
                // carry that name.
                if (!Checks.areEqual(methodName, method.getName())) {
                    return false;
                }
                Class<?>[] actualTypes = method.getParameterTypes();
                hmp.k(new byte[]{}, new byte[]{});
                return ReflectionsKt.parametersMatch(parameterTypes, actualTypes, true);
            }
        }
        return findMethodInHierarchy(receiver, searchInHierarchy, new MethodMatcher());
    }

    /**
     * Same lookup as findField, but a miss throws IllegalStateException. Its message includes the
     * name and the type only where they were given, followed by the receiver's class name.
     */
    public static final Field requireField(Class<?> receiver, String name, Class<?> typeClass, boolean searchInHierarchy) {
        hmp.k(new byte[]{}, new byte[]{});
        Field field = findField(receiver, name, typeClass, searchInHierarchy);
        if (field == null) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append(hmp.k(new byte[]{}, new byte[]{}));
            if (name != null) {
                errorMessage.append(hmp.k(new byte[]{}, new byte[]{}) + name + hmp.k(new byte[]{}, new byte[]{}));
            }

            if (typeClass != null) {
                errorMessage.append(hmp.k(new byte[]{}, new byte[]{}) + typeClass + hmp.k(new byte[]{}, new byte[]{}));
            }

            String message = errorMessage.append(hmp.k(new byte[]{}, new byte[]{}) + receiver.getName()).toString();
            hmp.k(new byte[]{}, new byte[]{});
            throw new IllegalStateException(message);
        } else {
            return field;
        }
    }

    /**
     * Reads a field found by name alone, and the null type accepts any field type. A null name
     * here makes findField throw, since neither criterion is then set.
     */
    public static final Object getFieldValue(Object receiver, String name, boolean searchInHierarchy) {
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        return readField(receiver, name, null, searchInHierarchy);
    }

    /**
     * Copies args with each TypeToken replaced by null, while other values, nulls included, keep
     * their place; an empty array gives an empty array.
     */
    private static final Object[] unwrapArgs(Object... args) {
        int length = args.length;
        Object[] result = new Object[length];

        for (int i = 0; i < length; i++) {
            Object arg = args[i];
            result[i] = arg != null ? nullIfMarker(arg) : null;
        }

        return result;
    }

    // A TypeToken argument only carries a parameter type and is passed on as null.
    private static final Object nullIfMarker(Object value) {
        return value instanceof TypeToken ? null : value;
    }

    /**
     * Reads the field selected by name and/or typeClass from receiver, and a Class receiver
     * searches that class. Like invoke, it rethrows any failure unchanged, including the
     * IllegalStateException from requireField.
     */
    public static final Object readField(Object receiver, String name, Class<?> typeClass, boolean searchInHierarchy) {
        try {
            hmp.k(new byte[]{}, new byte[]{});
            Class receiverClazz = receiver instanceof Class ? (Class) receiver : receiver.getClass();
            Field field = requireField(receiverClazz, name, typeClass, searchInHierarchy);
            // Static fields are read with a null target, so a Class receiver works only for them.
            Object target = Modifier.isStatic(field.getModifiers()) ? null : receiver;
            return field.get(target);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Like invoke, but throws IllegalStateException when the call returns null, which also happens
     * for every void method because Method.invoke returns null for them.
     */
    public static final <T> T invokeNonNull(Object receiver, String methodName, Object[] args, boolean searchInHierarchy) {
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        Object result = invoke(receiver, methodName, args, searchInHierarchy);
        if (result == null) {
            throw new IllegalStateException(hmp.k(new byte[]{}, new byte[]{}).toString());
        }
        return (T) result;
    }

    // Default-argument bridge: bit 4 of mask means searchInHierarchy was omitted and defaults to true.
    public static Object invokeDefault(Object owner, String methodName, Object[] args, boolean searchInHierarchy, int mask, Object unusedToken) {
        return invoke(owner, methodName, args, (mask & 4) != 0 || searchInHierarchy);
    }

    // Default-argument bridge: bit 2 of mask means searchInHierarchy was omitted and defaults to true.
    public static Object getFieldValueDefault(Object owner, String name, boolean searchInHierarchy, int mask, Object unusedToken) {
        return getFieldValue(owner, name, (mask & 2) != 0 || searchInHierarchy);
    }

    /**
     * Matches receiver's declared constructors against parameterTypes through
     * ReflectionsKt.parametersMatch. Unlike method lookup it never looks at superclasses, since
     * constructors are not inherited.
     */
    public static final Constructor<?> findConstructor(Class<?> receiver, Class<?>... parameterTypes) {
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        final class ConstructorMatcher extends BaseLambda implements UnaryFunction<Constructor<?>, Boolean> {
            ConstructorMatcher() {
                super(1);
            }

            @Override
            public final Boolean invoke(Constructor<?> constructor) {
                hmp.k(new byte[]{}, new byte[]{});
                Class<?>[] actualTypes = constructor.getParameterTypes();
                hmp.k(new byte[]{}, new byte[]{});
                return ReflectionsKt.parametersMatch(parameterTypes, actualTypes, true);
            }
        }
        return findConstructorIn(receiver, new ConstructorMatcher());
    }

    // Default-argument bridge: bit 4 of mask means searchInHierarchy was omitted and defaults to true.
    public static Object invokeNonNullDefault(Object owner, String methodName, Object[] args, boolean searchInHierarchy, int mask, Object unusedToken) {
        return invokeNonNull(owner, methodName, args, (mask & 4) != 0 || searchInHierarchy);
    }

    /**
     * Scans declared fields for one matching name when given and typeClass when given, starting at
     * receiver and moving up through each superclass when searchInHierarchy is true. The first
     * match is made accessible and returned, or null once the top is reached. With B extends A and
     * field x declared only in A, searching B for x finds it with searchInHierarchy true and
     * returns null with false.
     */
    public static final Field findField(Class<?> receiver, String name, Class<?> typeClass, boolean searchInHierarchy) {
        hmp.k(new byte[]{}, new byte[]{});
        // At least one criterion is required; with both null every field would match.
        if (name == null && typeClass == null) {
            throw new IllegalStateException(hmp.k(new byte[]{}, new byte[]{}).toString());
        }

        Class hierarchy = receiver;
        do {
            for (Field field : getCachedFields(hierarchy)) {
                boolean nameMatches = name == null || Checks.areEqual(name, field.getName());
                boolean typeMatches;
                if (typeClass != null) {
                    Class type = field.getType();
                    hmp.k(new byte[]{}, new byte[]{});
                    typeMatches = ReflectionsKt.typeMatches(typeClass, type, true);
                } else {
                    typeMatches = true;
                }
                if (nameMatches && typeMatches) {
                    field.setAccessible(true);
                    return field;
                }
            }

            // Reaching the top returns here; with searchInHierarchy false the loop condition fails
            // after the first class, so only receiver's own fields are checked.
            hierarchy = hierarchy.getSuperclass();
            if (hierarchy == null) {
                return null;
            }
        } while (searchInHierarchy && receiver.getSuperclass() != null);
        return null;
    }

    /**
     * Returns the first of receiver's declared constructors that predicate accepts, made
     * accessible, or null if none does. If several match, the winner depends on the order in which
     * getDeclaredConstructors returned them.
     */
    public static final Constructor<?> findConstructorIn(Class<?> receiver, UnaryFunction<? super Constructor<?>, Boolean> predicate) {
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        Constructor<?>[] constructors = getCachedConstructors(receiver);

        Constructor<?> found = null;
        for (Constructor<?> it : constructors) {
            if (predicate.invoke(it)) {
                found = it;
                break;
            }
        }

        if (found != null) {
            found.setAccessible(true);
        }

        return found;
    }

    /**
     * Same lookup as findMethod, but a miss throws IllegalStateException whose message gives the
     * class, the searchInHierarchy flag, the method name and each requested parameter type by
     * position.
     */
    public static final Method requireMethod(Class<?> receiver, String methodName, Class<?>[] parameterTypes, boolean searchInHierarchy) {
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        Method method = findMethod(receiver, methodName, parameterTypes, searchInHierarchy);
        if (method == null) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append(hmp.k(new byte[]{}, new byte[]{}) + receiver.getName() + hmp.k(new byte[]{}, new byte[]{})
                    + searchInHierarchy + "\n");
            errorMessage.append(hmp.k(new byte[]{}, new byte[]{}) + methodName + hmp.k(new byte[]{}, new byte[]{}));
            errorMessage.append(hmp.k(new byte[]{}, new byte[]{}));
            if (parameterTypes.length == 0) {
                errorMessage.append(hmp.k(new byte[]{}, new byte[]{}));
            } else {
                int i = 0;
                for (Class<?> it : parameterTypes) {
                    StringBuilder line = (new StringBuilder()).append(hmp.k(new byte[]{}, new byte[]{})).append(i++)
                            .append(hmp.k(new byte[]{}, new byte[]{}));
                    String typeName = it != null ? it.getName() : null;
                    if (typeName == null) {
                        typeName = hmp.k(new byte[]{}, new byte[]{});
                    }
                    errorMessage.append(line.append(typeName).toString());
                }
            }

            String message = errorMessage.toString();
            hmp.k(new byte[]{}, new byte[]{});
            throw new IllegalStateException(message);
        } else {
            return method;
        }
    }

    /**
     * Returns the declared fields of type through fieldCache; declared fields exclude inherited
     * ones, which is why findField walks superclasses itself.
     */
    public static final Field[] getCachedFields(Class<?> type) {
        hmp.k(new byte[]{}, new byte[]{});
        final class FieldsLoader extends BaseLambda implements Supplier<Field[]> {
            FieldsLoader() {
                super(0);
            }

            @Override
            public final Field[] get() {
                Field[] result = type.getDeclaredFields();
                hmp.k(new byte[]{}, new byte[]{});
                return result;
            }
        }
        return fieldCache.getOrPut(type, new FieldsLoader());
    }

    /**
     * Tests each class's methods with predicate, starting at receiver and, when searchInHierarchy
     * is true, continuing up the superclass chain until getSuperclass returns null. The first
     * accepted method is made accessible and returned, and null means no class matched. An
     * interface has no superclass, so only its own entry is searched, which already includes
     * inherited public methods.
     */
    public static final Method findMethodInHierarchy(Class<?> receiver, boolean searchInHierarchy, UnaryFunction<? super Method, Boolean> predicate) {
        hmp.k(new byte[]{}, new byte[]{});
        hmp.k(new byte[]{}, new byte[]{});
        Class<?> hierarchy = receiver;
        Class<?> superclass;

        do {
            Method[] methods = methodsOf(hierarchy);
            Method found = null;
            for (Method it : methods) {
                if (predicate.invoke(it)) {
                    found = it;
                    break;
                }
            }

            if (found != null) {
                found.setAccessible(true);
                return found;
            }

            // Without hierarchy search, only receiver's own methods count.
            if (!searchInHierarchy) {
                return null;
            }

            superclass = hierarchy.getSuperclass();
            if (superclass != null) {
                hierarchy = superclass;
            }
        } while (superclass != null);
        return null;
    }

    /**
     * Returns the declared constructors of type through constructorCache; getConstructor and
     * findConstructor search only these.
     */
    public static final Constructor<?>[] getCachedConstructors(Class<?> type) {
        hmp.k(new byte[]{}, new byte[]{});
        final class ConstructorsLoader extends BaseLambda implements Supplier<Constructor<?>[]> {
            ConstructorsLoader() {
                super(0);
            }

            @Override
            public final Constructor<?>[] get() {
                Constructor<?>[] result = type.getDeclaredConstructors();
                hmp.k(new byte[]{}, new byte[]{});
                return result;
            }
        }
        return constructorCache.getOrPut(type, new ConstructorsLoader());
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(thrown), so the
        // compiler treats the catch block as ending there; the method itself never returns
        // normally.
        throw (T) thrown;
    }
}
