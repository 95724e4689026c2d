/*
 * Null-safe equality: two nulls are equal, one null is not.
 */
package androidx.app.reflect;

import java.util.Objects;

final class Checks {
    static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
