/*
 * Builds a single Retrofit on the given client and base URL at construction, and getRetrofit
 * returns that same instance. Retrofit rejects a base URL whose path doesn't end in "/".
 */
package com.jalnetro.plugins.original.provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 用给定的 OkHttpClient 和服务器地址构建 Retrofit
 */
public class BaseApiRetrofit {
    private final Retrofit retrofit;

    public BaseApiRetrofit(OkHttpClient client, String baseUrl) {
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
