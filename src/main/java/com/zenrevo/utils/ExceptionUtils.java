/*
 * Prints an exception's stack trace; the throws clause makes callers handle Exception, which the
 * body does not throw.
 */
package com.zenrevo.utils;

public class ExceptionUtils {

    public static void printException(Exception e) throws Exception {
        e.printStackTrace();
    }
}
