/*
 * Runs a combined search for one keyword and shows its video and article results. The key arrives
 * through newInstance arguments and is replaced by saved state after recreation. requestSearch
 * encodes the key, cancels any earlier call and switches between a progress bar, the results and
 * an empty view. Only the newest call updates the views, and onDestroyView cancels it. While
 * registered on the default EventBus, the fragment opens the activity named by a
 * SearchResultEvent, passing the current key and result count.
 */
package com.quadarix.activity.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.activity.search.fragment.component.SearchResultArticle;
import com.quadarix.activity.search.fragment.component.SearchResultVideo;
import com.quadarix.model.PostItem;
import com.quadarix.model.SearchResult;
import com.quadarix.model.VideoItem;
import com.quadarix.network.RetrofitCallback;
import com.quadarix.network.api.exception.StatusErrorException;
import com.quadarix.network.api.search.SearchApiFactory;
import com.zenrevo.utils.ListUtils;

import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;

public class SearchResultFragment extends Fragment {
    /**
     * Instances should come from newInstance, because onCreate reads the arguments without a null
     * check.
     */
    public static final String SEARCH_KEY_ARGUMENT = "ARGUMENT_KEY";
    private static final String SAVED_SEARCH_KEY = "SearchKey";
    private static final String TAG = SearchResultFragment.class.getSimpleName();

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.search_result_content)
    View searchResultContent;
    @BindView(R.id.search_tv_empty)
    View mEmptyView;
    @BindView(R.id.search_video_content)
    SearchResultVideo searchVideoContent;
    @BindView(R.id.search_article_content)
    SearchResultArticle searchArticleContent;
    @BindView(R.id.divider)
    View divider;

    private Call<SearchResult> searchCall;
    private String searchKey;

    public static SearchResultFragment newInstance(String argumentKey) {
        SearchResultFragment instance = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_KEY_ARGUMENT, argumentKey);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and again in onViewCreated when needed, because onDestroyView
        // unregisters while the fragment itself can live on and get a new view.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        searchKey = getArguments().getString(SEARCH_KEY_ARGUMENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // After recreation the saved key wins over the argument, so a key set later through
        // requestSearch survives.
        if (savedInstanceState != null) {
            searchKey = savedInstanceState.getString(SAVED_SEARCH_KEY);
            timber.log.Timber.d("searchKey = %s", searchKey);
        }
        requestSearch(searchKey);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_SEARCH_KEY, searchKey);
    }

    public void requestSearch(final String key) {
        timber.log.Timber.d("requestSearch,key = %s", key);
        if (!TextUtils.isEmpty(key)) {
            searchKey = key;
            // false shows the progress bar and hides both the results and the empty view until a
            // response arrives.
            setLoading(false);
            // The key is URL-encoded, then Base64-encoded without line breaks before it goes to
            // the API; an empty or null key makes requestSearch do nothing.
            String encodeKey = Base64.encodeToString(URLEncoder.encode(searchKey).getBytes(), Base64.NO_WRAP);
            // A pending search for an earlier key is cancelled first.
            if (searchCall != null) {
                searchCall.cancel();
            }
            final Call<SearchResult> call = SearchApiFactory.getApi().searchGather(encodeKey);
            // Stored so the next request or onDestroyView can cancel it; the callbacks check their
            // own call, not this field.
            searchCall = call;
            call.enqueue(new RetrofitCallback<SearchResult>() {
                @Override
                public void onSuccess(SearchResult response) {
                    // A response for a cancelled call is dropped, so an older search cannot
                    // overwrite newer results.
                    if (call.isCanceled()) return;
                    List<VideoItem> videos = response.getVideos();
                    List<PostItem> articles = response.getArticles();
                    // The divider between sections shows only when both videos and articles are
                    // non-empty.
                    divider.setVisibility(ListUtils.isEmpty(videos) || ListUtils.isEmpty(articles) ? View.GONE : View.VISIBLE);
                    searchVideoContent.showResults(response.getVideoCount(), videos);
                    searchArticleContent.showResults(response.getArticleCount(), articles);
                    setLoading(true);
                }

                @Override
                public void onError(Throwable t) {
                    if (call.isCanceled()) return;
                    setLoading(true);
                    if (t instanceof StatusErrorException) {
                        // A status of "404" means no results and shows the empty view; other
                        // status errors leave the results area visible with whatever it held.
                        // Non-status errors show a toast if the fragment is still attached.
                        if (((StatusErrorException) t).getStatus().getStatus().equals("404")) {
                            showEmpty();
                        }
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.search_net_error, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    private void setLoading(boolean loaded) {
        // Returns without change when the views are not bound.
        if (progressBar == null || searchResultContent == null) return;
        progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
        searchResultContent.setVisibility(loaded ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        if(progressBar == null || searchResultContent == null) return;
        progressBar.setVisibility(View.GONE);
        searchResultContent.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the activity named by the event, passing the current search key as search_key and the
     * event's count as search_result_number.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(SearchResultEvent event) {
        if (getActivity() == null || event == null) return;
        Intent intent = new Intent(getActivity(), event.getActivityClass());
        intent.putExtra("search_key", searchKey);
        intent.putExtra("search_result_number", event.getResultNumber());
        getActivity().startActivity(intent);
    }

    /**
     * Carries the activity class to open and the result count that activity receives.
     */
    public static class SearchResultEvent {
        private Class<? extends Activity> activityClass;
        private int resultNumber;

        public SearchResultEvent(Class<? extends Activity> activityClass, int resultNumber) {
            this.activityClass = activityClass;
            this.resultNumber = resultNumber;
        }

        public int getResultNumber() {
            return resultNumber;
        }

        public Class<? extends Activity> getActivityClass() {
            return activityClass;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps callbacks from touching views after they are destroyed, since the
        // callbacks return early for cancelled calls.
        if (searchCall != null) {
            searchCall.cancel();
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
