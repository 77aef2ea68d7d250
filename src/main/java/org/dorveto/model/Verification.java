package org.dorveto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * level runs from 0 (not verified) to 3 (fully verified); icon_url is the badge shown for it.
 */
public class Verification {

    /**
     * An int, so a missing level parses as 0, the same as not verified.
     */
    private int level;
    @SerializedName("icon_url")
    @Expose
    private String iconUrl;

    public int getLevel() {
        return level;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
