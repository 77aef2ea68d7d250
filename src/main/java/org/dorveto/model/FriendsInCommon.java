package org.dorveto.model;

import java.util.List;

/**
 * Friends in common, as rows of {id, type} entries.
 */
public class FriendsInCommon {

    private List<List<Data>> data;

    /**
     * Returns the stored nested list: index the row first, then the entry.
     */
    public List<List<Data>> getData() {
        return data;
    }
}
