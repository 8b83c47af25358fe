/*
 * Shows one video paragraph of an article with an optional caption, handing playback to a
 * controller built over the bound player view.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.base.player.controler.ArticleDetailControler;
import com.quadarix.base.player.view.VideoPlayView;
import com.quadarix.model.article.ArticleParagraph;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.article_detail_body_video) protected VideoPlayView videoPlayView;
    @BindView(R.id.article_detail_video_disc) protected TextView videoDisc;
    private ArticleParagraph article;
    private Fragment fragment;

    /**
     * Both constructors bind the views; only this one also keeps the fragment, which the other
     * leaves null.
     */
    public VideoViewHolder(View itemView, Fragment fragment) {
        this(itemView);
        this.fragment = fragment;
    }

    public VideoViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindVideo(ArticleParagraph article) {
        // Rebinding the same paragraph, judged by equals, returns early, so the caption is left as
        // is and no second controller is built over the player; a different or first paragraph
        // falls through.
        if (this.article != null && this.article.equals(article)) {
            return;
        }
        // The paragraph is stored before the views change so the next bind can compare against it.
        this.article = article;
        if (!TextUtils.isEmpty(article.getDescription())) {
            videoDisc.setText(article.getDescription());
            videoDisc.setVisibility(View.VISIBLE);
        } else {
            videoDisc.setVisibility(View.GONE);
        }
        // Each new paragraph gets a new controller, which binds itself to the player view; it
        // then takes the paragraph to play and the poster as its cover.
        ArticleDetailControler controler = new ArticleDetailControler(videoPlayView);
        controler.setArticle(article);
        controler.setCoverUrl(article.getPoster());
    }
}
