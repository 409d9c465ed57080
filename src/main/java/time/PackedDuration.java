/*
 * fromRaw takes a value that is already packed and returns it unchanged.
 */
package time;

/**
 * A duration packed into a long: the value shifted left by one, the low bit telling the unit.
 */
public class PackedDuration {

    public static long fromRaw(long raw) {
        return raw;
    }
}
