package kotlin.reflect;

import kotlin.SinceKotlin;

import functions.Accessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Combines OooOo00_2 over V with an Accessor from receiver T to V.
 */
public interface Oooo000<T, V> extends OooOo00_2<V>, Accessor<T, V> {
    @SinceKotlin(version = "1.1")
    @Nullable
    Object getDelegate(T receiver);

    /**
     * Never null; the getter keeps the same receiver and value types.
     */
    @NotNull
    OooO00o_2<T, V> getGetter();

    public interface OooO00o_2<T, V> extends OooOo00_2.OooO00o_2<V>, Accessor<T, V> {
    }
}
