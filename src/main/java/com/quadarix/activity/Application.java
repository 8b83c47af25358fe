/*
 * Sets up process-wide services when the app process starts. Crash reporting and the cache
 * configuration run in every process, and everything else runs only in the main process: push,
 * leak detection, the video parser, a background startup task, Hawk storage, social platform keys,
 * account state, a network receiver, two services, and an activity tracker that logs each
 * session's length. Hawk is built before clearLegacyPreferences and AccountManager.init, and
 * clearLegacyPreferences reads and writes through Hawk.
 */
package com.quadarix.activity;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.cache.CacheConfig;
import com.quadarix.activity.cache.CacheManager;
import com.quadarix.activity.cache.service.CacheService;
import com.quadarix.base.ActivityTracker;
import com.quadarix.base.helper.PushManager;
import com.quadarix.base.player.VideoParserLoader;
import com.quadarix.metis.tracking.Tracker;
import com.quadarix.moredevice.service.MoreDeviceService;
import com.quadarix.network.receiver.NetReceiver;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogLevel;
import com.mcxiaoke.packer.helper.PackerNg;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.socialize.PlatformConfig;
import com.zenrevo.utils.AppContext;
import com.zenrevo.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;

import hugo.weaving.DebugLog;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class Application extends MultiDexApplication {

    @DebugLog
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);

        initCrashReport();
        initCacheConfig();

        // Any process other than the main one stops here, so it gets only crash reporting and the
        // cache config set up above.
        if (ProcessUtils.isMainProcess(this)) {

            PushManager.init(this);

            LeakCanary.install(this);

            VideoParserLoader.initParser();

            // The work is subscribed on the io scheduler, so onCreate carries on without waiting
            // for it.
            prefetchStartupData();
            // Values go into plain shared preferences, with no encryption and no Hawk logging.
            Hawk.init(this).setEncryptionMethod(HawkBuilder.EncryptionMethod.NO_ENCRYPTION)
                    .setStorage(HawkBuilder.newSharedPrefStorage(this)).setLogLevel(LogLevel.NONE).build();
            // This has to come after Hawk is built, because it calls Hawk.get, remove and put.
            clearLegacyPreferences();

            configureSocialPlatforms();
            AccountManager.init();
            NetReceiver.register(this);
            startService(new Intent(this, MoreDeviceService.class));

            startService(new Intent(this, CacheService.class));

            // When the tracker reports a session end, the duration is sent as a string under
            // "duration" in an "exit" log.
            registerActivityLifecycleCallbacks(new ActivityTracker() {
                @Override
                protected void onSessionEnded(long duration) {
                    Map<String, String> extraParams = new HashMap<>();
                    extraParams.put("duration", String.valueOf(duration));
                    Tracker.sendLog("exit", "exit", extraParams);
                }
            }.getLifecycleCallbacks());
        }
    }

    private void initCacheConfig() {
        CacheConfig cacheConfig = new CacheConfig();
        // The timeout is 15 * 1000 = 15000 and is set before init, which hands the config to
        // CacheManager.
        cacheConfig.setTimeout(15 * 1000);

        CacheManager.getInstance().init(getApplicationContext(), cacheConfig);
    }

    @DebugLog
    private void prefetchStartupData() {
        // The bare subscribe() starts the ApplicationCallback source; any values it emits are not
        // used here.
        Observable.create(ApplicationCallback.create(this)).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Resolves the market channel packed into the APK and uses "release" when that channel is null
     * or empty. It then passes the channel to Umeng analytics and Tracker.
     */
    final void setupChannel(Subscriber subscription) {
        String channel = PackerNg.getMarket(getApplicationContext());

        // Fall back to the release channel when none is packaged
        if (TextUtils.isEmpty(channel)) {
            channel = "release";
        }

        AnalyticsConfig.setChannel(channel);

        // Tracker gets the same channel value that Umeng received just above.
        Tracker.init(channel, "helper_mobile_android");

        // The "enter" event is logged only after Tracker.init has the channel.
        Tracker.logEvent("enter", "enter");
    }

    @DebugLog
    private void initCrashReport() {
        // The third argument, false, turns off Bugly's debug mode.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        // Attaches a fixed commit string to crash reports under the "git_sha" key.
        CrashReport.putUserData(this, "git_sha", "a01428b");
    }

    @DebugLog
    private void configureSocialPlatforms() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    private void clearLegacyPreferences() {
        // The flag defaults to true, so on a launch where it is absent the three keys are removed
        // and false is written. Every later launch reads false and skips this block.
        if (Hawk.get("proguardClear0",true)) {
            Hawk.remove("account");
            Hawk.remove("playRecord");
            Hawk.remove("playHistory");
            Hawk.put("proguardClear0", false);
        }

    }
}
