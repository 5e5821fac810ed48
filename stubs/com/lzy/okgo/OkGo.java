/*
 * Stand-in for the OkGo HTTP library, which no registry here serves: only the members that this
 * app calls, each handing its work on to OkHttp.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.BaseRequest;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkGo {
    private static OkGo instance;
    private static Application context;
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    /**
     * The cache is an in-memory map and is lost with the process, unlike OkGo, which keeps its
     * cache in a database.
     */
    private final Map<String, CacheEntity> cache = new ConcurrentHashMap<>();
    private CacheMode cacheMode;
    private long cacheTime = CacheEntity.CACHE_NEVER_EXPIRE;

    public static void init(Application app) {
        context = app;
        instance = new OkGo();
    }

    public static OkGo getInstance() {
        // This stays null until init runs, unlike OkGo, whose getInstance always returns a
        // singleton.
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static BaseRequest get(String url) {
        return new BaseRequest(url, "GET");
    }

    public static BaseRequest post(String url) {
        return new BaseRequest(url, "POST");
    }

    public OkGo debug(String tag) {
        builder.addInterceptor(chain -> {
            // Logs only the method and URL, whereas OkGo's debug adds an HTTP logging interceptor
            // that also logs headers and bodies.
            Log.d(tag, chain.request().method() + " " + chain.request().url());
            return chain.proceed(chain.request());
        });
        return this;
    }

    public OkGo setConnectTimeout(long milliseconds) {
        builder.connectTimeout(milliseconds, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo setReadTimeOut(long milliseconds) {
        builder.readTimeout(milliseconds, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo setWriteTimeOut(long milliseconds) {
        builder.writeTimeout(milliseconds, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public OkGo setCookieStore(PersistentCookieStore cookieStore) {
        builder.cookieJar(cookieStore);
        return this;
    }

    /**
     * Runs the request. Under REQUEST_FAILED_READ_CACHE a GET that fails answers the last good
     * response for its URL while that is younger than the cache time. Only GETs are cached: a
     * cached answer to a POST would pass for an upload that never happened.
     */
    public Response execute(Request request) throws IOException {
        String key = request.url().toString();
        try {
            Response response = builder.build().newCall(request).execute();
            if (!response.isSuccessful() || !"GET".equals(request.method())) {
                return response;
            }
            CacheEntity entity = new CacheEntity(response.body().contentType(), response.body().bytes());
            cache.put(key, entity);
            return response.newBuilder().body(ResponseBody.create(entity.contentType, entity.data)).build();
        } catch (IOException e) {
            CacheEntity entity = cache.get(key);
            if (cacheMode != CacheMode.REQUEST_FAILED_READ_CACHE || entity == null
                    || cacheTime != CacheEntity.CACHE_NEVER_EXPIRE && System.currentTimeMillis() - entity.time > cacheTime) {
                throw e;
            }
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("cache")
                    .body(ResponseBody.create(entity.contentType, entity.data)).build();
        }
    }
}
