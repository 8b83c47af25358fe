/*
 * Shows one text paragraph of an article, with any links in it responding to taps.
 */
package com.quadarix.activity.article.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.article_detail_body_text) protected TextView text;

    public TextViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindText(CharSequence charSequence) {
        text.setText(charSequence);
        // LinkMovementMethod lets clickable spans in the text receive touches; without it the
        // links would display but not respond.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
