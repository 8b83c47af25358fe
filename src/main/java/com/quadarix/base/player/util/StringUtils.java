/*
 * Declares a string utility class with one static method taking a URL.
 */
package com.quadarix.base.player.util;

public class StringUtils {

    public static String normalize(String url) {
        return "";
    }


}
