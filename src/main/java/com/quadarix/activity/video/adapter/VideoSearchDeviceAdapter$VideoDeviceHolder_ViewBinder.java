package com.quadarix.activity.video.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a VideoDeviceHolder by creating a VideoDeviceHolderUnbinder, which does the view lookups,
 * and returns it so the fields can be cleared later.
 */
public final class VideoSearchDeviceAdapter$VideoDeviceHolder_ViewBinder
  implements ViewBinder<VideoSearchDeviceAdapter.VideoDeviceHolder>
{
  @Override
  public Unbinder bind(Finder finder, VideoSearchDeviceAdapter.VideoDeviceHolder target, Object source)
  {
    return new VideoDeviceHolderUnbinder<>(target, finder, source);
  }
}
