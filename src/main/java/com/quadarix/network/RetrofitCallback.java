package com.quadarix.network;

import com.quadarix.network.api.exception.EmptyContentException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/**
 * Retrofit回调辅助类,可重写部分方法获取更详细数据
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override public void onResponse(Call<T> call, Response<T> response) {
        T t = response.body();
        // A null body, such as an empty 204 or an error status, is sent to onFailure as an
        // HttpException that keeps the status and the error body.
        if (t != null) {
            onSuccess(t);
        }else{
            onFailure(call,new HttpException(response));
        }
    }

    @Override public void onFailure(Call<T> call, Throwable t) {
        // An EmptyContentException thrown by ResponseParseInterceptor is reported through onEmpty
        // rather than as an error.
        if(t instanceof EmptyContentException){
            onEmpty();
        }else{
            onError(t);
        }
    }

    public abstract void onError(Throwable e);
    public void onEmpty(){};
    public void onSuccess(T response){};

}
