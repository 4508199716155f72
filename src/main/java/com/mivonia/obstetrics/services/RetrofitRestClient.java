/*
 * Builds a Retrofit service for the content server. Each call supplies its own path, resolved
 * against the base URL, along with the version, locale and app-code query values; Gson parses the
 * responses, and callbacks are posted to the main thread.
 */
package com.mivonia.obstetrics.services;

import android.os.Handler;
import android.os.Looper;

import com.mivonia.obstetrics.ui.model.TopicSync;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit client for the content server. The caller gives the path, relative to the base URL.
 */
public class RetrofitRestClient {

    public interface UrlInfoService {
        @GET
        Call<TopicSync> getTopicSyncResponse(@Url String path, @Query("version") String version,
                                             @Query("locale") String locale, @Query("appCode") String appCode);

        @GET
        Call<Boolean> getUserOperationResponse(@Url String path, @Query("version") String version,
                                               @Query("locale") String locale, @Query("appCode") String appCode,
                                               @Query("deviceId") String deviceId, @Query("option") String option,
                                               @Query("platform") String platform);
    }

    public UrlInfoService urlInfoRetrofit(String baseUrl) {
        // Callbacks run on the main thread, as Retrofit does on a device.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Posting to the main looper lets enqueue callbacks touch views directly;
                        // synchronous execute() calls are unaffected.
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(UrlInfoService.class);
    }
}
