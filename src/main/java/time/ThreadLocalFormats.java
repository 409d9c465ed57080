/*
 * Sets up four per-thread DecimalFormat slots and a debug flag that is fixed at false.
 */
package time;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;

public final class ThreadLocalFormats {
  private static final boolean debug = false;
  @NotNull
  private static final ThreadLocal<DecimalFormat>[] formatters;

  static {
    // A raw array is used because Java cannot create generic arrays. No slot has an initial value,
    // so get returns null until a thread sets its own format.
    ThreadLocal[] locals = new ThreadLocal[4];

    for (int i = 0; i < 4; ++i) {
      locals[i] = new ThreadLocal();
    }

    formatters = (ThreadLocal<DecimalFormat>[]) locals;
  }

  public static final boolean isDebugEnabled() {
    return debug;
  }
}
