// Stand-in for Twitter Kit: builds the Twitter REST services with Retrofit on the app's API base
// URL (system property dorveto.api.url, else Constants.API_URL), so the calls reach the app's API
// stand-in instead of Twitter.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

import org.dorveto.constant.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    private final Retrofit retrofit;

    public TwitterApiClient(TwitterSession session) {
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("dorveto.api.url", Constants.API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    protected <T> T getService(Class<T> cls) {
        return retrofit.create(cls);
    }

    public AccountService getAccountService() {
        return getService(AccountService.class);
    }
}
