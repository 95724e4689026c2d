/*
 * Declares an empty package-private class with no members or behavior.
 */
package androidx.app.reflect;

final class Marker {}
