/*
 * Lays out one article as a list of rows: the header at position 0, then the known paragraphs,
 * then an optional show-all row and an optional recommendation row. setArticle rebuilds the
 * paragraph list and the photo list together and folds the article again, and showAllItems unfolds
 * it. Every position calculation goes through shownParagraphs, so the item count and the row types
 * stay consistent. Image and action holders get the adapter itself, so they can reach the photo
 * info or showAllItems.
 */
package com.quadarix.activity.article.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.activity.R;
import com.quadarix.activity.article.adapter.viewholders.ActionViewHolder;
import com.quadarix.activity.article.adapter.viewholders.HeaderViewHolder;
import com.quadarix.activity.article.adapter.viewholders.ImageViewHolder;
import com.quadarix.activity.article.adapter.viewholders.RecommendViewHolder;
import com.quadarix.activity.article.adapter.viewholders.TextViewHolder;
import com.quadarix.activity.article.adapter.viewholders.VideoViewHolder;
import com.quadarix.model.PhotoListInfo;
import com.quadarix.model.VideoItem;
import com.quadarix.model.article.ArticleAssociates;
import com.quadarix.model.article.ArticleContent;
import com.quadarix.model.article.ArticleParagraph;
import com.quadarix.widget.AspectRatioForegroundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情列表：头部（封面、标题、来源、标签），然后按顺序是正文的文字、图片和视频段落，
 * 长文先只显示前几段和“展开全文”一行，最后是相关影片
 */
public class ArticleDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_RECOMMEND = 4;
    private static final int TYPE_ACTION = 5;
    /**
     * Paragraphs shown before the "show all" row until it is tapped.
     */
    private static final int FOLDED_PARAGRAPHS = 5;

    private final Fragment fragment;
    private ArticleContent article;
    /**
     * Paragraphs of a known type, in article order; row n + 1 shows paragraph n.
     */
    private List<ArticleParagraph> paragraphs = new ArrayList<>();
    /**
     * The urls of all image paragraphs, handed to the photo viewer.
     */
    private PhotoListInfo photoInfo = new PhotoListInfo(new ArrayList<String>(), 0);
    /**
     * Kept so getHeaderLayout can reach the cover container; replaced each time a header row is
     * created.
     */
    private HeaderViewHolder headerHolder;
    private boolean showAll;

    public ArticleDetailAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * article and its paragraph list must not be null. Paragraphs of other types are dropped and
     * take no row. Image urls are gathered in article order, so the nth image paragraph has index
     * n in photoInfo.
     */
    public void setArticle(ArticleContent article) {
        this.article = article;
        showAll = false;
        paragraphs = new ArrayList<>();
        List<String> images = new ArrayList<>();
        for (ArticleParagraph paragraph : article.getParagraphs()) {
            if (ArticleParagraph.TYPE_TEXT.equals(paragraph.getType())
                    || ArticleParagraph.TYPE_VIDEO.equals(paragraph.getType())) {
                paragraphs.add(paragraph);
            } else if (ArticleParagraph.TYPE_IMAGE.equals(paragraph.getType())) {
                paragraphs.add(paragraph);
                images.add(paragraph.getUrl());
            }
        }
        photoInfo = new PhotoListInfo(images, 0);
        notifyDataSetChanged();
    }

    /**
     * Unfolds the article; the show-all row disappears because shownParagraphs now equals the
     * paragraph count.
     */
    public void showAllItems() {
        showAll = true;
        notifyDataSetChanged();
    }

    /**
     * E.g. 8 paragraphs show 5 while folded and all 8 once unfolded. 3 paragraphs show 3 either
     * way, so short articles never get the show-all row.
     */
    private int shownParagraphs() {
        return showAll ? paragraphs.size() : Math.min(paragraphs.size(), FOLDED_PARAGRAPHS);
    }

    /**
     * Recommendations count only when the associates exist and their data list is not empty.
     */
    private boolean hasRecommend() {
        return article.getAssociates() != null && !article.getAssociates().getData().isEmpty();
    }

    public ArticleContent getArticle() {
        return article;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public PhotoListInfo getPhotoInfo() {
        return photoInfo;
    }

    /**
     * Null until the header row has been created.
     */
    public AspectRatioForegroundRelativeLayout getHeaderLayout() {
        return headerHolder == null ? null : headerHolder.getCoverContainer();
    }

    @Override
    public int getItemViewType(int position) {
        // Trace with 8 paragraphs, folded and with recommendations: 0 is the header, 1 to 5 are
        // paragraphs, 6 is the show-all row because 5 < 8, and 7 is the recommendation. Unfolded,
        // 1 to 8 are paragraphs and 9 is the recommendation, since the show-all test fails.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position > shownParagraphs()) {
            return position == shownParagraphs() + 1 && shownParagraphs() < paragraphs.size() ? TYPE_ACTION : TYPE_RECOMMEND;
        }
        // Any type other than image or video renders as text.
        String type = paragraphs.get(position - 1).getType();
        if (ArticleParagraph.TYPE_IMAGE.equals(type)) {
            return TYPE_IMAGE;
        } else if (ArticleParagraph.TYPE_VIDEO.equals(type)) {
            return TYPE_VIDEO;
        }
        return TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                headerHolder = new HeaderViewHolder(inflater.inflate(R.layout.item_article_detail_header, parent, false), this);
                return headerHolder;
            case TYPE_IMAGE:
                return new ImageViewHolder(inflater.inflate(R.layout.item_article_detail_image, parent, false), this);
            case TYPE_VIDEO:
                return new VideoViewHolder(inflater.inflate(R.layout.item_article_detail_video, parent, false), fragment);
            case TYPE_RECOMMEND:
                return new RecommendViewHolder(inflater.inflate(R.layout.item_article_detail_recommend, parent, false));
            case TYPE_ACTION:
                return new ActionViewHolder(inflater.inflate(R.layout.item_article_detail_action, parent, false), this);
            default:
                View view = inflater.inflate(R.layout.item_article_detail_text, parent, false);
                return new TextViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header, recommendation and show-all rows use no paragraph, so they return before
        // position - 1 is read.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).showArticle(article);
            return;
        } else if (holder instanceof RecommendViewHolder) {
            List<VideoItem> videos = new ArrayList<>();
            // Associates are converted to VideoItem from sid, title and poster on every bind.
            for (ArticleAssociates.AssociateItem item : article.getAssociates().getData()) {
                videos.add(new VideoItem(item.getSid(), item.getTitle(), item.getPoster()));
            }
            ((RecommendViewHolder) holder).bindRecommend(article.getAssociates().getTitle(), videos);
            return;
        } else if (holder instanceof ActionViewHolder) {
            return;
        }
        ArticleParagraph paragraph = paragraphs.get(position - 1);
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bindImage(paragraph);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bindVideo(paragraph);
        } else {
            ((TextViewHolder) holder).bindText(paragraph.getText());
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setArticle is called, so no method reading article runs before then.
        if (article == null) {
            return 0;
        }
        // One header, the shown paragraphs, one show-all row while paragraphs are hidden, and one
        // recommendation row; e.g. 8 paragraphs folded with recommendations give 1 + 5 + 1 + 1 =
        // 8.
        return 1 + shownParagraphs() + (shownParagraphs() < paragraphs.size() ? 1 : 0) + (hasRecommend() ? 1 : 0);
    }
}
