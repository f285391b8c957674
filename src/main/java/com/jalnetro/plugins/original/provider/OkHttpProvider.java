/*
 * Builds an OkHttpClient with a disk cache, 5-second connect and 10-second read timeouts, a
 * logging interceptor and CustomInterceptor on the network layer, with retry on connection failure
 * turned off.
 */
package com.jalnetro.plugins.original.provider;

import android.content.Context;

import gov.lanrario.lunzi.util.LanrarioLogUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpProvider {

    public static final int DEFAULT_CONNECT_TIMEOUT = 5;
    public static final int DEFAULT_READ_TIMEOUT = 10;

    public static OkHttpClient providerOkHttpClient(Context context) {
        File cacheDir = context.getApplicationContext().getExternalCacheDir();
        // Uses the external cache directory, and falls back to internal cache storage when that
        // directory is null or missing.
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = context.getApplicationContext().getCacheDir();
        }
        File cache = new File(cacheDir.getAbsolutePath(), "OkHttpCache");
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(LanrarioLogUtils::d);
        // With level NONE, the logging interceptor writes nothing until its level is raised.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 64 * 1024 * 1024 is 67,108,864 bytes, placed in an OkHttpCache folder inside the chosen
        // directory.
        builder.cache(new Cache(cache, 64 * 1024 * 1024));
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(loggingInterceptor);
        // As a network interceptor, CustomInterceptor sees only responses fetched over the
        // network, not cache hits.
        builder.addNetworkInterceptor(new CustomInterceptor());
        builder.retryOnConnectionFailure(false);
        return builder.build();
    }

}
