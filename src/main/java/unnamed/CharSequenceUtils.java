/*
 * Finds a term inside any CharSequence and cuts a String after the first match of a term.
 */
package unnamed;

public abstract class CharSequenceUtils extends StringBaseClass {
    /**
     * Returns the index of the first occurrence of {@code term} in {@code text} at or after
     * {@code start}, or -1 if there is none.
     */
    public static final int findIndex(final CharSequence text, final String term, int start) {
        // Non-String input is scanned by hand; a String goes straight to String.indexOf at the
        // end.
        if (!(text instanceof String)) {
            final int max = text.length();
            // A negative start is treated as 0.
            if (start < 0) {
                start = 0;
            }
            int coerceAtMost;
            if (max < (coerceAtMost = text.length())) {
                coerceAtMost = max;
            }
            final IndexRange intRange = new IndexRange(start, coerceAtMost, 1);
            final boolean isString = text instanceof String;
            final int n = intRange.last;
            if (isString) {
                if (start <= n) {
                    for (; !term.regionMatches(0, (String) text, start, term.length()); start++) {
                        if (start == n) {
                            return -1;
                        }
                    }
                    return start;
                }
            } else if (start <= n) {
                // Tries each position from start up to n and compares term char by char. The bound
                // start <= text.length() - length stops an attempt that would read past the end.
                // For a StringBuilder "abcabc", term "ca" and start 0, positions 0 and 1 mismatch
                // and 2 is returned. An empty term matches at once and returns start.
                while (true) {
                    final int length = term.length();
                    mismatch: {
                        if (start >= 0 && term.length() - length >= 0 && start <= text.length() - length) {
                            for (int k = 0; k < length; k++) {
                                if (term.charAt(k) != text.charAt(start + k)) {
                                    break mismatch;
                                }
                            }
                            return start;
                        }
                    }
                    if (start == n) {
                        return -1;
                    }
                    start++;
                }
            }
            return -1;
        }
        return ((String) text).indexOf(term, start);
    }

    public static String substringAfter(final String text, final String term) {
        // For text "key=value" and term "=", index is 3 and the result is "value". When the term
        // is absent the whole text is returned.
        final int index = findIndex(text, term, 0);
        String substring;
        if (index != -1) {
            substring = text.substring(term.length() + index, text.length());
        }
        else {
            substring = text;
        }
        return substring;
    }
}
