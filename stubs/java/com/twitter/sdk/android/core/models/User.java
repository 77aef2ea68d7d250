// Stand-in for Twitter Kit: the account field the app reads.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Only profileImageUrl is declared here; Twitter Kit's User has many more fields.
 */
public class User {
    @SerializedName("profile_image_url")
    public String profileImageUrl;
}
