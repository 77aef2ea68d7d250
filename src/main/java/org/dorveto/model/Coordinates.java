/*
 * Latitude and longitude pair with getters only; nothing here sets either field.
 */
package org.dorveto.model;

public class Coordinates {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
