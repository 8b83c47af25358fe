/*
 * Shows one programme's detail page and routes its actions. onCreate binds the views, registers
 * for EventBus events and binds MoreDeviceService to find TV devices. It then wires the scroll
 * view, header, poster list and bottom tab to one another before loadDetail fetches the programme.
 * initSubject fills the views and stores detail, which every play, cast, cache and favourite
 * handler needs, so each of them returns early while it is null. Programmes without episodes play,
 * cast or cache their media files directly; others open an episode dialog that calls back into
 * onEpisodeSelected or the cache callbacks. A DetailRefreshEvent reloads the page, and onDestroy
 * releases everything onCreate acquired.
 */
package com.quadarix.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.cache.CachedActivity;
import com.quadarix.activity.cache.realm.CacheStatusDB;
import com.quadarix.activity.cache.realm.DatabaseManager;
import com.quadarix.adapter.DetailAdapter;
import com.quadarix.adapter.TrailerItemAdapter;
import com.quadarix.base.helper.LoginFragment;
import com.quadarix.base.helper.storage.PlayHistoryStore;
import com.quadarix.base.helper.storage.PlayRecordStore;
import com.quadarix.image.ImageLoader;
import com.quadarix.model.CachedImage;
import com.quadarix.model.PhotoListInfo;
import com.quadarix.model.video.Episode;
import com.quadarix.model.video.MediaFiles;
import com.quadarix.model.video.VideoDetail;
import com.quadarix.model.video.VideoMetadata;
import com.quadarix.moredevice.bean.DeviceItem;
import com.quadarix.moredevice.service.MoreDeviceService;
import com.quadarix.network.HttpResultFunc;
import com.quadarix.network.api.program.ProgramApi;
import com.quadarix.network.api.user.UserDataApi;
import com.quadarix.player.PlayerActivity;
import com.quadarix.ui.fragment.dialog.DeviceListDialogFragment;
import com.quadarix.widget.ResolutionDialog;
import com.quadarix.widget.EpisodesCacheDialog;
import com.quadarix.widget.EpisodesDialog;
import com.quadarix.widget.MovieDetailHeaderFrameLayout;
import com.quadarix.widget.MovieDetailInRecyclerView;
import com.quadarix.widget.MovieDetailRootRelativeLayout;
import com.quadarix.widget.MovieDetailScrollView;
import com.quadarix.widget.SlideBottomTabRelativeLayout;
import com.quadarix.widget.TransparentToolBar;
import com.zenrevo.utils.ListUtils;
import com.zenrevo.utils.NetworkUtils;
import com.zenrevo.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Detail page of one programme (sid): posters, description, trailers, play, play on TV, favourite
 * and offline cache.
 */
public class VideoDetailActivity extends AppCompatActivity
        implements EpisodesDialog.EpisodeSelectListener, EpisodesCacheDialog.CacheListener {
    /**
     * Extra under which start passes the programme sid; onCreate reads it back into sid.
     */
    public static final String SID_KEY = "sid_key";
    /**
     * Play targets handed to EpisodesDialog and returned in onEpisodeSelected, where they decide
     * between the local player and pushToTv.
     */
    private static final int PLAY_LOCAL = 0;
    private static final int PLAY_TV = 1;

    /**
     * View fields filled by ButterKnife.bind in onCreate, which must run before any of them is
     * used.
     */
    MovieDetailInRecyclerView movieDetailRclIn;
    MovieDetailHeaderFrameLayout movieDetailFlTops;
    TextView movieDetailDesc;
    MovieDetailRootRelativeLayout videoDetailRoot;
    MovieDetailScrollView movieDetailScroll;
    SlideBottomTabRelativeLayout movieDetailBottomTab;
    ImageView topImage;
    ImageView smallPoster;
    TextView videoTitle;
    RatingBar ratingBar;
    TextView videoLevel;
    LinearLayout detailDescType;
    TextView videoDirector;
    TextView videoActor;
    View noTrailerLabel;
    View trailerLabel;
    RecyclerView trailerRecyclerView;
    ViewGroup videoDetailContainer;
    View clickFrame;
    ImageView playLocalBtn;
    ImageView playToTvBtn;
    TransparentToolBar toolbar;
    ImageView movieDetailIvCache;
    /**
     * Colour ints set by the view binder from resources and theme; expandDesc switches the
     * description text between them.
     */
    int black87;
    int black40;

    private Unbinder unbinder;
    /**
     * The running detail request; loadDetail cancels it before starting another, and onDestroy
     * cancels it.
     */
    private Subscription subscription;
    private String sid;
    /**
     * Null until the first successful load; the action handlers return early while it is null.
     */
    private VideoDetail detail;
    /**
     * Local copy of the favourite state, read from UserDataApi on each load and flipped by
     * toggleFavorite.
     */
    private boolean favorited;
    /**
     * Last chosen cache resolution. Every new ResolutionDialog starts on it and onStartCache uses
     * it for new tasks, so the choice carries over between dialogs.
     */
    private String resolution = "sd";
    /**
     * The dialog currently or last shown; onResolutionChosen and startCaching dismiss it.
     */
    private ResolutionDialog resolutionDialog;
    /**
     * Device list returned by the binder when the service connects. It stays null until then,
     * which pushToTv treats as no devices.
     */
    private List<DeviceItem> devices;
    private MoreDeviceService.DeviceBinder deviceBinder;
    /**
     * Connection for MoreDeviceService, bound in onCreate with BIND_AUTO_CREATE and unbound in
     * onDestroy.
     */
    private final ServiceConnection deviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The instanceof check keeps a binder of another type from being cast. On connect the
            // device list is taken and a device search is started.
            if (service instanceof MoreDeviceService.DeviceBinder) {
                deviceBinder = (MoreDeviceService.DeviceBinder) service;
                devices = deviceBinder.getDevices();
                deviceBinder.startSearch();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is cleared; devices keeps the last list it held.
            deviceBinder = null;
        }
    };

    /**
     * Event posted after a programme was pushed to a TV; the detail page reloads and open players
     * close.
     */
    public static class DetailRefreshEvent {
    }

    /**
     * Entry point for callers: the sid travels in the intent under SID_KEY.
     */
    public static void start(Context context, String sid) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(SID_KEY, sid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        unbinder = ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so DetailRefreshEvent posts reach this
        // page only while it exists.
        EventBus.getDefault().register(this);
        bindService(new Intent(this, MoreDeviceService.class), deviceConnection, BIND_AUTO_CREATE);
        // Read before loadDetail, which sends it to ProgramApi.
        sid = getIntent().getStringExtra(SID_KEY);

        // Each of these views gets references to the others so their scroll handling can consult
        // one another. This needs the bound fields, so it must come after ButterKnife.bind.
        movieDetailScroll.setTopView(movieDetailFlTops);
        movieDetailScroll.setmRootView(videoDetailRoot);
        movieDetailScroll.setmTabTopView(toolbar);
        movieDetailFlTops.setScrollView(movieDetailScroll);
        movieDetailRclIn.setScrollView(movieDetailScroll);
        movieDetailRclIn.setLayoutManager(new LinearLayoutManager(this));
        videoDetailRoot.setBackRecycleView(movieDetailRclIn);
        videoDetailRoot.setmTopView(movieDetailFlTops);
        videoDetailRoot.setBottomView(movieDetailBottomTab);
        videoDetailRoot.setmTabTopView(toolbar);
        // Trailers scroll horizontally, unlike the vertical poster list.
        trailerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        loadDetail();
    }

    /**
     * Fetches the programme on the io scheduler, unwraps the response with HttpResultFunc and
     * delivers the VideoDetail on the main thread, where initSubject may touch views. Cancelling
     * the previous subscription first keeps an older response from overwriting a newer one after a
     * refresh.
     */
    private void loadDetail() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ProgramApi.createService()
                .getProgram(sid)
                .map(new HttpResultFunc<VideoDetail>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoDetail>() {
                    @Override
                    public void onNext(VideoDetail result) {
                        initSubject(result);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast is shown; the page keeps what it showed before, and detail
                        // is left unchanged.
                        ToastUtils.show("获取节目信息失败");
                    }
                });
    }

    private void initSubject(VideoDetail result) {
        // Stored before the metadata check, so detail is set even when the views stay empty.
        detail = result;
        VideoMetadata metadata = result.getMetadata();
        if (metadata == null) {
            return;
        }
        videoTitle.setText(metadata.getTitle());
        ImageLoader.getInstance().load(this, metadata.getIcon1(), smallPoster);
        List<String> stills = metadata.getStills();
        // The top image is the first still, or icon1 when there are no stills; the poster adapter
        // header below makes the same choice.
        ImageLoader.getInstance().load(this, ListUtils.isEmpty(stills) ? metadata.getIcon1() : stills.get(0), topImage);
        if (!TextUtils.isEmpty(metadata.getScore())) {
            videoLevel.setText(metadata.getScore());
            // The score is shown as text and halved for the stars, e.g. "8.6" gives a rating of
            // 4.3.
            ratingBar.setRating(Float.parseFloat(metadata.getScore()) / 2);
        }
        videoDirector.setText(join(metadata.getDirector()));
        videoActor.setText(join(metadata.getCast()));
        movieDetailDesc.setText(metadata.getIntro());

        DetailAdapter posters = new DetailAdapter();
        List<String> items = metadata.getStillItems();
        posters.setHeader(ListUtils.isEmpty(stills) ? metadata.getIcon1() : stills.get(0));
        posters.setItems(items);
        posters.setOnPosterClickListener(VideoDetailItemClickListener.create(this, items));
        movieDetailRclIn.setAdapter(posters);

        // Exactly one of the two labels is visible; the adapter is set even for an empty or null
        // trailer array.
        boolean hasTrailer = result.getTrailerFiles() != null && result.getTrailerFiles().length > 0;
        trailerLabel.setVisibility(hasTrailer ? View.VISIBLE : View.GONE);
        noTrailerLabel.setVisibility(hasTrailer ? View.GONE : View.VISIBLE);
        trailerRecyclerView.setAdapter(new TrailerItemAdapter(this, result.getTrailerFiles()));

        // Read again on every load, including reloads triggered by DetailRefreshEvent.
        favorited = UserDataApi.isVideoFavorited(sid);
        toolbar.setFavorite(favorited);
    }

    /**
     * Joins names with " / ", e.g. {"A", "B"} gives "A / B"; null gives an empty string.
     */
    private static String join(String[] names) {
        return names == null ? "" : TextUtils.join(" / ", names);
    }

    /**
     * Opens the photo viewer on the list at the given position, wrapped in a PhotoListInfo under
     * the "photo_list" extra.
     */
    void openStills(List items, int position) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("photo_list", new PhotoListInfo(items, position));
        startActivity(intent);
    }

    /**
     * Keeps the choice for the next dialog and closes the current one, if any.
     */
    void onResolutionChosen(String value) {
        resolution = value;
        if (resolutionDialog != null) {
            resolutionDialog.dismiss();
        }
    }

    /**
     * Records the resolution and closes the dialog. It then asks DatabaseManager to create a cache
     * task from the given list and the loaded detail, and tells the user that caching has started.
     */
    void startCaching(ArrayList list, String value) {
        resolution = value;
        resolutionDialog.dismiss();
        DatabaseManager.getInstance().createTaskFromVideo(value, list, detail);
        ToastUtils.show(getString(R.string.start_cache_desc));
    }

    /**
     * Removes the favourite when set, otherwise adds it with the given name and poster; after
     * either call the flag flips and the toolbar shows the new state.
     */
    void toggleFavorite(String name, String poster) {
        if (favorited) {
            UserDataApi.removeFavoriteVideo(AccountManager.getInstance().getAccountInfo(), sid);
        } else {
            UserDataApi.addFavoriteVideo(AccountManager.getInstance().getAccountInfo(), name, poster, sid, null);
        }
        favorited = !favorited;
        toolbar.setFavorite(favorited);
    }

    void clickBottomFrame() {
        // Only a collapsed root expands; in any other state the click does nothing.
        if (videoDetailRoot.getCurrentState() == MovieDetailRootRelativeLayout.STATE_COLLAPSED) {
            videoDetailRoot.expand(600);
        }
    }

    void movieDetailIvOpen() {
        movieDetailFlTops.slideIn(600);
    }

    /**
     * Toggles the view's selected state. Selected shows the full description in black87;
     * unselected limits it to three lines in black40.
     */
    void expandDesc(View v) {
        v.setSelected(!v.isSelected());
        movieDetailDesc.setMaxLines(v.isSelected() ? Integer.MAX_VALUE : 3);
        movieDetailDesc.setTextColor(v.isSelected() ? black87 : black40);
    }

    /**
     * Needs loaded detail and a network, and a network type of 0 ends here with a toast. Otherwise
     * LoginFragment.requireLogin gets a confirm listener built from this programme's title and
     * icon1.
     */
    void favorite() {
        if (detail == null) {
            return;
        }
        if (NetworkUtils.getNetworkType(this) == 0) {
            ToastUtils.show("无网络连接");
            return;
        }
        VideoMetadata metadata = detail.getMetadata();
        LoginFragment.requireLogin(this, VideoDetailConfirmListener.create(this, metadata.getTitle(), metadata.getIcon1()));
    }

    void movieDetailIvPlay() {
        if (detail == null) {
            return;
        }
        // TYPE_NONE means there is no episode list, so the media files go straight to the player.
        // Any other type opens the episode dialog for local play.
        if (detail.getEpisodeType() == VideoDetail.TYPE_NONE) {
            if (ListUtils.isEmpty(detail.getMediaFiles())) {
                ToastUtils.show("暂无播放源");
                return;
            }
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra(PlayerActivity.SOURCE_EXTRA, detail.getMediaFiles());
            intent.putExtra(PlayerActivity.TITLE_EXTRA, detail.getMetadata().getTitle());
            intent.putExtra(PlayerActivity.SID_EXTRA, sid);
            // For a single programme the sid serves as both SID and PID and as both ids given to
            // addHistory. In onEpisodeSelected the SID is the episode id instead.
            intent.putExtra(PlayerActivity.PID_EXTRA, sid);
            intent.putExtra(PlayerActivity.CONTENT_TYPE_EXTRA, detail.getMetadata().getContentType());
            // Play record and history are updated before the player starts, and only on this path.
            PlayRecordStore.getInstance().updateTime(sid);
            PlayHistoryStore.getInstance().addHistory(sid, sid, 1);
            startActivity(intent);
        } else {
            showEpisodes(PLAY_LOCAL);
        }
    }

    /**
     * Same split as movieDetailIvPlay: a programme without episodes is pushed by its own sid,
     * otherwise the episode dialog opens with PLAY_TV.
     */
    void playtoTv() {
        if (detail == null) {
            return;
        }
        if (detail.getEpisodeType() == VideoDetail.TYPE_NONE) {
            pushToTv(sid);
        } else {
            showEpisodes(PLAY_TV);
        }
    }

    /**
     * Requires loaded detail. The dialog gets all episodes, the episode type, the play target and
     * the sid, and reports the choice through onEpisodeSelected.
     */
    private void showEpisodes(int playTarget) {
        EpisodesDialog dialog = EpisodesDialog.newInstance(detail.getAllEpisodes(), detail.getEpisodeType(), playTarget, sid);
        dialog.show(getSupportFragmentManager(), EpisodesDialog.class.getName());
    }

    /**
     * With no devices found yet, it shows a toast and restarts the search if the service is
     * connected. Otherwise the device dialog gets the list, the programme sid and the asset to
     * push, which is either the sid itself or an episode id.
     */
    private void pushToTv(String assetId) {
        if (devices == null || devices.isEmpty()) {
            ToastUtils.show("未发现星云设备");
            if (deviceBinder != null) {
                deviceBinder.startSearch();
            }
        } else {
            DeviceListDialogFragment.newInstance(devices, sid, assetId, detail.getMetadata().getContentType(), "detail", 0)
                    .show(getSupportFragmentManager(), DeviceListDialogFragment.class.getName());
        }
    }

    /**
     * PLAY_TV pushes the episode. Any other target starts the player with the whole episode list
     * and this episode's index, so the player can move between episodes.
     */
    @Override
    public void onEpisodeSelected(Episode episode, int playTarget) {
        if (playTarget == PLAY_TV) {
            pushToTv(episode.getId());
            return;
        }
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra(PlayerActivity.EPISODE_LIST_EXTRA, detail.getAllEpisodes());
        intent.putExtra(PlayerActivity.EPISODE_INDEX_EXTRA, detail.getAllEpisodes().indexOf(episode));
        intent.putExtra(PlayerActivity.EPISODE_SORT_EXTRA, detail.getMetadata().getSort());
        intent.putExtra(PlayerActivity.TITLE_EXTRA, detail.getMetadata().getTitle());
        intent.putExtra(PlayerActivity.SID_EXTRA, episode.getId());
        intent.putExtra(PlayerActivity.PID_EXTRA, sid);
        intent.putExtra(PlayerActivity.CONTENT_TYPE_EXTRA, detail.getMetadata().getContentType());
        startActivity(intent);
    }

    /**
     * Without episodes, the resolution dialog caches the media files. With episodes,
     * EpisodesCacheDialog lists them; its listener methods are onResolutionClick, onCacheListClick
     * and onStartCache below.
     */
    void movieDetailIvCache() {
        if (detail == null) {
            return;
        }
        if (detail.getEpisodeType() == VideoDetail.TYPE_NONE) {
            if (ListUtils.isEmpty(detail.getMediaFiles())) {
                ToastUtils.show("暂无播放源");
                return;
            }
            initCacheDialog(detail.getMediaFiles());
        } else {
            EpisodesCacheDialog.newInstance(detail.getAllEpisodes(), detail.getEpisodeType(), sid)
                    .show(getSupportFragmentManager(), EpisodesCacheDialog.class.getName());
        }
    }

    /**
     * Each call builds a new dialog that starts on the current resolution; its listener receives
     * the files to cache.
     */
    private void initCacheDialog(ArrayList<MediaFiles> files) {
        resolutionDialog = ResolutionDialog.newInstance(resolution);
        resolutionDialog.setListener(VideoDetailSelectListener.create(this, files));
        resolutionDialog.show(resolutionDialog, getSupportFragmentManager());
    }

    @Override
    public void onResolutionClick() {
        // This dialog only changes the resolution, through VideoDetailResolutionListener to
        // onResolutionChosen; no task is created here.
        resolutionDialog = ResolutionDialog.newInstance(resolution);
        resolutionDialog.setListener(VideoDetailResolutionListener.create(this));
        resolutionDialog.show(resolutionDialog, getSupportFragmentManager());
    }

    @Override
    public void onCacheListClick() {
        startActivity(new Intent(this, CachedActivity.class));
    }

    /**
     * Episodes marked in the dialog are waiting in CacheStatusDB under this programme's sid; each
     * gets its own download task.
     */
    @Override
    public void onStartCache() {
        for (CachedImage item : CacheStatusDB.getInstance().listDownloading()) {
            // hasRecord skips entries that already have a task, so starting twice creates no
            // duplicates; each new task uses the current resolution.
            if (sid.equals(item.getLocalPath()) && !DatabaseManager.getInstance().hasRecord(item.getImageId())) {
                DatabaseManager.getInstance().fetchVideoInfo(item.getImageId(), item.getRemoteUrl(), detail, sid, resolution);
            }
        }
    }

    /**
     * Delivered on the main thread, so loadDetail and the later initSubject run where views may be
     * updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DetailRefreshEvent event) {
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled before unbinder.unbind, so a late result cannot reach
        // initSubject after the views are released; super.onDestroy comes last.
        EventBus.getDefault().unregister(this);
        unbindService(deviceConnection);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        unbinder.unbind();
        super.onDestroy();
    }
}
