/*
 * Checks for app upgrades and reports the install channel, keeping a suppression deadline in the
 * "config" shared preferences. Unless forced, checkUpgrade skips the request while that deadline
 * lies ahead. A forced check opens UpgradeActivity; an unforced one downloads the APK quietly and
 * posts a sticky ApkInstaller event. reportChannel sends a keyed, timestamped report and ignores
 * the reply. Every request builds a new Retrofit client through getApi.
 */
package com.quadarix.network.api.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.quadarix.activity.upgrade.ApkDownloader;
import com.quadarix.activity.upgrade.AppVersion;
import com.quadarix.activity.upgrade.UpgradeActivity;
import com.quadarix.activity.upgrade.install.ApkInstaller;
import com.quadarix.h.config.HostUrlConfig;
import com.quadarix.network.HttpClients;
import com.zenrevo.utils.AppContext;
import com.zenrevo.utils.DeviceInfo;
import com.zenrevo.utils.FileVerifier;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpgradeHelper {

    public static final String CONFIG_PREFS_NAME = "config";
    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    public static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;
    /**
     * Holds an absolute epoch-millisecond deadline, not a duration; isUpdateSuppressed compares
     * the current time against it.
     */
    public static final String WEEK_UPDATE_TIME_KEY = "APP_WEEK_UPDATE_TIME";

    private UpgradeHelper() {
    }

    public static UpgradeApi getApi() {
        // A new Retrofit instance and proxy are created on each call, unlike the cached account
        // and search clients.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HostUrlConfig.getInstance().getUrlU())
                .client(HttpClients.getGsonClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(UpgradeApi.class);
    }

    /**
     * Returns the enqueued call so the caller can cancel it, or null when the check is skipped,
     * which callers have to handle.
     */
    public static Call<AppVersion> checkUpgrade(Context context, final boolean force) {
        // A forced check ignores the stored deadline.
        if (!force && isUpdateSuppressed(context))
            return null;

        // Device and version details go as query parameters next to the fixed appName in the path.
        Map<String, String> params = new HashMap<>();
        params.put("version", AppContext.getVersionName());
        params.put("series", "helper_mobile_android");
        params.put("mac", DeviceInfo.getMacAddress());
        params.put("ProductModel", android.os.Build.BRAND + " " + android.os.Build.MODEL);
        params.put("ProductSerial", DeviceInfo.getDeviceId());
        params.put("promotionChannelCode", "default");
        Call<AppVersion> call = getApi().fetchUpgrade(params);

        call.enqueue(new Callback<AppVersion>() {
            @Override
            public void onResponse(Call<AppVersion> apiCall, final Response<AppVersion> response) {
                // Non-2xx replies are dropped without any message, even for a forced check.
                if (response.isSuccessful()) {
                    if (response.body().isUpdate()) {
                        // A forced check shows the upgrade screen; otherwise the APK is downloaded
                        // in the background, with its file hash handed to ApkDownloader.
                        if (force)
                            startUpgradeActivity(response.body());
                        else {
                            ApkDownloader.download(response.body().getFilePath(), response.body().getFileHash(), new ApkDownloader.DownloadListener() {
                                @Override
                                public void onProgress(int progress) {
                                    /// ignored
                                }

                                @Override
                                public void onSuccess(File apkFile) {
                                    // Posted sticky so that a subscriber registering after the
                                    // download has finished still receives the installer.
                                    EventBus.getDefault().postSticky(new ApkInstaller(apkFile, response.body()));
                                }

                                @Override
                                public void onFailure() {
                                    /// ignored
                                }
                            });
                        }
                    } else {
                        // When no update exists, only a forced check tells the user; the toast
                        // says the app is already the latest version.
                        if (force) {
                            Toast.makeText(AppContext.getContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppVersion> apiCall, Throwable t) {
                // A forced check shows the same up-to-date toast on failure, while unforced
                // failures are ignored.
                if (force) {
                    Toast.makeText(AppContext.getContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return call;
    }

    private static boolean isUpdateSuppressed(Context context) {
        long updateTime = loadLong(context, WEEK_UPDATE_TIME_KEY, 0L);
        // With the default 0 the check runs; a stored value of now + WEEK_MILLIS keeps it
        // suppressed for a week, up to and including that instant.
        return System.currentTimeMillis() <= updateTime;
    }

    public static void startUpgradeActivity(@NonNull AppVersion versionData) {
        final Context context = AppContext.getContext();
        Intent it = new Intent(context, UpgradeActivity.class);
        // Required because the activity is started from the application context rather than from
        // an Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // putExtra with a custom object only compiles if AppVersion is Serializable or Parcelable.
        it.putExtra("UpgradeActivity_map", versionData);

        context.startActivity(it);
    }

    public static void saveLong(Context context, String key, long value) {
        // apply() writes in the background; loadLong reads the same private "config" file, so a
        // value saved here is seen by isUpdateSuppressed.
        context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong(key, value).apply();
    }

    public static long loadLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

    public static void reportChannel(String channelCode) {
        final String timeStamp = String.valueOf(System.currentTimeMillis());

        Map<String, String> params = new HashMap<>();
        // mac is the device id with hyphens removed, not a hardware address, and it is also hashed
        // into key.
        String mac = DeviceInfo.getDeviceId().replace("-", "");
        params.put("appName", "metis");
        params.put("userId", DeviceInfo.getDeviceId());
        params.put("version", AppContext.getVersionName());
        params.put("ProductModel", android.os.Build.MODEL);
        params.put("ProductSerial", "helper_mobile_android");
        params.put("promotionChannel", channelCode);
        params.put("timestamp", timeStamp);
        params.put("sysVer", android.os.Build.VERSION.SDK);
        params.put("mac", mac);

        // The key hashes mac, timestamp and a fixed suffix joined by underscores. For example, mac
        // "ab12" and timestamp "12345" give "ab12_12345_" followed by the suffix. The same
        // timestamp is also sent in params.
        String source = String.format("%s_%s_SALT_PLACEHOLDER", mac, timeStamp);
        String key = FileVerifier.hash(source);
        params.put("key", key);

        // Fire-and-forget: both the reply and any failure are ignored.
        UpgradeHelper.getApi().enLogin(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // ignored
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // ignored
            }
        });
    }
}
