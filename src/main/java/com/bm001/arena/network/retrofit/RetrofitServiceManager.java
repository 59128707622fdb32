/*
 * Builds and holds the app's Retrofit instance for the configured server, and creates service
 * proxies from it. getRetrofitBuilder derives an OkHttp client from NetworkHelp's shared client
 * and adds an interceptor that fills in the Authorization header and replaces empty POST bodies
 * with "{}". It then registers Gson conversion and two call adapters. The singleton builds its
 * Retrofit once; resetBaseUrl must be called after SERVER_URL changes so later create calls use
 * the new address, while proxies created earlier keep the old one.
 */
package com.bm001.arena.network.retrofit;

import android.text.TextUtils;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.NetworkHelp;
import com.bm001.arena.util.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 类名描述：retrofit
 */
public class RetrofitServiceManager {
    private static volatile RetrofitServiceManager mRetrofitServiceManager;
    private Retrofit mRetrofit;


    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static RetrofitServiceManager getInstance() {
        if (mRetrofitServiceManager == null) {
            synchronized (RetrofitServiceManager.class) {
                if (mRetrofitServiceManager == null) {
                    mRetrofitServiceManager = new RetrofitServiceManager();
                }
            }
        }
        return mRetrofitServiceManager;
    }

    public static Retrofit.Builder getRetrofitBuilder(String baseUrl) {
        // Dates use the "yyyy-MM-dd HH:mm:ss" pattern, and null fields are written out rather than
        // omitted.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeNulls()
                .create();
        OkHttpClient okHttpClient = NetworkHelp.getInstance().mOkHttpClient.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            // A header the caller already set is kept; only a missing or empty one gets the token.
            if (TextUtils.isEmpty(request.headers().get("Authorization"))) {
                request = chain.request().newBuilder()
                        .addHeader("Authorization", BizNetworkHelp.getToken())
                        .build();
            }
            String requestMethod=request.method();
            if (requestMethod.equalsIgnoreCase("POST") && request.body() instanceof RequestBody
               ){
                RequestBody requestBody = request.body();
                long contentLength = requestBody.contentLength();
                // A POST whose body is zero-length or has no content type is sent with the JSON
                // "{}" instead.
                if (contentLength == 0 || requestBody.contentType() == null) {
                    RequestBody emptyBody = RequestBody.Companion.create("{}", BizNetworkHelp.JSONTYPE);
                    request = request.newBuilder().post(emptyBody).build();
                }
            }
            return chain.proceed(request);
        }).build();
        // The retry factory is registered before the RxJava one, so it is asked first and
        // delegates to the next adapter through nextCallAdapter.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(new RetryCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);
    }

    private RetrofitServiceManager() {
        mRetrofit = getRetrofitBuilder(converBaseUrl()).build();
    }

    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * 更新 BaseUrl
     */
    public void resetBaseUrl() {
        mRetrofit = getRetrofitBuilder(converBaseUrl()).build();
    }

    private String converBaseUrl() {
        // Retrofit needs a base URL ending in "/", so one is appended when missing, e.g.
        // "host/api" becomes "host/api/".
        return BasisConfigConstant.SERVER_URL.endsWith("/") ? BasisConfigConstant.SERVER_URL : BasisConfigConstant.SERVER_URL + "/";
    }

    public RequestBody getRequestBody(Map<String, Object> form) {
        String json = "";
        // A null or empty map, or serialization that yields empty text, produces the body "{}".
        if (form != null && form.size() > 0) {
            json = GsonHelper.getInstance().toJson(form);
        }
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        return RequestBody.Companion.create(json, BizNetworkHelp.JSONTYPE);
    }

    public RequestBody getRequestBodyByJsonString(String jsonParams) {
        String json = jsonParams;
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        return RequestBody.Companion.create(json, BizNetworkHelp.JSONTYPE);
    }

    /**
     * 带 @NetErrorRetrySize 的接口在网络错误时按次数重试
     */
    private static class RetryCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
            for (Annotation annotation : annotations) {
                // Only service methods annotated with NetErrorRetrySize are wrapped, using the
                // count from the annotation; all others get the delegate unchanged.
                if (annotation instanceof NetErrorRetrySize) {
                    int count = ((NetErrorRetrySize) annotation).count();
                    return new CallAdapter<Object, Object>() {
                        @Override
                        public Type responseType() {
                            return adapter.responseType();
                        }

                        @Override
                        public Object adapt(Call<Object> call) {
                            // The delegate's result is cast to Observable, and each adapt call
                            // creates a new handler, so every call has its own retry counter.
                            return ((Observable<?>) adapter.adapt(call)).retryWhen(new NetErrorRetryWhenHandler(count));
                        }
                    };
                }
            }
            return adapter;
        }
    }
}
