/*
 * Shows one article row in a RecyclerView and opens its detail screen on tap. bindItem records the
 * current PostItem and fills in the title, the tag label and the image. The click listener is
 * installed once in the constructor and reads the recorded item at click time, so rebinding a
 * recycled holder changes what a tap opens. Before it starts ArticleDetailActivity, it passes the
 * item as an intent extra and puts the holder's post and day lists into the DataStore singleton.
 */
package com.quadarix.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.component.tag.TagHelper;
import com.quadarix.image.stack.ImageLoadFactory;
import com.quadarix.model.ArticleDay;
import com.quadarix.model.PostItem;
import com.quadarix.store.DataStore;

import java.util.List;

public class NormalArticalHolder extends RecyclerView.ViewHolder {
  @Bind(R.id.item_title) TextView title;
  @Bind(R.id.item_tag) TextView tagView;
  @Bind(R.id.item_img) ImageView img;

  private PostItem item;
  private List<PostItem> posts;
  private List<ArticleDay> days;

  public NormalArticalHolder(View itemView, List<PostItem> posts, List<ArticleDay> days) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    this.posts = posts;
    this.days = days;
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Taps before the first bindItem call do nothing.
        if (item == null) return;
        Intent intent = new Intent(itemView.getContext(), ArticleDetailActivity.class);
        intent.putExtra("ARTICLE_EXTRA", item);
        DataStore.getInstance().put("ARTICLE_EXTRA_LIST", NormalArticalHolder.this.posts);
        DataStore.getInstance().put("ARTICLE_EXTRA_DAYS", NormalArticalHolder.this.days);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(itemView.getContext() instanceof Activity)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        itemView.getContext().startActivity(intent);
      }
    });
  }

  public void bindItem(PostItem item) {
    this.item = item;
    title.setText(item.getTitle());
    // The label text is R.string.daily_tag formatted with the item's tag name and is drawn in the
    // item's tag colour.
    TagHelper.setTag(tagView, itemView.getResources().getString(R.string.daily_tag, item.getTagName()), item.getTagColor());
    ImageLoadFactory.getInstance().loadImage(img.getContext(), item.getImageUrl(), img);
  }

  /**
   * This replaces only the post list stored on later clicks; days keeps the value given to the
   * constructor.
   */
  public void setPosts(List<PostItem> posts) {
    this.posts = posts;
  }
}
