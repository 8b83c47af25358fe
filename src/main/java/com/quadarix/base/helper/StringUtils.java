/*
 * Small static text helpers: shorten text, turn any text into a file name through
 * FileVerifier.hash, and replace characters that file names cannot contain.
 */
package com.quadarix.base.helper;

import com.zenrevo.utils.FileVerifier;

public class StringUtils {

  /**
   * Keeps at most maxLength characters.
   */
  public static String truncate(String text, int maxLength) {
    // With non-null text, a negative maxLength falls through to substring and throws.
    if (text == null || text.length() <= maxLength) {
      return text;
    }
    return text.substring(0, maxLength);
  }

  /**
   * The MD5 hex of the text, so any url or title gives a safe, fixed-length file name.
   */
  public static String toFileName(String text) {
    return FileVerifier.hash(text);
  }

  /**
   * Replaces the characters a file or directory name cannot hold with "_".
   */
  public static String sanitize(String name) {
    return name.replaceAll("[\\\\/:*?\"<>|]", "_");
  }
}
