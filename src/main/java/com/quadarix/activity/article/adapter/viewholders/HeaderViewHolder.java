/*
 * Shows an article's header: cover image, title, source logo and name, and a flow of tag labels,
 * in views that ButterKnife binds when the holder is built. Images load through the shared
 * ImageLoader against the adapter's fragment, and tags are inflated one view per tag by an adapter
 * set on each call to showArticle. Tapping the source logo or name opens a dialog about the
 * source, read from the article the adapter holds at that moment rather than from the one last
 * passed to showArticle.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadarix.activity.R;
import com.quadarix.activity.article.adapter.ArticleDetailAdapter;
import com.quadarix.activity.article.fragment.ArticleSourceDialog;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.article.ArticleContent;
import com.quadarix.model.article.ArticleTag;
import com.quadarix.model.article.Source;
import com.quadarix.widget.AspectRatioForegroundRelativeLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private ArticleDetailAdapter adapter;
    @BindView(R.id.cover_container) protected AspectRatioForegroundRelativeLayout coverContainer;
    @BindView(R.id.article_detail_tags) protected TagFlowLayout tagsLayout;
    @BindView(R.id.article_detail_cover) protected ImageView cover;
    @BindView(R.id.article_detail_title) protected TextView title;
    @BindView(R.id.article_detail_source_icon) protected CircleImageView sourceIcon;
    @BindView(R.id.article_detail_source) protected TextView source;

    /**
     * Binding must happen here, before showArticle or any click can touch the annotated view
     * fields.
     */
    public HeaderViewHolder(View itemView, ArticleDetailAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Does nothing when the adapter's article has no source, so no empty dialog is shown; the
     * dialog is tagged with its class name in the fragment's manager.
     */
    @OnClick({R.id.article_detail_source_icon, R.id.article_detail_source})
    void showSourceDialog() {
        Source source = adapter.getArticle().getSource();
        if (source != null) {
            ArticleSourceDialog dialog = ArticleSourceDialog.newInstance(source);
            dialog.show(adapter.getFragment().getFragmentManager(), ArticleSourceDialog.class.getName());
        }
    }

    public void showArticle(ArticleContent article) {
        ImageLoader.getInstance().load(adapter.getFragment(), article.getCover().getImageUrl(), cover);
        title.setText(article.getBase().getTitle());
        ImageLoader.getInstance().load(adapter.getFragment(), article.getSource().getLogoUrl(), sourceIcon);
        source.setText(article.getSource().getName());
        List<ArticleTag> tags = article.getTags();

        // A new tag adapter replaces the old one on each bind, so a recycled header never keeps
        // tags from an earlier article.
        tagsLayout.setAdapter(new TagAdapter<ArticleTag>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, ArticleTag tag) {
                TextView textView = (TextView) LayoutInflater.from(adapter.getFragment().getContext())
                        .inflate(R.layout.item_article_tags_layout, parent, false);
                textView.setText(tag.getName());
                return textView;
            }

        });
    }

    public AspectRatioForegroundRelativeLayout getCoverContainer() {
        return coverContainer;
    }
}
