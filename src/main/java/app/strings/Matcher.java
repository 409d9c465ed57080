/*
 * Contract for counting and locating occurrences of a substring within a string.
 */
package app.strings;

public interface Matcher {
  int count(String str, String subStr);

  int indexOf(String str, String subStr);
}
