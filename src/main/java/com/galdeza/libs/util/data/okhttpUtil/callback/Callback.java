package com.galdeza.libs.util.data.okhttpUtil.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a request made through OkHttpUtils. parseNetworkResponse runs on the network thread
 * and its result (or the failure) is delivered to onResponse (or onError) on the main looper.
 */
public abstract class Callback<T> {

    /**
     * Turns the raw response into the result. An exception thrown here is delivered to onError.
     */
    public abstract T parseNetworkResponse(Response response, Exception e) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response, Exception e);
}
