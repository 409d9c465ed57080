package app.strings;

/**
 * The object handed out by MatcherHolder.getInstance implements this interface.
 */
public interface Matcher {
  int d(String str, String subStr);

  int i(String str, String subStr);
}
