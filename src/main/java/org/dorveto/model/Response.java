package org.dorveto.model;

import java.util.List;

/**
 * A document with one main resource: data is the record, included holds the records its
 * relationships point to and meta carries status flags.
 */
public class Response {

    private Data data;
    private List<Included> included;
    /**
     * Null when the document carries no meta; Gson leaves missing fields unset.
     */
    private Meta meta;

    public Data getData() {
        return data;
    }

    public List<Included> getIncluded() {
        return included;
    }

    public Meta getMeta() {
        return meta;
    }
}
