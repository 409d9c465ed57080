package time;

public final class DurationKt {

  public static final long durationOf(long normalizedValue, int unitDiscriminator) {
    return durationOfNormalized(normalizedValue, unitDiscriminator);
  }

  public static final long durationOfNanos(long nanos) {
    return durationOfNanosInternal(nanos);
  }

  public static final long durationOfMillis(long millis) {
    return durationOfMillisInternal(millis);
  }

  private static final long durationOfNormalized(long normalizedValue, int unitDiscriminator) {
    // The value is shifted left one bit and the low bit carries unitDiscriminator; for example, 5
    // with 1 packs to raw 11. Magnitudes above 2^62 lose their top bit.
    return PackedDuration.fromRaw((normalizedValue << 1) + unitDiscriminator);
  }

  private static final long durationOfNanosInternal(long nanos) {
    // The low bit is always 1 here; for example, 3 nanos packs to raw 7.
    return PackedDuration.fromRaw((nanos << 1) + 1);
  }

  private static final long durationOfMillisInternal(long millis) {
    // The product of millis and 1,000,000 is packed as nanos: 2 ms gives raw 4,000,001. Inputs
    // above about 4.6e12 ms wrap silently.
    long value = millis * 1000000L;
    return durationOfNanosInternal(value);
  }
}
