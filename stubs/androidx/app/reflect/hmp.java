// Stand-in for the hidden-string decoder that ReflectUtils calls (hmp.k). No decoder is written
// here, by the owner's rule: every call gives an empty string, so the messages hold only the
// plain values that ReflectUtils appends itself.
package androidx.app.reflect;

final class hmp {
    static String k(byte[] data, byte[] key) {
        return "";
    }
}
