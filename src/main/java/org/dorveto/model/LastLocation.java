package org.dorveto.model;

/**
 * The place a user was last seen: its display name and where it lies.
 */
public class LastLocation {

    private String name;
    /**
     * Null when the JSON gives no coordinates; Gson leaves missing fields unset.
     */
    private Coordinates coordinates;

    public String getName() {
        return name;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }
}
