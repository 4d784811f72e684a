package com.lantetec.coteya.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The one ApiService, built on baseUrl(). */
public class RetrofitClient {
    public static final RetrofitClient instance = new RetrofitClient();

    private ApiService api;

    public static RetrofitClient getInstance() {
        return instance;
    }

    /** The backend's base URL (ends with "/"): the system property coteya.baseUrl, else ApiService.baseUrl. */
    public static String baseUrl() {
        return System.getProperty("coteya.baseUrl", ApiService.baseUrl);
    }

    /** Built on first use. */
    public synchronized ApiService getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }
}
