package org.dorveto.connection;

import com.orhanobut.hawk.Hawk;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.dorveto.constant.Constants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one APIService the app talks to the server through. Every request carries the API key
 * and, while a session is kept, the user's access token.
 */
public class APIConnect {
    /**
     * Created on the first getInstance call and reused after.
     */
    private static APIService sService;

    public static APIService getInstance() {
        if (sService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            // header replaces any value of the same name already on the request.
                            Request.Builder builder = chain.request().newBuilder()
                                    .header("X-Api-Key", Constants.API_HEADER);
                            // Read on every request, so a login or logout takes effect at once.
                            String token = Hawk.get("access_token");
                            if (token != null) {
                                builder.header("Authorization", "Bearer " + token);
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
            // A dorveto.api.url system property overrides Constants.API_URL; Retrofit requires the
            // base URL to end with "/". Gson maps the bodies and RxJava gives Observable results.
            sService = new Retrofit.Builder()
                    .baseUrl(System.getProperty("dorveto.api.url", Constants.API_URL))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(APIService.class);
        }
        return sService;
    }
}
