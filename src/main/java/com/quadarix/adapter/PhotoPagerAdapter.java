package com.quadarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadarix.image.DefaultImageOptions;
import com.quadarix.image.ImageLoader;
import com.quadarix.metis.R;
import com.zenrevo.utils.ListUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends com.d.a.b_2 {

	private Context context;
	private List<String> photoUrls;

	public PhotoPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.photoUrls = urls;
	}

	@Override
	public View a(int position, View convertView, ViewGroup container) {
		PhotoHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the root's layout params are not applied; the pager
			// container sizes the page.
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_item, null);
			holder = new PhotoHolder();
			holder.photoView = (PhotoView) convertView.findViewById(R.id.photoView);
			holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its PhotoHolder as its tag from the first inflate.
			holder = (PhotoHolder) convertView.getTag();
		}
        // Each call reloads the image, so a reused view shows the url for this position.
        ImageLoader.getInstance().load(context, photoUrls.get(position), holder.photoView, DefaultImageOptions.createDefaultOptions());
		return convertView;
	}

	@Override
	public int getCount() {
		// Counts the url list through ListUtils.getSize instead of calling size directly.
		return ListUtils.getSize(photoUrls);
	}

	private static class PhotoHolder {
		private PhotoView photoView;
	}
}
