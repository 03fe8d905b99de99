/*
 * String helpers for URLs and word lists.
 */
package com.lanvera.util.common;

public class StringUtils {

    public static String stripTrailingSlash(String url) {
        // Removes one trailing slash only: a// becomes a/.
        if (url.endsWith("/")) {
            return url.substring(0, url.length() - 1);
        } else {
            return url;
        }
    }

    /**
     * Lowercases and joins words with single spaces, then strips trailing punctuation and spaces
     * around it, e.g. Hello and World!! give hello world; an empty array gives an empty string.
     */
    public static String joinLowercase(String[] words) {

        StringBuilder builder = new StringBuilder();

        for (String word : words) {
            builder.append(word.toLowerCase());
            builder.append(" ");
        }

        if (words.length != 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString().replaceAll("\\s*\\p{Punct}+\\s*$", "");
    }
}
