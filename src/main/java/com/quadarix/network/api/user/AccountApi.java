/*
 * Asks the user-center service whether an account is new and reports the answer over EventBus as a
 * BooleanBox. checkIsNew sends the account number, the user type "account" and the access token to
 * Service/checkIsNew. It goes through a lazily built CheckIsNewService that uses the uuid HTTP
 * client. The singleton success and error actions call back into postIsNewResult and
 * postIsNewError, so a finished call posts one BooleanBox, and a failed request posts false.
 */
package com.quadarix.network.api.user;

import com.quadarix.h.config.HostUrlConfig;
import com.quadarix.wrapper.BooleanBox;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.model.persistence.CheckIsNew;
import com.quadarix.network.HttpClients;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AccountApi {
    private static CheckIsNewService service;

    /**
     * Uses the same double-checked lazy build as the other providers. The base URL and client are
     * fixed at the first call.
     */
    public static CheckIsNewService getService() {
        if (service == null) {
            synchronized (AccountApi.class) {
                if (service == null) {
                    service = new Retrofit.Builder()
                            .baseUrl(HostUrlConfig.getInstance().getUrlUc())
                            .client(HttpClients.getUuidClient())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                            .build()
                            .create(CheckIsNewService.class);
                }
            }
        }
        return service;
    }

    /**
     * No observeOn is applied, so both actions and their EventBus posts run on an io thread.
     */
    public static void checkIsNew(AccountInfo info) {
        AccountApi.getService()
                .checkIsNew(info.getAccountNumber(), "account", info.getAccessToken())
                .subscribeOn(Schedulers.io()).subscribe(AccountIsNewSuccessAction.getInstance(), AccountIsNewErrorAction.getInstance());
    }

    static void postIsNewResult(CheckIsNew isNew) {
        if (isNew.getFlag()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanBox(true));
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanBox(false));
        }
    }

    /**
     * A failed check is posted the same way as a not-new account, so subscribers cannot tell the
     * two apart.
     */
    static void postIsNewError(Throwable e) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanBox(false));
    }

    public interface CheckIsNewService {
        @GET("/Service/checkIsNew")
        Observable<CheckIsNew> checkIsNew(@Query("uid") String uid,
                                                   @Query("userType") String userType,
                                                   @Query("token") String token);
    }
}
