package org.dorveto.model;

import java.util.List;

/**
 * The list of places a city lookup answers with.
 */
public class DataCity {

    private List<Data> data;

    /**
     * Returns the stored list itself, so changes to it change this object.
     */
    public List<Data> getData() {
        return data;
    }
}
