/*
 * Shows one image paragraph of an article with an optional caption, sized to keep the image's
 * aspect ratio while never exceeding the screen width. The URL from the last bindImage call is
 * kept so that a tap can open the photo viewer at that image's place in the adapter's photo list.
 * GIF URLs load through the animated loader and all other URLs through the plain one.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.PhotoViewActivity;
import com.quadarix.activity.R;
import com.quadarix.activity.article.adapter.ArticleDetailAdapter;
import com.quadarix.ecamera.util.DensityUtil;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.PhotoListInfo;
import com.quadarix.model.article.ArticleParagraph;
import com.zenrevo.utils.ListUtils;

import pl.droidsonroids.gif.GifImageView;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    private ArticleDetailAdapter adapter;
    /**
     * Set on every bind and read on tap; it stays null until the first bind.
     */
    private String imageUrl;
    @BindView(R.id.article_detail_body_img) protected GifImageView image;
    @BindView(R.id.article_detail_image_disc) protected TextView imageDisc;


    public ImageViewHolder(View itemView, ArticleDetailAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoView(v);
            }
        });
    }

    private void openPhotoView(View v) {
        PhotoListInfo photoInfo = adapter.getPhotoInfo();
        // Taps before a bind, or when the adapter has no image list, are ignored.
        if (imageUrl == null || ListUtils.isEmpty(photoInfo.getImages())) {
            return;
        }
        // The position comes from matching the URL against the list; if the URL is absent, indexOf
        // gives -1 and that value is set as is before the info goes into the intent under the key
        // photo_list.
        int index = photoInfo.getImages().indexOf(imageUrl);
        photoInfo.setIndex(index);
        Intent photoIntent = new Intent(adapter.getFragment().getActivity(), PhotoViewActivity.class);
        photoIntent.putExtra("photo_list", photoInfo);
        adapter.getFragment().startActivity(photoIntent);
    }

    public void bindImage(ArticleParagraph article) {
        if (!TextUtils.isEmpty(article.getDescription())) {
            imageDisc.setText(article.getDescription());
            imageDisc.setVisibility(View.VISIBLE);
        } else {
            imageDisc.setVisibility(View.GONE);
        }
        imageUrl = article.getUrl();
        // Sizes are scaled by display density. Example: a 400 by 300 image at density 2 gives 800
        // by 600; on a 720 px screen the width caps at 720 and the height becomes 600 / 800 × 720
        // = 540.
        float imageWidth = Float.valueOf(article.getWidth());
        float imageHeight = Float.valueOf(article.getHeight());
        int screenWidth = DensityUtil.getScreenWidth((Context) adapter.getFragment().getActivity());
        float scale = adapter.getFragment().getResources().getDisplayMetrics().density;
        float viewWidth = imageWidth * scale;
        float viewHeight = imageHeight * scale;
        // never wider than the screen
        int finalWidth = (int) (viewWidth >= screenWidth ? screenWidth : viewWidth);
        int oldHeight = image.getHeight();
        int finalHeight = (int) (viewHeight / viewWidth * finalWidth);
        // Layout params are only set again when the height or width changes, which avoids extra
        // layout passes on rebind.
        if (oldHeight != finalHeight || image.getWidth() != finalWidth) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.height = finalHeight;
            params.width = finalWidth;
            image.setLayoutParams(params);
        }
        // The choice is by suffix only and is case-sensitive, so a URL ending in .GIF goes to the
        // plain loader.
        if (imageUrl != null && imageUrl.endsWith(".gif")){
            ImageLoader.getInstance().loadGif(adapter.getFragment(), imageUrl, image);
        } else {
            ImageLoader.getInstance().load(adapter.getFragment(), imageUrl, image);
        }
    }
}
