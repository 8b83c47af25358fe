/*
 * Holds a list row that shows one date string between article sections. The constructor binds
 * dateText through ButterKnife, and bindDate writes the given string into it.
 */
package com.quadarix.activity.home.dailypost;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;

public class ArticleDateHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_date)
    TextView dateText;

    public ArticleDateHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindDate(String date){
        dateText.setText(date);
    }


}
