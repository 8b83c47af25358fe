/*
 * Builds one page of an episode grid. createView inflates a GridView and attaches a fresh adapter
 * that shows the episodes numbered startEpisode to endEpisode inclusive, taken from a shared list.
 * Each cell shows the episode's title and is styled from its status in the CacheStatusDB
 * singleton: active task, paused, finished or none, tested in that order. getAdapter returns null
 * until createView has run, and after each later call it returns the newest adapter.
 */
package com.quadarix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.quadarix.activity.cache.realm.CacheStatusDB;
import com.quadarix.metis.R;
import com.quadarix.model.video.Episode;

import java.util.List;

public class EpisodeGridPage {

    private Context context;
    /**
     * Both bounds are 1-based episode numbers and are inclusive; getView subtracts one from them
     * to index the list.
     */
    private int startEpisode = 0;
    private int endEpisode = 0;
    /**
     * Indexed by episode number minus one, so it must hold at least endEpisode entries or getView
     * throws IndexOutOfBoundsException.
     */
    private List<Episode> episodes;
    private EpisodeGridAdapter adapter;

    public EpisodeGridPage(Context context, int startEpisode, int endEpisode, List<Episode> episodes){
        this.context = context;
        this.startEpisode = startEpisode;
        this.endEpisode = endEpisode;
        this.episodes = episodes;
    }

    /**
     * With a null root the layout's own layout params are ignored. Each call creates a new
     * adapter, replacing the one getAdapter returns.
     */
    public GridView createView(){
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
            // Inclusive range: start 11 and end 20 give 10 cells.
            return (endEpisode - startEpisode + 1);
        }

        @Override
        public Object getItem(int position) {
            // Returns the 1-based episode number rather than the Episode: with start 11, position
            // 0 gives 11.
            return startEpisode + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their old background, text color and icon state, so every branch
            // below sets all three again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.layout_movie_detail_set_cache_item, parent, false);
            }

            final MovieDetailTextView movieDetailTextView = (MovieDetailTextView) convertView.findViewById(R.id
                    .tv_movie);
            // Turns the position into a list index: start 11, position 0 gives index 10, which is
            // episode 11.
            int i = startEpisode + position -1;
            final Episode episode = episodes.get(i);
            movieDetailTextView.setText(episode.getTitle());

            final ImageView icon_caching = (ImageView) convertView.findViewById(R.id.iv_caching);


            // A status matching several checks takes only the first branch. An active task shows
            // the selected background with white text.
            if (CacheStatusDB.getInstance().hasActiveTask(episode.getId())) {
                movieDetailTextView.setBackgroundResource(R.drawable.video_detail_cache_item_select);
                movieDetailTextView.setTextColor(context.getResources().getColor(R.color.white));

                icon_caching.setVisibility(View.GONE);

            } else if (CacheStatusDB.getInstance().isPaused(episode.getId())) {
                movieDetailTextView.setBackgroundResource(R.drawable.video_detail_cache_item_default);
                movieDetailTextView.setTextColor(context.getResources().getColorStateList(R.color
                        .selector_black87_to_black50_color));

                // Only the paused state shows the caching icon.
                icon_caching.setVisibility(View.VISIBLE);

            } else if (CacheStatusDB.getInstance().isFinished(episode.getId())) {
                movieDetailTextView.setBackgroundResource(R.drawable.video_detail_cache_item_default);
                movieDetailTextView.setTextColor(context.getResources().getColorStateList(R.color
                        .selector_blue_to_blue50_color));

                icon_caching.setVisibility(View.GONE);

            } else {
                // With no cache status the cell looks like a paused one but without the icon.
                movieDetailTextView.setBackgroundResource(R.drawable.video_detail_cache_item_default);
                movieDetailTextView.setTextColor(context.getResources().getColorStateList(R.color
                        .selector_black87_to_black50_color));

                icon_caching.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind, so a recycled cell reports its current
            // position, shown as a short toast.
            movieDetailTextView.setOnItemClickListener(new MovieDetailTextView.ItemClickListener() {
                @Override
                public void onItemClick() {
                    Toast.makeText(context,"" + position,Toast.LENGTH_SHORT).show();
                }
            });

            // The tag holds the list index, one less than the episode number, not the adapter
            // position.
            convertView.setTag(i);
            return convertView;
        }
    }

}
