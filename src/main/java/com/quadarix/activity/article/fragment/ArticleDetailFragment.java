/*
 * Shows one article. When the view is created, it downloads the article detail and the user's
 * praise record in parallel, then merges them off the main thread into a parsed ArticleContent. On
 * the main thread it fills the adapter, toolbar and share data, or shows an offline hint or an
 * error view. The toolbar fades in as the list scrolls and holds the favorite, share and back
 * actions; favoriting first requires a login. A touch state machine stretches the header image
 * while the list is at its top and animates it back on release. postItem must be set through
 * setPostItem, or restored from saved state, before the view is created.
 */
package com.quadarix.activity.article.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.R;
import com.quadarix.activity.article.adapter.ArticleDetailAdapter;
import com.quadarix.activity.article.htmlparser.ArticleCache;
import com.quadarix.activity.article.htmlparser.HtmlSpanParser;
import com.quadarix.base.helper.LoginFragment;
import com.quadarix.base.player.MetisVideoPlayerPool;
import com.quadarix.component.DividerItemDecoration;
import com.quadarix.component.share.ShareDialog;
import com.quadarix.component.share.ShareInfo;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.model.ArticlePraise;
import com.quadarix.model.PostItem;
import com.quadarix.model.article.ArticleContent;
import com.quadarix.model.article.ArticleParagraph;
import com.quadarix.network.HttpResult;
import com.quadarix.network.api.article.ArticleApiProvider;
import com.quadarix.network.api.user.UserDataApi;
import com.quadarix.wrapper.Markers;
import com.quadarix.widget.AspectRatioForegroundRelativeLayout;
import com.quadarix.widget.TransparentToolBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zenrevo.utils.DisplayUtils;
import com.zenrevo.utils.ListUtils;
import com.zenrevo.utils.NetworkUtils;
import com.zenrevo.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleDetailFragment extends Fragment {

    /**
     * Bundle key under which postItem survives recreation; written in onSaveInstanceState and read
     * back in onViewCreated.
     */
    private static final String KEY_POST_ITEM = "KeyPostItem";

    /**
     * Like count shown in the toolbar. It is set from the praise response, raised to 1 in
     * setupToolbar for a favorited article with no count, and moved by one on each favorite
     * toggle.
     */
    private int likeCount = 0;
    /**
     * Pixels of scroll over which the toolbar changes from transparent to opaque. It stays 0 until
     * setupToolbar runs, and the scroll listener skips updates while it is 0 so it never divides
     * by zero.
     */
    private int scrollRange = 0;

    @BindView(R.id.toolbar)
    protected TransparentToolBar toolbar;
    @BindView(R.id.article_detail_recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.error_view)
    ViewStubCompat errorView;
    @BindView(R.id.article_offline_hint)
    TextView articleOfflineHint;

    private ArticleDetailAdapter adapter;
    private PostItem postItem;
    private ShareInfo shareInfo;
    /**
     * The running load, kept so onDestroyView can unsubscribe and stop results from reaching a
     * destroyed view.
     */
    private Subscription subscription;

    /**
     * Whether the current user has favorited this article; read in refreshFavoriteState and
     * flipped in toggleFavorite.
     */
    boolean favorited;

    /**
     * Returns a bare instance; the caller must still call setPostItem before the fragment's view
     * is created.
     */
    public static ArticleDetailFragment newInstance() {
        return new ArticleDetailFragment();
    }

    public void setPostItem(PostItem item){
        postItem = item;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marker events are received only between onStart and onStop; see onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // postItem arrives through a setter, not the arguments bundle, so it is saved here for
        // onViewCreated to restore.
        outState.putSerializable(KEY_POST_ITEM, postItem);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // On recreation the saved item replaces whatever setPostItem gave; on a first creation
        // postItem must already be set.
        if (savedInstanceState != null) {
            postItem = (PostItem) savedInstanceState.getSerializable(KEY_POST_ITEM);
        }
        adapter = new ArticleDetailAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = (int) getResources().getDimension(R.dimen.article_detail_item_divider);
        recyclerView.addItemDecoration(new DividerItemDecoration(space));
        // Drives the pull-to-stretch header; see touchListener.
        recyclerView.setOnTouchListener(touchListener);
        // The adapter is not attached here; showArticle attaches it once the article has been set.
        loadArticle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only if loadArticle never ran; unsubscribing drops any pending success or error
        // callback.
        if(subscription != null) {
            subscription.unsubscribe();
        }
    }

    @hugo.weaving.DebugLog
    private void loadArticle() {
        // Dereferences postItem, so a fragment shown without setPostItem or saved state fails
        // here.
        String sid = postItem.getSid();
        Observable detailObservable = ArticleApiProvider.getArticleApi().getArticleDetail(sid);
        Observable praiseObservable = UserDataApi.getService().getArticlePraise(sid);
        // Zip waits for both responses. An error from the praise stream becomes a null value,
        // while an error from the detail stream ends the whole stream in DetailErrorAction. The
        // zip function, and with it the HTML parsing, runs before observeOn and so off the main
        // thread; only the success and error actions run on the main thread.
        subscription = Observable.zip(detailObservable, praiseObservable.onErrorReturn(ArticleErrorToNullFunc.getInstance()), DetailZipFunc.create(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DetailSuccessAction.create(this), DetailErrorAction.create(this), NoOpAction.getInstance());
    }

    // A failed praise request is passed on as null so that the article still loads
    static List emptyOnError(Throwable throwable) {
        return null;
    }

    /**
     * Stores the like count as a side effect, then takes the first article of the detail response
     * and parses its HTML. The thrown 'no data' message is what showError looks for when it
     * chooses the offline hint over the generic error view.
     */
    final ArticleContent parseDetailResponse(HttpResult httpResult, List<ArticlePraise> praises) {
        if(!ListUtils.isEmpty(praises)) {
            // Only the first praise entry is read. A null or empty list gives a count of 0.
            likeCount = praises.get(0).getPraiseTime();
        } else {
            likeCount = 0;
        }
        List<ArticleContent> articles = (List<ArticleContent>)httpResult.getData();
        if(ListUtils.isEmpty(articles)) {
            throw new IllegalArgumentException("no data");
        }
        ArticleContent article = articles.get(0);
        article = parseArticleHtml(article);
        return article;
    }

    /**
     * Main-thread success path. refreshFavoriteState must run before setupToolbar, which reads
     * favorited, and the adapter gets the article before bindAdapter attaches it to the list.
     */
    final void showArticle(ArticleContent article) {
        refreshFavoriteState();
        setupToolbar();
        adapter.setArticle(article);
        shareInfo = new ShareInfo(article.getBase().getSid(), article.getBase().getTitle(), article.getShareInfo().getShareUrl(),
                article.getShareInfo().getContent(), article.getShareInfo().getIcon());
        bindAdapter();
    }

    final void showError(Throwable throwable) {
        // Matches the IllegalArgumentException from parseDetailResponse, whose toString is the
        // class name, a colon and 'no data'. Any other failure, such as a network error, makes the
        // error view stub visible instead.
        if(throwable.toString().contains("no data")) {
            articleOfflineHint.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Completion callback of the load, reached through NoOpAction; success and error are handled
     * by their own actions.
     */
    static void doNothing() {
    }

    @hugo.weaving.DebugLog
    private ArticleContent parseArticleHtml(ArticleContent article) {
        ArticleCache cache = ArticleCache.getInstance();
        ArticleContent contentOfCache = cache.get(article.getBase().getSid());
        if(contentOfCache != null) {
            article = contentOfCache;
        } else {
            HtmlSpanParser parser = new HtmlSpanParser(getContext().getApplicationContext());
            for(ArticleParagraph paragraph : article.getParagraphs()) {
                if("text".equals(paragraph.getType())) {
                    paragraph.setText(parser.parse(paragraph.getContent()));
                }
            }
            cache.put(article);
        }
        return article;
    }

    private void bindAdapter() {
        recyclerView.setAdapter(adapter);
    }

    private void refreshFavoriteState() {
        favorited = UserDataApi.isArticleFavorited(postItem.getSid());
        toolbar.setFavorite(favorited);
    }

    private void setupToolbar(){
        // A favorited article never shows fewer than one like: a count of 0 or below with
        // favorited true becomes 1.
        if(likeCount <= 0 && favorited) {
            likeCount = 1;
        }
        toolbar.showShareButton();
        toolbar.setLikeCount(likeCount);
        toolbar.setFavoriteType(3);
        // Reads the action bar height from the app theme; the TypedArray is recycled right after
        // the read.
        TypedArray actionBarSize = getActivity().getTheme().obtainStyledAttributes(R.style.AppTheme_Base, new int[] {android.R.attr.actionBarSize});
        int actionBarHeight = actionBarSize.getDimensionPixelOffset(0, 0);
        actionBarSize.recycle();

        int width = DisplayUtils.getScreenWidth(getActivity());
        // Header height for a full-width 16:9 image. For example, a 1080 px wide screen gives 1080
        // / 1.777… = 607 px, and with a 168 px action bar scrollRange becomes 439.
        int height = (int) (width / ASPECT_RATIO);
        scrollRange = height - actionBarHeight;
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollRange != 0) {
                    // Transparency is the scroll offset divided by scrollRange: with scrollRange
                    // 439, a 219 px offset gives about 0.5. Beyond the range the value keeps
                    // growing past 1.
                    toolbar.setTransparency((float)recyclerView.computeVerticalScrollOffset()/scrollRange);
                }
            }
        });

        // Made visible only on the success path; showError never touches the toolbar.
        toolbar.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.toolbar_favorite)
    protected void favorite() {
        // A network type of 0 is treated as no connection: a toast is shown and no login or toggle
        // happens.
        if(NetworkUtils.getNetworkType(getContext()) == 0) {
            ToastUtils.show("无网络连接");
            return;
        }
        // toggleFavorite runs through FavoriteToggleCallback once the user is logged in.
        LoginFragment.requireLogin(getActivity(), FavoriteToggleCallback.create(this));
    }

    /**
     * The toolbar and like count change first, then the API is called, and favorited flips last,
     * so the branch taken reflects the state before the tap. For example, a favorited article with
     * 5 likes shows 4 and becomes unfavorited.
     */
    final void toggleFavorite() {
        if(postItem == null) {
            return;
        }
        if (favorited) {
            //提交取消收藏
            toolbar.setFavorite(false);
            toolbar.setLikeCount(--likeCount);
            UserDataApi.removeFavoriteArticle(AccountManager.getInstance().getAccountInfo(), postItem.getSid());
            // Tracking keys and values are parallel arrays, matched by index.
            Tracker.trackEvent("collect", "cancel", new String[]{"collectType", "collectSid"}, new String[]{"article", postItem.getSid()});
        } else {
            //提交收藏
            toolbar.setFavorite(true);
            toolbar.setLikeCount(++likeCount);
            UserDataApi.addFavoriteArticle(AccountManager.getInstance().getAccountInfo(), postItem);
            Tracker.trackEvent("collect", "ok", new String[]{"collectType", "collectSid"}, new String[]{"article", postItem.getSid()});
        }
        favorited = !favorited;
    }

    @OnClick(R.id.toolbar_share)
    protected void share() {
        if(postItem == null) {
            return;
        }
        // Uses the shareInfo built in showArticle; the dialog is tagged with ShareInfo's class
        // name in the activity's fragment manager.
        ShareDialog.newInstance(shareInfo).showDialog(getActivity().getSupportFragmentManager(), ShareInfo.class.getName());
    }

    @OnClick(R.id.toolbar_back)
    protected void onBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page pauses every video in the shared player pool; becoming visible does
        // nothing.
        if(!isVisibleToUser) {
            MetisVideoPlayerPool.getInstance().pauseAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Markers.Marker marker) {
        // Any marker event redraws every row.
        adapter.notifyDataSetChanged();
    }

    /**
     * 下拉时让header大小复原的state变量
     */
    private float touchDownY;
    /**
     * Y of the previous touch event. STATE_ARMED compares against it to detect an upward move, and
     * it is updated at the end of every onTouch call.
     */
    private float lastTouchY;
    /**
     * Header height captured when arming; the header grows from this size and animates back to it.
     */
    private int originalHeight;
    /**
     * Fetched lazily from the adapter on touch; while it stays null, touches are not handled.
     */
    private AspectRatioForegroundRelativeLayout headerLayout;

    /**
     * IDLE waits for the list to reach its top, ARMED waits for the direction of the next move,
     * PULLING resizes the header, and SETTLING ignores input until the shrink animation ends.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_ARMED = 1;
    private static final int STATE_PULLING = 2;
    private static final int STATE_SETTLING =3;
    /**
     * Width to height of the header image, used for scrollRange in setupToolbar.
     */
    private static final float ASPECT_RATIO = 16f / 9f;
    private int touchState = STATE_IDLE;

    /**
     * 实现下拉时图片跟着放大的效果
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the list scroll normally; only a downward pull that resizes the
            // header consumes the event.
            if(headerLayout == null) {
                headerLayout = adapter.getHeaderLayout();
            }
            if(headerLayout == null || recyclerView == null) {
                return false;
            }
            boolean ret = false;
            float touchY = event.getY();
            switch (touchState) {
                case STATE_IDLE:
                    // Arms only when the list is scrolled fully to the top; the arming event
                    // itself is never consumed.
                    if(recyclerView.computeVerticalScrollOffset() == 0) {
                        touchState = STATE_ARMED;
                        touchDownY = touchY;
                        originalHeight = headerLayout.getHeight();
                    }
                    break;
                case STATE_ARMED:
                    // An upward move, a lift or a cancel disarms; any other event, including a
                    // move with no change, starts a pull.
                    if(touchY < lastTouchY || event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchState = STATE_IDLE;
                    } else {
                        touchState = STATE_PULLING;
                    }
                    break;
                case STATE_PULLING:
                    if(event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Half the finger distance is added to the header: a 200 px drag on a 600
                        // px header makes it 700 px.
                        if(touchY > touchDownY) {
                            headerLayout.getLayoutParams().height = (int) (originalHeight +
                                    (touchY - touchDownY) / 2);
                            headerLayout.requestLayout();
                            ret = true;
                        } else if(touchY == touchDownY){
                            touchState = STATE_ARMED;
                        }
                    } else if(event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Shrinks from the current height back to the armed height; STATE_SETTLING
                        // blocks new pulls until onAnimationEnd resets the state to IDLE.
                        animateHeight(headerLayout, headerLayout.getHeight(), originalHeight);
                        touchState = STATE_SETTLING;
                    }
                    break;
                case STATE_SETTLING:
                    break;
            }
            lastTouchY = touchY;
            return ret;
        }
    };

    /**
     * 缩小效果的动画
     */
    private void animateHeight(final View view,int from, int to) {
        // The values 1 to 100 are not read; only the animated fraction drives IntEvaluator between
        // from and to. For example, from 700 to 600 at fraction 0.5 gives 650.
        ValueAnimator set = ValueAnimator.ofInt(1, 100);
        set.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator evaluator = new IntEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                view.getLayoutParams().height = evaluator.evaluate(fraction, from, to);
                view.requestLayout();
            }
        });
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Ends the settle phase so the next touch can arm again.
                touchState = STATE_IDLE;
            }
        });
        set.setDuration(150).start();
    }
}
