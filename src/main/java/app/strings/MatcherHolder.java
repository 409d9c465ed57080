/*
 * Hands out one shared Matcher, a DefaultMatcher created when the class loads, to every caller.
 */
package app.strings;

public final class MatcherHolder {
  private static Matcher matcher = new DefaultMatcher();

  public static Matcher getInstance() {
    return matcher;
  }
}
