/*
 * Builds one grid page over a slice of a shared episode list, given the 1-based numbers of the
 * first and last episode. createView inflates the grid and creates the adapter, so getAdapter
 * returns null until createView has run, and each call replaces the adapter. The adapter maps grid
 * position p to list index startEpisode + p - 1 and styles each cell from PlayRecordStore when it
 * is bound. A change in the played state therefore shows only after notifyDataSetChanged.
 */
package com.quadarix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.quadarix.base.helper.storage.PlayRecordStore;
import com.quadarix.metis.R;
import com.quadarix.model.video.Episode;

import java.util.List;

/**
 * Same episode page as EpisodeGridPage, but each cell shows whether the episode is already in the
 * play records instead of its cache state.
 */
public class PlayedEpisodeGridPage {

    private Context context;
    /**
     * Inclusive 1-based bounds; the page has endEpisode - startEpisode + 1 cells, so 26 and 50
     * give 25.
     */
    private int startEpisode = 0;
    private int endEpisode = 0;
    /**
     * The caller's whole list, not this page's slice; the constructor stores the reference it is
     * given.
     */
    private List<Episode> episodes;
    private EpisodeGridAdapter adapter;

    public PlayedEpisodeGridPage(Context context, int startEpisode, int endEpisode, List<Episode> episodes){
        this.context = context;
        this.startEpisode = startEpisode;
        this.endEpisode = endEpisode;
        this.episodes = episodes;
    }

    public GridView createView(){
        // Inflated without a parent, because the caller adds the grid to its own container.
        GridView gd = (GridView) LayoutInflater.from(context).inflate(R.layout.layout_movie_detail_set_pager, null,
                false);
        adapter = new EpisodeGridAdapter();
        gd.setAdapter(adapter);
        return gd;
    }

    public EpisodeGridAdapter getAdapter(){
        return adapter;
    }

    public class EpisodeGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (endEpisode - startEpisode + 1);
        }

        @Override
        public Object getItem(int position) {
            // Returns the 1-based episode number, not an Episode; position 0 on a page starting at
            // 26 gives 26.
            return startEpisode + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_movie_detail_set_item, parent, false);
            }

            // In this item layout the root view itself is the text view.
            final MovieDetailTextView movieDetailTextView = (MovieDetailTextView) convertView;
            // Position 0 on the page 26-50 reads episodes.get(25).
            int i = startEpisode + position -1;
            final Episode episode = episodes.get(i);
            movieDetailTextView.setText(episode.getTitle());

            // Played episodes get a half-transparent background (127 of 255) and lighter text.
            // Both branches set alpha and colour, so recycled cells are reset.
            if(PlayRecordStore.getInstance().contains(episode.getId())){
                movieDetailTextView.getBackground().mutate().setAlpha(127);
                movieDetailTextView.setTextColor(context.getResources().getColor(R.color.black40));
            }else{
                movieDetailTextView.getBackground().mutate().setAlpha(255);
                movieDetailTextView.setTextColor(context.getResources().getColor(R.color.black87));
            }

            // A new listener is set on every bind, so a recycled cell reports its current
            // position.
            movieDetailTextView.setOnItemClickListener(new MovieDetailTextView.ItemClickListener() {
                @Override
                public void onItemClick() {
                    Toast.makeText(context,"" + position,Toast.LENGTH_SHORT).show();
                }
            });
            // The tag holds the list index into episodes, i.e. startEpisode + position - 1.
            convertView.setTag(i);
            return convertView;
        }
    }

}
