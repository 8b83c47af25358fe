/*
 * Runs as a started, unbound service that drives CacheManager from two event sources: changes to
 * any RealmRecord, and network state changes from NetReceiver. onCreate opens the Realm and
 * attaches both listeners, and it must run before either callback because both query through the
 * realm field. onDestroy detaches the listeners before closing the realm. On Wi-Fi it hands the
 * oldest height-2 record to startDownload; on any other state it cleans up and posts a
 * ToggleHolder(false). On a record change it cleans up if the storage check fails, or on Wi-Fi
 * starts caching the oldest height-6 record unless a height-3 record exists.
 */
package com.quadarix.activity.cache.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quadarix.activity.cache.CacheManager;
import com.quadarix.activity.cache.util.StorageSpace;
import com.quadarix.base.helper.ListUtils;
import com.quadarix.model.RealmRecord;
import com.quadarix.network.receiver.NetReceiver;
import com.quadarix.wrapper.BooleanHolder;
import com.quadarix.wrapper.ToggleHolders;
import com.zenrevo.utils.NetworkUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

public class CacheService extends Service
        implements NetReceiver.NetStateListener, RealmChangeListener<RealmResults<RealmRecord>> {

    private static final int CHECK_INTERVAL_SECONDS = 5 * 60;

    private Realm realm;
    private RealmResults<RealmRecord> cacheResults;

    /**
     * Starts the service with an explicit intent. Repeated calls reuse the running instance, so
     * onCreate and its listener registration run only once.
     */
    public static void start(Context context) {
        Intent service = new Intent(context, CacheService.class);
        context.startService(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        realm = Realm.getDefaultInstance();
        // Kept in a field so the change listener stays attached for the service's lifetime. The
        // query matches every RealmRecord, so any insert, update or delete triggers onChange.
        cacheResults = realm.where(RealmRecord.class).findAll();
        cacheResults.addChangeListener(this);

        NetReceiver.addListener((NetReceiver.NetStateListener) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener is removed before the realm closes, because the results cannot be used once
        // their realm is closed.
        cacheResults.removeChangeListener(this);
        realm.close();

        NetReceiver.removeListener(this);
    }

    @Override
    public void onNetStateChanged(NetReceiver.NetState netState) {
        switch(netState) {
            case NET_WIFI:
                // Sorted ascending by timestamp, so get(0) is the record with the smallest
                // timestamp. The emptiness check below guards that get(0).
                RealmResults<RealmRecord> results = realm.where(RealmRecord.class)
                        .equalTo("height", Integer.valueOf(2))
                        .findAll()
                        .sort("timestamp");
                if(!ListUtils.isEmpty(results)) {
                    CacheManager.getInstance().startDownload(results.get(0));
                }
                break;
            default:
                CacheManager.getInstance().cleanUp();
                EventBus.getDefault().post(new ToggleHolders.ToggleHolder(false));

        }
    }

    /**
     * Called when the cached records change.
     * @param recordRealmResults
     */
    @Override
    public void onChange(RealmResults<RealmRecord> recordRealmResults) {
        if(! StorageSpace.hasFreeSpaceMb(CHECK_INTERVAL_SECONDS) ) {
            CacheManager.getInstance().cleanUp();
            EventBus.getDefault().post(new BooleanHolder(true));
        } else {
            if(NetworkUtils.isWifiConnected()) {
                // Any existing height-3 record ends the method here, so no new caching starts
                // while one exists.
                if(!ListUtils.isEmpty(
                        realm.where(RealmRecord.class)
                        .equalTo("height", Integer.valueOf(3))
                        .findAll()))
                    return;

                RealmResults<RealmRecord> results = realm.where(RealmRecord.class)
                        .equalTo("height", Integer.valueOf(6))
                        .findAll()
                        .sort("timestamp");
                if(!ListUtils.isEmpty(results)) {
                    CacheManager.getInstance().startCaching(results.get(0));
                }
            }
        }
    }
}
