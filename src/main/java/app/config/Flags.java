/*
 * Exposes a public Boolean flag, enabled, taken from defaultTrue.
 */
package app.config;

public final class Flags {
    public static final Boolean defaultTrue = true;

    public static final Boolean enabled = defaultTrue;
}
