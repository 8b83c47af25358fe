/*
 * Null-tolerant helpers for list and array size checks, plus pairUp, which groups list items two
 * at a time into Pair objects.
 */
package com.quadarix.base.helper;

import android.util.Pair;

import java.util.List;

public class ListUtils {
  public static boolean isEmpty(List list) {
    return list == null || list.isEmpty();
  }

  public static boolean isEmptyOrSizeAtMost(List list, int size) {
    return list == null || list.isEmpty() || list.size() <= size;
  }

  public static boolean isNull(Object object) {
    return object == null;
  }

  public static boolean isEmptyArray(Object[] array) {
    return array == null || array.length == 0;
  }

  /** 获取 list 对象的长度 */
  public static int safeSize(List list) {
    return isEmpty(list) ? 0 : list.size();
  }

  /** 将 list 中的对象两个两个组件成 Pair<T, T> */
  public static <T> boolean pairUp(List<T> list, List<Pair<T, T>> out) {
    boolean isSuccess = false;

    // Returns false without touching out when the list is null or empty or out is null; otherwise
    // out is cleared before filling.
    if (!isEmpty(list) && out != null) {
      out.clear();
      T left = null;
      int length = list.size();

      for (int i = 0; i < length; i++) {
        // Each even index takes the left item and advances i to its partner; example: [a, b, c]
        // yields (a, b) then (c, null).
        if (i % 2 == 0) {
          left = list.get(i);
          i++;
        }
        T right = (i < length) ? list.get(i) : null;
        out.add(Pair.create(left, right));
      }
      isSuccess = true;
    }

    return isSuccess;
  }

  public static int sizeOf(List list) {
    return list == null ? 0 : list.size();
  }
}
