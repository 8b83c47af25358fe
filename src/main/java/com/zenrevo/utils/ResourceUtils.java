package com.zenrevo.utils;

import android.graphics.drawable.Drawable;

/**
 * Resource相关的工具类.
 */
public final class ResourceUtils {

  /** Constant to indicate no set resource exists. */
  public static final int NO_RESOURCE = -1;

  /** Prevents instantiation. */
  private ResourceUtils() {
  }

  /**
   * 获取字符串
   */
  public static String getString(int resId) {
    // Ids of zero or below are treated as unset and return null without touching resources.
    return resId <= 0 ? null : AppContext.getContext().getResources().getString(resId);
  }

  public static String[] getStringArray2(int resId){
    return resId <= 0 ? null : AppContext.getContext().getResources().getStringArray(resId);
  }

  /**
   * Note that resId must be String.format()-compatible.
   */
  public static String getStringFormatted(int resId, Object... args) {
    // args are applied as String.format arguments to the resource string.
    return resId <= 0 ? null : AppContext.getContext().getResources().getString(resId, args);
  }

  /**
   * Gets resource color.
   *
   * @param resId from resource.
   * @return int color if resId is available, or NO_RESOURCE
   */
  public static int getColor(
      int resId) {
    // NO_RESOURCE is -1, which as a color int is the same value as opaque white, so callers cannot
    // tell the two apart.
    return resId <= 0 ? NO_RESOURCE : AppContext.getContext().getResources().getColor(resId);
  }

  /**
   * Gets resource drawable.
   *
   * @param resId from resource.
   * @return drawable from resource, or null if no set resource id
   */
  public static Drawable getDrawable2(
      int resId) {
    return resId <= 0 ? null : AppContext.getContext().getResources().getDrawable(resId);
  }

  /**
   * Gets resource dimension value.
   *
   * @param resId from resource.
   * @return dimension if resId value is available, or 0
   */
  public static int getDimensionPixelSize2(
      int resId) {
    // Gives 0 for an unset id. Otherwise the dimension is rounded to whole pixels by
    // getDimensionPixelSize.
    return resId <= 0 ? 0 : AppContext.getContext().getResources().getDimensionPixelSize(resId);
  }

}
