/*
 * Counts and finds substrings with String.indexOf, answering 0 or -1 instead of throwing when an
 * argument is null.
 */
package app.strings;

/**
 * Plain substring matching; a null string or an empty substring never matches.
 */
public class DefaultMatcher implements Matcher {

    /** How many times the substring occurs, without overlaps. */
    @Override
    public int count(String str, String subStr) {
        // An empty substring would be found at every index without moving the search forward, so
        // it is ruled out here.
        if (str == null || subStr == null || subStr.isEmpty()) {
            return 0;
        }
        int count = 0;
        // Each search restarts after the end of the last match. Example: "abcabc" with "bc" finds
        // index 1, searches again from 3 and finds 4, then finds nothing from 6: count 2.
        for (int at = str.indexOf(subStr); at >= 0; at = str.indexOf(subStr, at + subStr.length())) {
            count++;
        }
        return count;
    }

    /** Where the substring first occurs, or -1. */
    @Override
    public int indexOf(String str, String subStr) {
        if (str == null || subStr == null || subStr.isEmpty()) {
            return -1;
        }
        return str.indexOf(subStr);
    }
}
