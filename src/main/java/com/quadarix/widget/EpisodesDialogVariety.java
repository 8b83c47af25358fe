/*
 * Single-list episode picker for variety shows. Each row shows the episode's index value
 * reformatted together with its title, styled from PlayRecordStore. A tap records the play in
 * PlayRecordStore and PlayHistoryStore, then redraws the list so the latest-play frame moves.
 * After a short delay the episode and playTarget go to callback and the dialog closes.
 */
package com.quadarix.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quadarix.base.helper.storage.PlayHistoryStore;
import com.quadarix.base.helper.storage.PlayRecordStore;
import com.quadarix.metis.R;
import com.quadarix.model.video.Episode;

public class EpisodesDialogVariety extends EpisodesDialog {

    @BindView(R.id.lv_variety_episodes)
    ListView episodesListView;

    EpisodeListAdapter adapter;

    @Override
    public void setupViews() {
        adapter = new EpisodeListAdapter();
        episodesListView.setAdapter(adapter);
        episodesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // i is the row position and indexes episodes directly; history receives it 1-based
                // as i + 1.
                PlayRecordStore.getInstance().updateTime(episodes.get(i).getId());
                PlayHistoryStore.getInstance().addHistory(pid, episodes.get(i).getId(), i + 1);
                adapter.notifyDataSetChanged();
                if (callback != null) {
                    // Runs 100 ms later on the main thread, and i is final so the runnable can
                    // read it. If no callback is set nothing is posted and the dialog stays open.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEpisodeSelected(episodes.get(i), playTarget);
                            dismiss();
                        }
                    }, 100L);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_variety_episodes;
    }

    private class EpisodeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is episodeCount as read in onCreate, so rows match the size of the
            // list at creation.
            return episodeCount;
        }

        @Override
        public Object getItem(int i) {
            return episodes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows may be recycled, so every branch below sets both the frame visibility and the
            // text color.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_variety_episodes_list_view, viewGroup, false);
            }
            Episode episode = episodes.get(i);
            TextView tv = (TextView) view.findViewById(R.id.tv_episode);
            tv.setText(formatEpisodeTitle(episode.getEpisodeIndex(), episode.getTitle()));
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_latest_play_frame);
            // The latest episode gets the frame and normal text. Other rows hide the frame with
            // INVISIBLE, which keeps its space, and dim the text to black40 only if the episode
            // has a play record.
            if (PlayRecordStore.getInstance().isLatest(episode.getId())) {
                rl.setVisibility(View.VISIBLE);
                tv.setTextColor(getResources().getColor(R.color.black87));
            } else {
                rl.setVisibility(View.INVISIBLE);
                if (PlayRecordStore.getInstance().contains(episode.getId())) {
                    tv.setTextColor(getResources().getColor(R.color.black40));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.black87));
                }
            }
            return view;
        }

        /**
         * Same rule as the caching list: 12345678 with Intro gives 1234-56-78：Intro, and shorter
         * strings are joined to the title unchanged.
         */
        private String formatEpisodeTitle(String startTime, String title) {
            if (startTime == null || startTime.length() < 8) {
                return startTime + title;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(startTime.substring(0, 4));
            sb.append("-");
            sb.append(startTime.substring(4, 6));
            sb.append("-");
            sb.append(startTime.substring(6, 8));
            sb.append("：");
            sb.append(title);
            return sb.toString();
        }
    }

}
