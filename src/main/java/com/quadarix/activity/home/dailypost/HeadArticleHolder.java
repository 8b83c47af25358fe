/*
 * Shows the list's first row as a header with date, title, tag and the post's first image, and
 * opens ArticleDetailActivity on tap. The post goes into the intent. The adapter's shared posts
 * and days lists go into ObjectCache under fixed keys for the detail screen.
 */
package com.quadarix.activity.home.dailypost;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.article.ArticleDetailActivity;
import com.quadarix.cache.ObjectCache;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.ArticleDay;
import com.quadarix.model.PostItem;

import java.util.List;

public class HeadArticleHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_title)
    TextView title;

    @BindView(R.id.item_date)
    TextView dateTextView;

    @BindView(R.id.item_tag)
    TextView tag;

    @BindView(R.id.item_img)
    ImageView img;

    /**
     * Set by bind and null until the first bind, so a tap before that does nothing.
     */
    private PostItem post ;
    private List<PostItem> postList;
    private List<ArticleDay> dayList;

    public HeadArticleHolder(final View itemView, List<PostItem> posts, List<ArticleDay> dayList) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.postList = posts;
        this.dayList = dayList;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post != null) {
                    Intent intent = new Intent(itemView.getContext(), ArticleDetailActivity.class);
                    intent.putExtra("ARTICLE_EXTRA", post);
                    ObjectCache.getInstance().put("ARTICLE_EXTRA_LIST", postList);
                    ObjectCache.getInstance().put("ARTICLE_EXTRA_DAYS", HeadArticleHolder.this.dayList);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(itemView.getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }

    public void bind(PostItem item) {
        post = item;

        // The date is written with a " | " separator, and only when it is non-empty.
        if (!TextUtils.isEmpty(item.getDate())) {
            dateTextView.setText(item.getDate() + " | ");
        }

        // A non-empty custom title takes precedence over the plain title.
        if (!TextUtils.isEmpty(item.getCustomTitle())) {
            title.setText(item.getCustomTitle());
        } else {
            title.setText(item.getTitle());
        }


        tag.setText(item.getTag());

        // Depends on the adapter choosing this holder only when getImageUrls() is non-empty.
        ImageLoader.getInstance().load(img.getContext(), item.getImageUrls().get(0), img);
    }
}
