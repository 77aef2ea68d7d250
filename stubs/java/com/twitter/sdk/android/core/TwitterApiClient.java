// Stand-in for Twitter Kit: builds the Twitter REST services with Retrofit on the app's API base
// URL (system property dorveto.api.url, else Constants.API_URL), so the calls reach the app's API
// stand-in instead of Twitter. The session is the local account's, so the calls carry the app's
// access token, as Twitter Kit signs each call with its session.
package com.twitter.sdk.android.core;

import com.orhanobut.hawk.Hawk;
import com.twitter.sdk.android.core.services.AccountService;

import org.dorveto.constant.Constants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwitterApiClient {
    private final Retrofit retrofit;

    public TwitterApiClient(TwitterSession session) {
        // The session is unused; the Hawk token is read on each request.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("dorveto.api.url", Constants.API_URL))
                .client(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Bearer " + Hawk.get("access_token", "")).build())).build())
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
