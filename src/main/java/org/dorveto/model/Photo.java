/*
 * Holds a photo's thumbnail and profile image URLs, which Gson maps from thumb_url and
 * profile_url, and makes relative paths absolute when they are read.
 */
package org.dorveto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo {
    @SerializedName("thumb_url")
    @Expose
    private String thumbUrl;
    @SerializedName("profile_url")
    @Expose
    private String profileUrl;

    /**
     * @return The thumbUrl
     */
    public String getThumbUrl() {
        // A null stays null, and a value that already starts with http comes back unchanged.
        // Anything else, such as /img/a.jpg, gets the fixed host prefix in front.
        if (thumbUrl != null && !thumbUrl.startsWith("http")) {
            return "https://socialapp.example" + thumbUrl;
        }else {
            return thumbUrl;
        }
    }

    /**
     * @param thumbUrl The thumb_url
     */
    public void setThumbUrl(String thumbUrl) {
        // Stores the value as given. Prefixing happens only in the getter, so a relative path set
        // here still comes back absolute.
        this.thumbUrl = thumbUrl;
    }

    /**
     * @return The profileUrl
     */
    public String getProfileUrl() {
        // Uses the same null, http and prefix rule as getThumbUrl.
        if (profileUrl != null && !profileUrl.startsWith("http")) {
            return "https://socialapp.example" + profileUrl;
        }
        else {
            return profileUrl;
        }
    }

    /**
     * @param profileUrl The profile_url
     */
    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
}
