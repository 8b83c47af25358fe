/*
 * Home screen with a three-tab ViewPager (discover, dailyPaper, mine) that opens on dailyPaper. A
 * fresh create may start the tutorial, starts the article fetch service, and wires the pager to
 * its indicator. It then checks for an update unless the tutorial was just shown. Tab changes set
 * the PageName source and log Tracker leave/enter pairs, and onStart/onStop log the same calls for
 * the current tab. Pager position and scroll state are posted on EventBus. Registration spans
 * onResume to onPause, so the sticky ApkInstaller event arrives on resume.
 */
package com.quadarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadarix.activity.home.HomePagerAdapter;
import com.quadarix.activity.search.SearchEntranceActivity;
import com.quadarix.activity.tool.TvGuideActivity;
import com.quadarix.activity.tutorial.TutorialActivity;
import com.quadarix.activity.upgrade.AppVersion;
import com.quadarix.activity.upgrade.install.ApkInstaller;
import com.quadarix.component.pageindicator.TabIndicator;
import com.quadarix.metis.tracking.PageName;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.network.api.upgrade.UpgradeHelper;
import com.quadarix.service.FetchTodayArticleService;
import com.quadarix.wrapper.SizeHolders.IntPairHolder;
import com.quadarix.wrapper.SizeHolders.SizeHolder;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;
import com.zenrevo.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    protected Toolbar homeToolBar;
    @BindView(R.id.home_viewpager)
    protected ViewPager homePager;
    @BindView(R.id.home_pager_indicator)
    protected TabIndicator homeIndicator;

    /**
     * Indexes tabNames, so it must stay within 0 to 2. It starts at 1, which is dailyPaper.
     */
    private int currentTabIndex = 1;
    private final String[] tabNames = {"discover", "dailyPaper", "mine"};

    private Call<AppVersion> updateCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
        // without building any UI or starting the service.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //if is not first Activity, finish current Activity
            finish();
        } else {

            // The tutorial is started on top of this screen, and the returned flag later decides
            // whether the update check runs.
            boolean isFirstLaunch = showTutorialIfFirstStart();
            setContentView(R.layout.activity_main);

            //启动抓取今天之内服务
            Intent intent = new Intent(this, FetchTodayArticleService.class);
            intent.setAction("StartFetchArticle");
            startService(intent);

            ButterKnife.bind(this);
            homeToolBar.setContentInsetsAbsolute(0,0);
            setSupportActionBar(homeToolBar);

            homePager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
            // Opens on tab 1 to match the starting currentTabIndex.
            homePager.setCurrentItem(currentTabIndex);
            // A limit of 2 from the middle page keeps all three pages alive.
            homePager.setOffscreenPageLimit(2);
            homeIndicator.setViewPager(homePager);

            homePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Position 0 leaves the PageName source as it was.
                    if (position == 1) {
                        PageName.setSource("dailyPaper");
                    } else if (position == 2) {
                        PageName.setSource("mine");
                    }
                    // Reselecting the current tab logs nothing. A move from 1 to 2 logs leave
                    // "dailyPaper" and then enter "mine", and currentTabIndex is updated between
                    // the two calls.
                    if (position != currentTabIndex) {
                        String previousTab = tabNames[currentTabIndex];
                        Tracker.leavePage(previousTab, "interview", "exit", new String[]{"interviewType"}, new String[]{previousTab});
                        currentTabIndex = position;
                        String newTab = tabNames[currentTabIndex];
                        Tracker.enterPage(newTab, "interview", "enter", new String[]{"interviewType"}, new String[]{newTab});
                    }
                    // The SizeHolder carries the selected position, and it is posted even when the
                    // tab did not change.
                    EventBus.getDefault().post(new SizeHolder(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The IntPairHolder pairs the scroll state with the pager's current item.
                    EventBus.getDefault().post(new IntPairHolder(state,homePager.getCurrentItem()));
                }
            });

            // On a first launch, no update check is started.
            if (!isFirstLaunch) {
                checkForUpdate();
            }
        }
    }

    private static final String FIRST_START_KEY = "SP_KEY_IS_FIRST_START";
    private boolean showTutorialIfFirstStart() {
        // A missing key defaults to true and counts as a first start. false is written right after
        // the tutorial starts, so it shows only until the stored value exists.
        boolean isFirstStart = Hawk.get(FIRST_START_KEY, true);
        if (isFirstStart) {
            startActivity(new Intent(this, TutorialActivity.class));
            Hawk.put(FIRST_START_KEY, false);
        }
        return isFirstStart;
    }

    @OnClick({R.id.home_pager_iv_search, R.id.home_pager_iv_tv})
    protected void onclick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.home_pager_iv_search) {
            startActivity(new Intent(this, SearchEntranceActivity.class));
        } else if (viewId == R.id.home_pager_iv_tv) {
            openTvGuide();
        }
    }

    private void openTvGuide() {
        // Only network type 1 opens TvGuideActivity; any other type shows the tv_guide_need_wifi
        // toast.
        if (NetworkUtils.getNetworkType(this) == 1) {
            startActivity(new Intent(this, TvGuideActivity.class));
        } else {
            Toast.makeText(this, getString(R.string.tv_guide_need_wifi), Toast.LENGTH_SHORT).show();
        }
    }

    public void checkForUpdate() {
        // The call is kept so onDestroy can cancel it.
        updateCall = UpgradeHelper.checkUpgrade(getApplication(), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies onPageSelected's source mapping when the screen comes back into view; index 0
        // leaves the source unchanged.
        if (currentTabIndex == 1) {
            PageName.setSource("dailyPaper");
        } else if (currentTabIndex == 2) {
            PageName.setSource("mine");
        }
        // Pairs with the leavePage in onStop, so each visible stretch of a tab gets one enter and
        // one leave.
        Tracker.enterPage(tabNames[currentTabIndex],"interview","enter",new String[]{"interviewType"},new String[]{tabNames[currentTabIndex]});
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tracker.leavePage(tabNames[currentTabIndex],"interview","exit",new String[]{"interviewType"},new String[]{tabNames[currentTabIndex]});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateCall != null) {
            updateCall.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ApkInstaller event) {
        // The sticky event is removed first, so it is handled once and not delivered again at the
        // next register in onResume.
        EventBus.getDefault().removeStickyEvent(event);
        UpgradeHelper.startUpgradeActivity(event.getVersion());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, posted events are missed, except sticky ones, which arrive at the next
        // register.
        EventBus.getDefault().unregister(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        MobclickAgent.onResume(this);
    }
}
