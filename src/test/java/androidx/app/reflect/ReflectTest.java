/*
 * Exercises the reflection helpers on a small Base and Box hierarchy: member caching, constructor
 * and method lookup from argument values, field reads by name or type, the typeMatches rules, lazy
 * values and lambda descriptions. Lookups with the flag false see only a class's own members and
 * fail on members declared in Base, while true reaches them. Failed lookups surface as
 * IllegalStateException, with a message that names the class and the requested types.
 */
package androidx.app.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class ReflectTest {
    interface Named {
        String name();
    }

    /**
     * Greeter declares only greet, so finding name on it shows that methodsOf includes interface
     * methods from Named.
     */
    interface Greeter extends Named {
        String greet();
    }

    /**
     * The superclass of Box; its label, describe and static members sit outside Box, so they test
     * lookups that cross into a superclass.
     */
    static class Base {
        private static int created = 3;
        String label = "base";

        String describe() {
            return "base:" + label;
        }

        static int twice(int value) {
            return 2 * value;
        }
    }

    /**
     * The two constructors let argument values choose between Box(int) and Box(Number, String).
     */
    static class Box extends Base {
        private int size;

        Box(int size) {
            this.size = size;
        }

        Box(Number size, String label) {
            this.size = size.intValue();
            this.label = label;
        }

        int add(int first, int second) {
            return first + second;
        }

        String nothing() {
            return null;
        }
    }

    private static boolean hasMethod(Method[] methods, String name) {
        return Arrays.stream(methods).anyMatch(method -> method.getName().equals(name));
    }

    @Test
    void membersOfAClassAreCached() {
        // The same array comes back on each call; add is found, but describe from Base is not.
        Method[] methods = ReflectUtils.methodsOf(Box.class);
        assertSame(methods, ReflectUtils.methodsOf(Box.class));
        assertTrue(hasMethod(methods, "add"));
        assertFalse(hasMethod(methods, "describe"));
        assertTrue(hasMethod(ReflectUtils.methodsOf(Greeter.class), "name"));
        // Box declares only size, and label belongs to Base, so size is field 0.
        assertEquals("size", ReflectUtils.getCachedFields(Box.class)[0].getName());
        assertSame(ReflectUtils.getCachedFields(Box.class), ReflectUtils.getCachedFields(Box.class));
        assertEquals(2, ReflectUtils.getCachedConstructors(Box.class).length);
        assertSame(ReflectUtils.getCachedConstructors(Box.class), ReflectUtils.getCachedConstructors(Box.class));
    }

    @Test
    void newInstanceMatchesArgumentValues() throws Exception {
        // The boxed 4 fits Box(int) through the shared Integer wrapper.
        assertEquals(4, ReflectUtils.newInstance(Box.class, 4).size);
        // 2.5 is a Double and so assignable to Number, and null fits String, so Box(Number,
        // String) is chosen and intValue gives size 2.
        Box fromSubtypeAndNull = ReflectUtils.newInstance(Box.class, 2.5, null);
        assertEquals(2, fromSubtypeAndNull.size);
        assertNull(fromSubtypeAndNull.label);
        // The Long fits Number, and the TypeToken supplies String for the null label.
        assertNull(ReflectUtils.newInstance(Box.class, 7L, new TypeToken(String.class)).label);
        assertEquals(1, ReflectUtils.findConstructor(Box.class, Integer.class).getParameterCount());
        assertEquals(2, ReflectUtils.findConstructorIn(Box.class, constructor -> constructor.getParameterCount() == 2)
                .getParameterCount());
    }

    @Test
    void noMatchingConstructor() {
        // The order is reversed against Box(Number, String), so no constructor matches;
        // findConstructor gives null, while getConstructor throws.
        assertNull(ReflectUtils.findConstructor(Box.class, String.class, Integer.class));
        IllegalStateException error = assertThrows(IllegalStateException.class,
                () -> ReflectUtils.getConstructor(Box.class, String.class, Integer.class));
        assertTrue(error.getMessage().contains(Box.class.getName()));
        assertTrue(error.getMessage().contains("java.lang.String"));
        assertTrue(error.getMessage().contains("java.lang.Integer"));
    }

    @Test
    void invokeCallsMethodsByName() {
        Box box = new Box(1);
        Object[] none = new Object[0];
        assertEquals(5, ReflectUtils.invoke(box, "add", new Object[]{2, 3}, false));
        // A Class as target calls the static twice, so 4 gives 8.
        assertEquals(8, ReflectUtils.invoke(Base.class, "twice", new Object[]{4}, false));
        // describe lives on Base, so it is found only with the flag true.
        assertEquals("base:base", ReflectUtils.invoke(box, "describe", none, true));
        // With mask 4 the call still reaches describe on Base, even though the flag passed is
        // false.
        assertEquals("base:base", ReflectUtils.invokeDefault(box, "describe", none, false, 4, null));
        assertEquals("base:base", ReflectUtils.invokeNonNullDefault(box, "describe", none, false, 4, null));
    }

    @Test
    void invokeFailures() {
        // The flag false keeps requireMethod from looking into Base, so describe is missing.
        assertThrows(IllegalStateException.class,
                () -> ReflectUtils.requireMethod(Box.class, "describe", new Class<?>[0], false));
        // nothing returns null, which invokeNonNull rejects with an exception.
        assertThrows(IllegalStateException.class,
                () -> ReflectUtils.invokeNonNull(new Box(1), "nothing", new Object[0], false));
    }

    @Test
    void readFieldByNameOrType() {
        Box box = new Box(6);
        assertEquals(6, ReflectUtils.getFieldValue(box, "size", false));
        // With no name given, the Integer type matches the int field size through its wrapper.
        assertEquals(6, ReflectUtils.readField(box, null, Integer.class, false));
        // A Class target reads the private static created, which is 3.
        assertEquals(3, ReflectUtils.readField(Base.class, "created", null, false));
        assertEquals("base", ReflectUtils.getFieldValue(box, "label", true));
        // Mask 2 lets the read reach label on Base despite the false flag, which on its own fails,
        // as fieldFailures shows.
        assertEquals("base", ReflectUtils.getFieldValueDefault(box, "label", false, 2, null));
        assertEquals("label", ReflectUtils.findField(Box.class, null, String.class, true).getName());
    }

    @Test
    void fieldFailures() {
        // With neither a name nor a type, the lookup cannot pick a field, so it throws.
        assertThrows(IllegalStateException.class, () -> ReflectUtils.findField(Box.class, null, null, true));
        assertThrows(IllegalStateException.class, () -> ReflectUtils.getFieldValue(new Box(1), "label", false));
        String message = assertThrows(IllegalStateException.class,
                () -> ReflectUtils.requireField(Box.class, "weight", Double.class, true)).getMessage();
        assertTrue(message.contains(Box.class.getName()));
        // The message must name the class and mention weight exactly once.
        assertEquals(message.indexOf("weight"), message.lastIndexOf("weight"));
    }

    @Test
    void typeMatchingRules() {
        // A null never fits a primitive, even when lenient.
        assertFalse(ReflectionsKt.typeMatches(null, int.class, true));
        // The wrappers Integer and Long differ, so no widening is accepted.
        assertFalse(ReflectionsKt.typeMatches(Integer.class, long.class, true));
        // Without lenient, only the exact type matches, so a subtype of Number is refused.
        assertFalse(ReflectionsKt.typeMatches(Integer.class, Number.class, false));
        assertFalse(ReflectionsKt.parametersMatch(new Class<?>[]{int.class}, new Class<?>[]{int.class, int.class}, true));
    }

    @Test
    void lazyValueRunsItsSupplierOnce() {
        AtomicInteger calls = new AtomicInteger();
        // createLazy must not run the supplier until getValue is called, hence zero calls here.
        LazyValue<Integer> lazy = LazyFactory.createLazy(calls::incrementAndGet);
        assertEquals(0, calls.get());
        assertEquals(1, lazy.getValue());
        assertEquals(1, lazy.getValue());
        // The supplier always returns null; the two getValue calls still add only one run, so
        // calls ends at 2.
        LazyValue<Object> empty = LazyFactory.createLazy(() -> calls.incrementAndGet() > 0 ? null : "");
        assertNull(empty.getValue());
        assertNull(empty.getValue());
        assertEquals(2, calls.get());
    }

    @Test
    void describeNamesTheFunctionInterface() {
        // A local lambda class, whose generic interface UnaryFunction<Integer, Integer> is what
        // describe renders.
        class Doubler extends BaseLambda implements UnaryFunction<Integer, Integer> {
            Doubler() {
                super(1);
            }

            @Override
            public Integer invoke(Integer value) {
                return 2 * value;
            }
        }
        String expected = "androidx.app.reflect.UnaryFunction<java.lang.Integer, java.lang.Integer>";
        assertEquals(expected, ReflectionHolder.describe(new Doubler()));
        // BaseLambda.toString gives the same text as describe.
        assertEquals(expected, new Doubler().toString());
    }
}
