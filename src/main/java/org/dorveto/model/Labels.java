package org.dorveto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Labels {
    @SerializedName("short")
    @Expose
    private String _short;
    /**
     * Same mapping as _short, for the keyword "long".
     */
    @SerializedName("long")
    @Expose
    private String _long;
    @SerializedName("normal")
    @Expose
    private String normal;

    /**
     * @return The _long
     */
    public String getLong() {
        return _long;
    }

    /**
     * @param _long The long
     */
    public void setLong(String _long) {
        this._long = _long;
    }

    /**
     * @return The normal
     */
    public String getNormal() {
        return normal;
    }

    /**
     * @param normal The normal
     */
    public void setNormal(String normal) {
        this.normal = normal;
    }

    /**
     * @return The _short
     */
    public String getShort() {
        return _short;
    }

    /**
     * @param _short The short
     */
    public void setShort(String _short) {
        this._short = _short;
    }

}
