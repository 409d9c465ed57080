package app.strings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultMatcherTest {

    private final Matcher matcher = MatcherHolder.getInstance();

    @Test
    public void countsOccurrencesWithoutOverlap() {
        assertEquals(2, matcher.d("货源共享货源", "货源"));
        assertEquals(1, matcher.d("aaa", "aa"));
        assertEquals(0, matcher.d("abc", ""));
        assertEquals(0, matcher.d(null, "a"));
    }

    @Test
    public void findsTheFirstOccurrence() {
        assertEquals(2, matcher.i("abcabc", "ca"));
        assertEquals(-1, matcher.i("abc", "d"));
        assertEquals(-1, matcher.i("abc", ""));
        assertEquals(-1, matcher.i(null, "a"));
    }
}
