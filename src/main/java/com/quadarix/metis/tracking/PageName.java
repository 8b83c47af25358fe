/*
 * Names used as page identifiers in tracking logs, plus one static mutable source value that any
 * caller can set and read.
 */
package com.quadarix.metis.tracking;

public class PageName {
    public static final String RECOMMEND = "recommend";
    public static final String MINE = "mine";
    public static final String DAILY_PAPER = "dailyPaper";

    public static final String REVIEW ="review";
    public static final String KNOWLEDGE ="knowledge";
    public static final String CHARACTER ="character";
    public static final String ADVENTURES ="adventures";
    public static final String INTEREST ="interest";
    public static final String SEARCH ="search";


    /**
     * Static and unsynchronized. It is null until setSource is called, and each call replaces the
     * previous value.
     */
    private static String source;

    public static String getSource() {
        return source;
    }

    public static void setSource(String source) {
        PageName.source = source;
    }
}
