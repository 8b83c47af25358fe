/*
 * Fills the three view fields of a VideoDeviceHolder from its layout when constructed, and nulls
 * them again in unbind. The constructor is the bind step, and unbind works once per instance: it
 * clears target at the end, so a second call throws.
 */
package com.quadarix.activity.video.adapter;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class VideoDeviceHolderUnbinder<T extends VideoSearchDeviceAdapter.VideoDeviceHolder>
  implements Unbinder
{
  protected T target;

  public VideoDeviceHolderUnbinder(T target, Finder finder, Object source)
  {
    this.target = target;
    // Each lookup throws an exception naming the field if the id is absent from source, so the row
    // layout must contain all three views.
    target.toolItemDeviceName = finder.findRequiredViewAsType(source, R.id.tool_item_device_name, "field 'toolItemDeviceName'", TextView.class);
    target.toolItemDeviceLoading = finder.findRequiredViewAsType(source, R.id.tool_item_device_loading, "field 'toolItemDeviceLoading'", ImageButton.class);
    target.toolItemPb = finder.findRequiredViewAsType(source, R.id.tool_item_pb, "field 'toolItemPb'", ProgressBar.class);
  }

  @Override
  public void unbind()
  {
    T holder = this.target;
    if (holder == null)
      throw new IllegalStateException("Bindings already cleared.");
    holder.toolItemDeviceName = null;
    holder.toolItemDeviceLoading = null;
    holder.toolItemPb = null;
    this.target = null;
  }
}
