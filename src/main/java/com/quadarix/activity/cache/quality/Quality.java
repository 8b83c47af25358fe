/*
 * Converts between the quality codes ST, SD and HD, the integer levels 1 to 3, and three fixed
 * display labels. Every method falls back to the ST result for unknown input.
 */
package com.quadarix.activity.cache.quality;

public class Quality {
    public static final int QUALITY_ST = 1;
    public static final int QUALITY_SD = 2;
    public static final int QUALITY_HD = 3;

    public static String toDisplayName(String qualityCode) {
        // Codes match case-insensitively, so "hd" yields the HD label; a null code throws
        // NullPointerException.
        switch (qualityCode.toUpperCase()) {
            case "ST":
                return "标清";
            case "SD":
                return "高清";
            case "HD":
                return "超清";
            default:
                return "标清";
        }
    }

    public static int toQualityLevel(String qualityCode) {
        // For example, "sd" becomes "SD" and returns 2.
        switch (qualityCode.toUpperCase()) {
            case "ST":
                return QUALITY_ST;
            case "SD":
                return QUALITY_SD;
            case "HD":
                return QUALITY_HD;
            default:
                return QUALITY_ST;
        }
    }

    public static String toCode(String displayName) {
        // Labels must match exactly; toCode(toDisplayName("hd")) gives "HD".
        switch (displayName) {
            case "标清":
                return "ST";
            case "高清":
                return "SD";
            case "超清":
                return "HD";
            default:
                return "ST";
        }
    }
}
