/*
 * Shows a regular article row with title, styled tag and image, and opens ArticleDetailActivity on
 * tap. Like the header holder, it puts the post into the intent and the posts and days lists it
 * was given into ObjectCache. bind only records the post and fills the views, so a tap opens the
 * most recently bound item.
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
import com.quadarix.component.tag.TagHelper;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.ArticleDay;
import com.quadarix.model.PostItem;

import java.util.List;

public class NormalArticleHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.item_title)
    TextView title;
    @BindView(R.id.item_tag)
    TextView tagView;
    @BindView(R.id.item_img)
    ImageView img;

    private PostItem post;

    private List<PostItem> postList;
    private List<ArticleDay> dayList;

    public NormalArticleHolder(final View view, List<PostItem> postList, List<ArticleDay> dayList) {
        super(view);
        ButterKnife.bind(this, view);
        this.postList = postList;
        this.dayList = dayList;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle(view, v);
            }
        });
    }

    /**
     * Does nothing until bind has set post. FLAG_ACTIVITY_NEW_TASK is added when the context is
     * not an Activity, as Android requires.
     */
    private void openArticle(View itemView, View v) {
        if (post != null) {
            Intent intent = new Intent(itemView.getContext(), ArticleDetailActivity.class);
            intent.putExtra("ARTICLE_EXTRA", post);
            ObjectCache.getInstance().put("ARTICLE_EXTRA_LIST", postList);
            ObjectCache.getInstance().put("ARTICLE_EXTRA_DAYS", dayList);
            if (!(itemView.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            itemView.getContext().startActivity(intent);
        }
    }

    public void bind(PostItem item){
        post = item;
        if (!TextUtils.isEmpty(item.getCustomTitle())) {
            title.setText(item.getCustomTitle());
        } else {
            title.setText(item.getTitle());
        }

        // The tag text is formatted through the daily_tag string resource and then styled with the
        // post's tag color by TagHelper.
        TagHelper.applyTag(tagView,
                itemView.getResources().getString(R.string.daily_tag, item.getTag()),
                item.getTagColor());

        // Uses the single getImageUrl value, unlike the header, which takes the first entry of
        // getImageUrls.
        ImageLoader.getInstance().load(img.getContext(), item.getImageUrl(), img);
    }

    /**
     * Replaces the list handed on when the row is opened; after this the holder no longer follows
     * the adapter's rebuilt posts list.
     */
    public void setPostList(List<PostItem> postList) {
        this.postList = postList;
    }

}
