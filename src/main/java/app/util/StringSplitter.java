/*
 * Splits a string at each occurrence of a possibly multi-character delimiter. Null arguments
 * throw, and an empty delimiter returns the whole string.
 */
package app.util;

import java.util.ArrayList;

public class StringSplitter {

    public static String[] split(String str, String delimiter) throws Exception {
        if (str == null) {
            throw new Exception("str cannot be null.");
        }
        if (delimiter == null) {
            throw new Exception("delimiter cannot be null.");
        }

        if (MessageFormat.length(delimiter) == 0) {
            return new String[] { str };
        } else {
            ArrayList<String> list = new ArrayList<String>();
            int i = 0;
            int j = 0;
            for (int k = 0; k < MessageFormat.length(str); k++) {
                // j counts the delimiter characters matched so far. On a mismatch, k steps back by
                // j, so scanning resumes one past where the partial match began.
                if (str.charAt(k) == delimiter.charAt(j)) {
                    if (j == MessageFormat.length(delimiter) - 1) {
                        // Passes start i and count k - j - i, up to where the match began. "a,b"
                        // split on "," gives "a", then the tail "b".
                        list.add(MessageFormat.substring(str, i, k - j - i));
                        i = k + 1;
                    } else {
                        j++;
                        continue;
                    }
                } else {
                    k -= j;
                }
                j = 0;
            }

            list.add(str.substring(i));
            return list.toArray(new String[0]);
        }
    }

}
