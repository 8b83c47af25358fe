/*
 * Turns pages of daily article sections into one flat RecyclerView list. updateData feeds each
 * section to appendSection, which adds its posts to items, puts a date String before every section
 * except the first, and then calls rebuildDays. getItemViewType picks each row's type from the
 * entry's class and position, and onBindViewHolder casts the entry to match. The article holders
 * keep the adapter's posts and days lists and pass them on when an article is opened.
 */
package com.quadarix.activity.home.dailypost;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.activity.R;
import com.quadarix.model.ArticleDailyResponse;
import com.quadarix.model.ArticleDay;
import com.quadarix.model.PostItem;
import com.zenrevo.utils.ListUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DailyPostAdapter extends RecyclerView.Adapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_DATE = 2;

    /**
     * Mixed entries: PostItem rows, plus String dates that mark where each later section starts.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Every PostItem in items, in order, with days holding one entry for each post at the same
     * index. Both lists are only cleared and refilled, never reassigned, so holders that kept them
     * see each rebuild.
     */
    private List<PostItem> posts  = new ArrayList<>();

    private List<ArticleDay> days = new ArrayList<>();


    /**
     * Walks items once and counts the posts since the last date String. At each String, and once
     * more at the end, it adds one ArticleDay per counted post, holding the post's 1-based index
     * and the section size. For example, [P, P, P, "d", P, P] gives (1,3), (2,3), (3,3), (1,2),
     * (2,2), so days.size() equals posts.size().
     */
    public void rebuildDays(){
        posts.clear();
        days.clear();
        int count = 0;
        int dayCount = 0;
        for(int i=0; i< items.size(); ++i){
            Object item = items.get(i);

            if(item instanceof PostItem){
                count ++;
                dayCount ++;
                posts.add((PostItem) item);
            }else if(item instanceof String){
                for(int j=0; j< dayCount; ++j){
                    days.add(new ArticleDay(j+1, count));
                }
                count = 0;
                dayCount = 0;
            }
        }
        if(dayCount != 0 && count !=0){
            for(int j=0; j< dayCount; ++j){
                days.add(new ArticleDay(j+1, count));
            }
        }
    }

    /**
     * isInit clears items first, which the first page and a refresh use; otherwise sections are
     * appended. notifyDataSetChanged runs even when dailyList is null or empty.
     */
    public void updateData(List<ArticleDailyResponse.DailyArticle> dailyList , boolean isInit){
        if(isInit){
            items.clear();
        }

        if(!ListUtils.isEmpty(dailyList)){
            for(ArticleDailyResponse.DailyArticle da:dailyList){
                appendSection(da);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty sections are skipped; each article is stamped with its section's date before
     * it is placed.
     */
    private void appendSection(ArticleDailyResponse.DailyArticle section) {
        if (section == null || ListUtils.isEmpty(section.getArticles())) {
            return;
        }

        List<PostItem> thisList = section.getArticles();

        for (PostItem item : thisList) {
            item.setDate(section.getDate());
        }

        int count = thisList.size();
        // Only a section added while items is empty gets no date String before it. Its order is
        // rearranged in a LinkedList that is local to this branch and separate from the posts
        // field.
        if (ListUtils.isEmpty(items)) {
            // first time
            LinkedList<PostItem> posts = new LinkedList<PostItem>();
            posts.addAll(thisList);
            // Each recommend item found at index i is moved to index 0, so [A, R1, R2] becomes
            // [R1, A, R2] and then [R2, R1, A]. A recommend item already at index 0 stops the loop
            // with the order unchanged.
            for (int i = 0; i < count; i++) {
                PostItem item = posts.get(i);
                if ("recommend".equalsIgnoreCase(item.getType())) {
                    if (i == 0) {
                        break;
                    }
                    posts.remove(i);
                    posts.add(0, item);
                }
            }

            section.getArticles().get(0).setDate(section.getDate());
            items.addAll(posts);
        } else {
            items.add(section.getDate());
            items.addAll(thisList);
        }

        rebuildDays();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_header, parent, false);
            // Both article holders get the shared posts and days lists themselves, not copies.
            holder = new HeadArticleHolder(view, posts, days);
        } else if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artical_normal, parent, false);
            holder = new NormalArticleHolder(view, posts, days);
        } else if (viewType == TYPE_DATE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_date, parent, false);
            holder = new ArticleDateHolder(view);
        } else {
            throw new IllegalArgumentException(String.format("unkonw viewType %d", viewType));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos = getItemViewType(position);
        if (pos == TYPE_HEADER) {
            HeadArticleHolder headHolder = (HeadArticleHolder) holder;
            headHolder.bind((PostItem) items.get(position));
        } else if (pos == TYPE_NORMAL) {
            NormalArticleHolder normalHolder = (NormalArticleHolder) holder;
            normalHolder.bind((PostItem) items.get(position));
        } else {
            ArticleDateHolder dateHolder = (ArticleDateHolder) holder;
            dateHolder.bindDate((String)items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if(ListUtils.isEmpty(items)){
            return 0 ;
        }else{
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position) instanceof String){
            return TYPE_DATE;
        }

        // A header is used only when the first entry is a post with at least one image URL.
        // HeadArticleHolder.bind reads the first URL, so it depends on this check.
        if (position == 0 && items.get(0) instanceof PostItem) {
            if (!ListUtils.isEmpty(((PostItem) items.get(0)).getImageUrls())) {
                return TYPE_HEADER;
            }
        }

        return TYPE_NORMAL;
    }
}
