package org.dorveto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The map pin image of a marker.
 */
public class Pin {
    /**
     * Maps the snake_case JSON key onto this camelCase field; without it Gson would look for
     * pngUrl.
     */
    @SerializedName("png_url")
    @Expose
    private String pngUrl;

    public String getPngUrl() {
        return pngUrl;
    }
}
