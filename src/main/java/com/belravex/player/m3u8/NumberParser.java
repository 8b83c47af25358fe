package com.belravex.player.m3u8;

/**
 * parses numbers out of strings and hands out sequential ids.
 * 
 */
public class NumberParser {
    /**
     * nextId cycles through MIN_SEED+1 up to MAX_SEED, then wraps to MIN_SEED.
     */
    private static int MIN_SEED = 131415926;
    /**
     * Twice MIN_SEED still fits in an int, so this does not overflow.
     */
    private static int MAX_SEED = MIN_SEED * 2;
    private static int seed = MIN_SEED;
    /**
     * parse out the number from the String
     * @param str
     * @return the number, or -1 if none was found
     */
    public static int parseInt(String str) {
        int ret = -1;
        boolean numStart = false;
        int len = str.length();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char chr = str.charAt(i);
            if (chr >= '0' && chr <= '9') {
                numStart = true;
                buf.append(chr);
            } else if (numStart == true) {
                break;
            }
        }

        if (buf.length() > 0) {
            try {
                ret = Integer.parseInt(buf.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
    
    /**
     * parse out the number from the String
     * @param str
     * @return the number, or -1 if none was found
     */
    public static long parseLong(String str) {
        long ret = -1;
        boolean numStart = false;
        int len = str.length();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char chr = str.charAt(i);
            if (chr >= '0' && chr <= '9') {
                numStart = true;
                buf.append(chr);
            } else if (numStart == true) {
                break;
            }
        }

        if (buf.length() > 0) {
            try {
                ret = Long.parseLong(buf.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * parse out the number from the String
     * 
     * @param str
     * @return the number, or -1 if none was found
     */
    public static double parseDouble(String str) {
        double ret = -1;
        boolean numStart = false;
        int len = str.length();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char chr = str.charAt(i);
            if (chr >= '0' && chr <= '9') {
                numStart = true;
                buf.append(chr);
            } else if (chr == '.') {
                if (numStart == true)
                    buf.append(chr);
            } else if (numStart == true) {
                break;
            }
        }

        if (buf.length() > 0) {
            try {
                String tmp = buf.toString();
                // A single trailing dot is dropped, e.g. "10." gives 10.0.
                if (!tmp.endsWith(".")) {
                    ret = Double.parseDouble(tmp);
                } else {
                    tmp = tmp.substring(0, tmp.length() - 1);
                    ret = Double.parseDouble(tmp);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
    
    /**
     * Not synchronized; concurrent callers can get the same id.
     */
    public static int nextId() {
        seed++;
        if (seed > MAX_SEED)
            seed = MIN_SEED;
        return seed;
    }
}
