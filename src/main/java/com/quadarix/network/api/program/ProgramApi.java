/*
 * Wraps the VOD program endpoint: ProgramService fetches one program's detail by sid as an RxJava
 * Observable of HttpResult<VideoDetail>. createService builds a fresh Retrofit and proxy on each
 * call, using the VOD base URL, HttpClients.getUuidClient() and Gson. Its call adapter subscribes
 * on Schedulers.io(), so the request runs off the caller's thread and results also arrive there
 * unless observeOn is applied.
 */
package com.quadarix.network.api.program;

import com.quadarix.h.config.HostUrlConfig;
import com.quadarix.model.video.VideoDetail;
import com.quadarix.network.HttpClients;
import com.quadarix.network.HttpResult;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ProgramApi {

    public interface ProgramService {
        @GET("Service/V5/Program")
        Observable<HttpResult<VideoDetail>> getProgram(@Query("sid") String sid);
    }

    public static ProgramService createService() {
        return new Retrofit.Builder()
                .baseUrl(HostUrlConfig.getInstance().getVodUrl())
                .client(HttpClients.getUuidClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(ProgramService.class);
    }
}
