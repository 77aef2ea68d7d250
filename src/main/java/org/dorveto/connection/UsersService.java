/*
 * Retrofit interface for two Twitter REST endpoints, created through MyTwitterAPIClient's
 * getService.
 */
package org.dorveto.connection;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.User;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UsersService {
    /**
     * Returns void and delivers the result through the Twitter SDK callback instead of a Call.
     */
    @GET("/1.1/users/show.json")
    void show(@Query("user_id") Long userId
            , @Query("screen_name") String screenName
            , @Query("include_entities") Boolean includeEntities
            , Callback<User> cb);

    /**
     * A form-encoded POST in which imageData is sent as a plain string field.
     */
    @FormUrlEncoded
    @POST("/1.1/account/update_profile_image.json")
    Call<ResponseBody> sendPhoto(@Field("user_id") long userId, @Field("image") String imageData);
}
