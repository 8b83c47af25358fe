/*
 * Feeds a RecyclerView a flat list that mixes PostItem rows with String date rows. loadItems adds
 * each ArticleGroup through addGroup. A group added to an empty list gets no date row: its
 * recommend posts move to the front and its date is stored on its first post. Each later group is
 * preceded by its date string. After each group, rebuildDayIndex refills the parallel posts and
 * days lists, which normal-row holders and the header's click handler share by reference.
 * getItemViewType picks header, normal or date for each position, and onCreateViewHolder and
 * onBindViewHolder switch on that type.
 */
package com.quadarix.activity.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.article.ArticleDetailActivity;
import com.quadarix.activity.article.NormalArticalHolder;
import com.quadarix.base.utils.ListUtils;
import com.quadarix.bus.event.PageEvent;
import com.quadarix.component.autoscrollviewpager.AutoScrollViewPager;
import com.quadarix.model.ArticleDay;
import com.quadarix.model.PostItem;
import com.quadarix.model.home.ArticleGroup;
import com.quadarix.store.DataStore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DailyPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, each either a PostItem or a String date; binding casts every
     * non-String row to PostItem.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Only the PostItem rows, in display order, cleared and refilled in place so holders keeping
     * this list object see updates.
     */
    private List<PostItem> posts = new ArrayList<>();
    /**
     * Parallel to posts: entry i is built for post i by rebuildDayIndex.
     */
    private List<ArticleDay> days = new ArrayList<>();

    // Collects all posts and, for each one, its position within its day and the size of that day.
    public void rebuildDayIndex() {
        posts.clear();
        days.clear();
        // Both counters rise with each post and reset at each date row, so at a date row each
        // equals the number of posts since the previous one.
        int sameDayCount = 0;
        int sameDayIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof PostItem) {
                sameDayIndex++;
                sameDayCount++;
                posts.add((PostItem) item);
            } else if (item instanceof String) {
                // Flushes the finished day: for items [P, P, "date", P], at the date both counters
                // are 2, adding ArticleDay(1, 2) and ArticleDay(2, 2).
                for (int j = 0; j < sameDayCount; j++) {
                    days.add(new ArticleDay(j + 1, sameDayIndex));
                }
                sameDayCount = 0;
                sameDayIndex = 0;
            }
        }
        // Flushes the last day, which has no date row after it; in the example this adds
        // ArticleDay(1, 1) for the final post.
        if (sameDayCount != 0 && sameDayIndex != 0) {
            for (int i = 0; i < sameDayCount; i++) {
                days.add(new ArticleDay(i + 1, sameDayIndex));
            }
        }
    }

    public void loadItems(List<ArticleGroup> articleGroups, boolean isClear) {
        // With isClear false, new groups append after existing rows and so take addGroup's tail
        // branch.
        if (isClear) items.clear();
        if (!ListUtils.isEmpty(articleGroups)) {
            for (int i = 0; i < articleGroups.size(); i++) {
                addGroup(articleGroups.get(i));
            }
        }
        // Redraws even when articleGroups is null or empty, so a cleared list also shows as empty.
        notifyDataSetChanged();
    }

    private void addGroup(ArticleGroup articleGroup) {
        // Null groups and groups without posts add nothing, not even a date row.
        if (articleGroup == null) return;
        if (ListUtils.isEmpty(articleGroup.getPosts())) return;
        List<PostItem> articals = articleGroup.getPosts();
        final int artitalCount = articals.size();
        // Only the group that lands in an empty list gets no date row; its date goes onto its
        // first post instead, which ScrollArticalHolder.bindItem displays.
        if (ListUtils.isEmpty(items)) {// add articles at the head
            LinkedList<PostItem> sortItems = new LinkedList<>();
            sortItems.addAll(articals);
            PostItem cur = null;
            // Each recommend post met after index 0 moves to the front, so [A, R1, B, R2] becomes
            // [R1, A, B, R2] and then [R2, R1, A, B]. A recommend post at index 0 ends the loop at
            // once.
            for (int i = 0; i < artitalCount; i++) {
                cur = sortItems.get(i);
                if ("recommend".equalsIgnoreCase(cur.getType())) {
                    if (i == 0) break;
                    sortItems.remove(i);
                    sortItems.add(0, cur);
                }
            }
            // Sets the date on the PostItem object itself, the same instance the group's own list
            // holds.
            sortItems.get(0).setDate(articleGroup.getDate());
            items.addAll(sortItems);
        } else {// add articles at tail
            // A later group's date string becomes a date row, which closes the previous day in
            // rebuildDayIndex.
            items.add(articleGroup.getDate());
            items.addAll(articals);
        }
        // Rebuilt after each added group so the shared posts and days lists follow items.
        rebuildDayIndex();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_header, parent, false);
            holder = new ScrollArticalHolder(header);
        } else if (viewType == TYPE_NORMAL) {
            View normal = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artical_normal, parent, false);
            // Normal holders get the adapter's own posts and days list objects.
            holder = new NormalArticalHolder(normal, posts, days);
        } else if (viewType == TYPE_DATE) {
            View normal = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_date, parent, false);
            holder = new ArticalDatelHolder(normal);
        } else {
            throw new IllegalArgumentException(String.format("unkonw viewType %d", viewType));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same type rule as onCreateViewHolder, so each cast matches the holder type
        // created for that position.
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            ((ScrollArticalHolder) holder).bindItem((PostItem) items.get(position));
        } else if (type == TYPE_NORMAL) {
            ((NormalArticalHolder) holder).bindItem((PostItem) items.get(position));
        } else {
            ((ArticalDatelHolder) holder).setDate((String) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(items) ? 0 : items.size();
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_DATE = 2;

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NORMAL;
        // Position 0 is the image header only when it holds a post with at least one image; a
        // first post without images is a normal row. Any other position is a date row if it holds
        // a String and a normal row otherwise.
        if (position == 0 && (items.get(0) instanceof PostItem) && !ListUtils.isEmpty(((PostItem) items.get(0)).getImages())) {
            type = TYPE_HEADER;
        } else if (items.get(position) instanceof String) {
            type = TYPE_DATE;
        }
        return type;
    }

    /**
     * Non-static so the click handler can reach the adapter's posts and days lists.
     */
    public class ScrollArticalHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_title)
        TextView title;
        @Bind(R.id.item_date)
        TextView dateTextView;
        @Bind(R.id.item_tag)
        TextView tag;
        @Bind(R.id.item_pager)
        AutoScrollViewPager imagePager;
        private BannerPagerAdapter pagerAdapter;
        private PostItem currentItem;

        public ScrollArticalHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            pagerAdapter = new BannerPagerAdapter(itemView.getContext());
            imagePager.setAdapter(pagerAdapter);
            // Subscribes to EventBus only while the row is attached to a window, so a detached
            // header gets no PageEvents.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus.getDefault().register(ScrollArticalHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(ScrollArticalHolder.this);
                }
            });
            pagerAdapter.setOnPageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before the first bindItem does nothing.
                    if (currentItem != null) {
                        Intent intent = new Intent(ScrollArticalHolder.this.itemView.getContext(), ArticleDetailActivity.class);
                        intent.putExtra("ARTICLE_EXTRA", currentItem);
                        // The full post list and day index pass through DataStore under fixed
                        // keys, while only the clicked post travels in the intent.
                        DataStore.getInstance().put("ARTICLE_EXTRA_LIST", posts);
                        DataStore.getInstance().put("ARTICLE_EXTRA_DAYS", days);
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(ScrollArticalHolder.this.itemView.getContext() instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        ScrollArticalHolder.this.itemView.getContext().startActivity(intent);
                    }
                }
            });
        }

        public void bindItem(PostItem m) {
            currentItem = m;
            // The date is written only when the post has one; a date D shows as "D | ".
            if (!TextUtils.isEmpty(m.getDate())) {
                dateTextView.setText(m.getDate() + " | ");
            }
            title.setText(m.getTitle());
            tag.setText(m.getTag());
            pagerAdapter.setImages(m.getImages());
        }

        @Subscribe
        public void onEvent(PageEvent event) {
            // Reacts only to PageEvent type 1: state 0 restarts auto-scrolling of the banner pager
            // and any other state stops it.
            if (event.getType() == 1) {
                if (event.getState() != 0) {
                    imagePager.stopAutoScroll();
                } else {
                    imagePager.startAutoScroll();
                }
            }
        }
    }

    /**
     * Static because it uses no adapter state; it only shows a date row's string.
     */
    public static class ArticalDatelHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_date)
        TextView dateText;
        private Typeface typeface;


        public ArticalDatelHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setDate(String date) {
            dateText.setText(date);
        }

    }

}
