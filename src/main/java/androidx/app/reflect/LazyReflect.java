/*
 * Empty subclass that inherits createLazy from LazyFactory and adds nothing.
 */
package androidx.app.reflect;

class LazyReflect extends LazyFactory {}
