package org.dorveto.model;

/**
 * Used both as an attribute (the place's name and coordinates) and as a relationship, whose data
 * holds the place's {id, type}.
 */
public class LivesIn {

    private String name;
    private Coordinates coordinates;
    /**
     * Set only in the relationship form; in the attribute form it stays null and name and
     * coordinates are set instead.
     */
    private Data data;

    public String getName() {
        return name;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public Data getData() {
        return data;
    }
}
