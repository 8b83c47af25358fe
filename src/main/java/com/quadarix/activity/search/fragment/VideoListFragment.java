/*
 * Shows videos matching a search key in a three-column grid, loaded in one request. The key comes
 * from newInstance arguments or, after recreation, from saved state. onViewCreated sets up the
 * grid and adapter and starts loadVideos when a key is known. loadVideos shows the progress view,
 * encodes the key and puts the response into the adapter.
 */
package com.quadarix.activity.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;
import butterknife.BindView;

import com.quadarix.activity.R;
import com.quadarix.activity.search.adapter.SearchVideoGridAdapter;
import com.quadarix.component.GridSpacingItemDecoration;
import com.quadarix.fragment.base.LoadingFragment;
import com.quadarix.model.VideoListResponse;
import com.quadarix.network.RetrofitCallback;
import com.quadarix.network.api.search.SearchApiFactory;

import java.net.URLEncoder;

public class VideoListFragment extends LoadingFragment {
    private static final int SPAN_COUNT = 3;
    /**
     * Large page size so one request returns the results; pageIndex stays 0 in this class, so only
     * the first page is requested.
     */
    private static final int PAGE_SIZE = 500;
    private String searchKey;
    private static final String SAVED_SEARCH_KEY = "KeySearchKey";

    @BindView(R.id.grid_video_list)
    RecyclerView gridVideoList;
    @BindDimen(R.dimen.grid_video_list_v_divider)
    int vDivider;
    @BindDimen(R.dimen.grid_video_list_h_divider)
    int hDivider;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    /**
     * onCreate() reads this key on first creation; a fragment from newInstance() has none and
     * waits for loadVideos.
     */
    public static VideoListFragment newInstance(String key) {
        VideoListFragment instance = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("search_key", key);
        instance.setArguments(args);
        return instance;
    }

    private int pageIndex = 0;
    private SearchVideoGridAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins after recreation, keeping the key used before; with no arguments the
        // key stays null and nothing loads until loadVideos is called.
        if (savedInstanceState == null) {
            searchKey = getArguments() == null ? null : getArguments().getString("search_key");
        } else {
            searchKey = savedInstanceState.getString(SAVED_SEARCH_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridVideoList.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
        // Spacing comes in pixels from the bound dimensions and uses the same span count as the
        // layout manager, so both must change together.
        gridVideoList.addItemDecoration(new GridSpacingItemDecoration(hDivider, vDivider, SPAN_COUNT));
        adapter = new SearchVideoGridAdapter();
        gridVideoList.setAdapter(adapter);
        if (searchKey != null) {
            loadVideos(searchKey);
        }
    }


    public void loadVideos(String searchKey) {
        showProgress();
        // Same encoding as the combined search: URL-encode, then Base64 without line breaks. The
        // key passed in is not stored in the field, so onSaveInstanceState does not save it.
        String encodeKey = Base64.encodeToString(URLEncoder.encode(searchKey).getBytes(), Base64.NO_WRAP);
        SearchApiFactory.getApi().searchVideo(encodeKey, pageIndex, VideoListFragment.PAGE_SIZE).enqueue(new RetrofitCallback<VideoListResponse>() {
            @Override
            public void onSuccess(VideoListResponse response) {
                // Replaces the adapter's whole list with this response.
                adapter.setVideos(response.getVideos());
                showContent();
            }

            @Override
            public void onError(Throwable t) {
                // Failure also calls showContent, leaving the adapter's earlier list in place.
                showContent();
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_SEARCH_KEY, searchKey);
    }
}
