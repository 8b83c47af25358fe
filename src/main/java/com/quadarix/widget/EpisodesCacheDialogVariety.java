/*
 * Lets the user mark variety-show episodes for caching under one pid, and keeps each episode's
 * task state in CacheStatusDB. setupViews resets the state for this pid, wires the list and the
 * header views, and draws the counter. Every later change, whether a row toggle or select-all,
 * writes to CacheStatusDB, then recounts and redraws from it. The start view passes control to
 * cacheListener, calls pauseByPid and closes the dialog, but only when a network is available.
 * Rows get their colors only from CacheStatusDB queries, so the database holds the selection, not
 * the adapter.
 */
package com.quadarix.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.activity.cache.realm.CacheStatusDB;
import com.quadarix.metis.R;
import com.quadarix.model.video.Episode;
import com.zenrevo.utils.NetworkUtils;
import com.zenrevo.utils.ToastUtils;

public class EpisodesCacheDialogVariety extends EpisodesCacheDialog
{
    @BindView(R.id.lv_variety_episodes)
    ListView episodesListView;

    @BindView(R.id.setting_cache_tv_right)
    TextView settingCacheTvRight;

    @BindView(R.id.movie_detail_tv_resolution)
    TextView mMovieDetailTvResolution;

    @BindView(R.id.movie_detail_lv_cache)
    LinearLayout mMovieDetailLvCache;

    CacheEpisodeAdapter adapter;
    @Override
    public void setupViews()
    {
        // Runs before the adapter exists, so the first rows and the counter are drawn from the
        // state left by resetByPid for this pid.
        CacheStatusDB.getInstance().resetByPid(pid);
        adapter = new CacheEpisodeAdapter();
        episodesListView.setAdapter(adapter);
        episodesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes episodes directly; the toggle is keyed by episode id, with
                // the title and pid passed along.
                CacheStatusDB.getInstance().toggleTask(episodes.get(i).getId(),episodes.get(i).getTitle(),pid);
                // The count is refreshed before the redraw, so the button label and the row colors
                // reflect the same database state.
                refreshCacheCount();
                adapter.notifyDataSetChanged();
            }
        });

        // Both header views only forward to cacheListener; if no listener is set, a tap does
        // nothing.
        mMovieDetailTvResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cacheListener != null)
                    cacheListener.onResolutionClick();
            }
        });
        mMovieDetailLvCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cacheListener != null)
                    cacheListener.onCacheListClick();
            }
        });


        // Draws the start-cache label once when the dialog opens, before any tap.
        refreshCacheCount();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dialog_cache_variety_episodes;
    }

    private void refreshCacheCount()
    {
        // Always passes true, so the label depends only on the downloading count from
        // CacheStatusDB.
        int i = CacheStatusDB.getInstance().countDownloading();
        updateCacheButton(true,i);

    }


    /**
     * With isVariaty true and a positive count the label turns blue and the count is appended, so
     * 3 gives the start_cache_desc text followed by (3). A count of zero or less, or isVariaty
     * false, shows the plain label in black20.
     */
    public void updateCacheButton(boolean isVariaty,int downloadingNum){
        if(isVariaty){

            if(downloadingNum>0){//缓存按钮可用
                showCachingText(downloadingNum);
            }else{//缓存按钮不可用
                showDefaultCacheText();
            }

        }else{
            showDefaultCacheText();
        }
    }

    private void showCachingText(int cachingNum){
        settingCacheTvRight.setTextColor(getResources().getColor(R.color.blue));
        settingCacheTvRight.setText(getString(R.string.start_cache_desc) + "(" + cachingNum + ")");
    }

    private void showDefaultCacheText(){
        settingCacheTvRight.setTextColor(getResources().getColor(R.color.black20));
        settingCacheTvRight.setText(getString(R.string.start_cache_desc));
    }

    /**
     * Bound to the left header view; it calls startTask for every episode instead of the
     * toggleTask used by a row click.
     */
    @OnClick(R.id.setting_cache_tv_left)
    void selectAll(){
        cacheAllEpisodes();
    }
    @OnClick(R.id.setting_cache_tv_right)
    void startCache(){
        // Without a network only a toast is shown; the listener is not called and the dialog stays
        // open.
        if(NetworkUtils.isNetworkAvailable(getActivity())){//可用
            if(cacheListener != null)
                cacheListener.onStartCache();
            // The listener is told first, then pauseByPid runs for this pid and the dialog is
            // dismissed.
            CacheStatusDB.getInstance().pauseByPid(pid);
            dismiss();
        }else{//不可用
            ToastUtils.show("网络不可用");
        }
    }

    private void cacheAllEpisodes(){
        // Every episode is written first, and the count and list are refreshed once after the
        // loop, not once per episode.
        for(int i = 0;i < episodes.size();i ++){
            CacheStatusDB.getInstance().startTask(episodes.get(i).getId(),episodes.get(i).getTitle(),pid);
        }
        refreshCacheCount();
        adapter.notifyDataSetChanged();
    }

    private class CacheEpisodeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count comes from totalCount while getView reads episodes, so totalCount must
            // not exceed the list size.
            return totalCount;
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
            // Rows may be recycled, so each branch below sets the background, the text color and
            // the icon visibility, and no earlier episode's look carries over.
            if(view == null)
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_variety_episodes_cache_list_view, viewGroup, false);
            Episode episode = episodes.get(i);
            TextView tv = (TextView) view.findViewById(R.id.tv_episode);
            tv.setText(formatEpisodeTitle(episode.getEpisodeIndex(), episode.getTitle()));
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.rl_cache_status);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_caching);
            // An active task takes priority over a paused one: such a row is highlighted with
            // white text and no icon. Only paused episodes show the caching icon.
            if(CacheStatusDB.getInstance().hasActiveTask(episode.getId())){
                ll.setBackgroundResource(R.drawable.video_detail_cache_item_select);
                tv.setTextColor(getResources().getColor(R.color.white));
                iv.setVisibility(View.GONE);
            }else if(CacheStatusDB.getInstance().isPaused(episode.getId())){
                ll.setBackgroundResource(R.drawable.video_detail_cache_item_default);
                tv.setTextColor(getResources().getColor(R.color.black87));
                iv.setVisibility(View.VISIBLE);
            }else{
                ll.setBackgroundResource(R.drawable.video_detail_cache_item_default);
                tv.setTextColor(getResources().getColor(R.color.black87));
                iv.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * The first eight characters of startTime become groups of four, two and two joined by
         * hyphens, then a full-width colon and the title: 12345678 and Intro give
         * 1234-56-78：Intro. Shorter values are joined to the title unchanged, and characters after
         * the eighth are dropped.
         */
        private String formatEpisodeTitle(String startTime, String title){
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
