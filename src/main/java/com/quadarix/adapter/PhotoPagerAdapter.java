/*
 * Pages through photo URLs in a ViewPager, one zoomable PhotoView per page. Views of destroyed
 * pages are reused instead of inflating new ones: destroyItem pushes the removed view onto
 * recycledViews, and instantiateItem pops the newest and passes it to getView, which inflates only
 * when none is available. The holder kept in each view's tag avoids repeating the view lookup.
 */
package com.quadarix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadarix.image.DefaultImageOptions;
import com.quadarix.image.ImageLoader;
import com.quadarix.metis.R;
import com.zenrevo.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

	private Context context;
	private List<String> photoUrls;
	/**
	 * Pages scrolled out of the pager are kept here and handed back to getView as convertView.
	 */
	private final List<View> recycledViews = new ArrayList<>();

	public PhotoPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.photoUrls = urls;
	}

	public View getView(int position, View convertView, ViewGroup container) {
		PhotoHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops the XML root's layout params; instantiateItem
			// adds the view to the container afterwards.
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_item, null);
			holder = new PhotoHolder();
			holder.photoView = (PhotoView) convertView.findViewById(R.id.photoView);
			holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView.setTag(holder);
		} else {
			holder = (PhotoHolder) convertView.getTag();
		}
        // Each reuse loads the URL for the new position into the same PhotoView.
        ImageLoader.getInstance().load(context, photoUrls.get(position), holder.photoView, DefaultImageOptions.createDefaultOptions());
		return convertView;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Taking from the end makes the pool a stack; with an empty pool, null is passed and a new
		// view is inflated.
		View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, so an identity check suffices.
		return view == object;
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(photoUrls);
	}

	private static class PhotoHolder {
		private PhotoView photoView;
	}
}
