package kotlin.reflect;

/**
 * A property with a value of type V, and its getter.
 */
public interface OooOo00_2<V> {

    interface OooO00o_2<V> {
    }
}
