package com.quadarix.network;

import com.quadarix.network.api.exception.EmptyContentException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit回调辅助类,可重写部分方法获取更详细数据
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override public void onResponse(Call<T> call, Response<T> response) {
        T t = response.body();
        // A null body, such as an empty 204 response, is sent to onFailure with a null throwable
        // and therefore reaches onError(null).
        if (t != null) {
            onSuccess(t);
        }else{
            onFailure(call,null);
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
