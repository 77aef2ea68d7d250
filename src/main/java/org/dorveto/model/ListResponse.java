package org.dorveto.model;

import java.util.List;

/**
 * A document with a list of resources, also used for to-many relationships, whose "data" is a
 * list of {id, type} entries.
 */
public class ListResponse {

    private List<Data> data;
    /**
     * Left null, not empty, when the document has no included list, so check before iterating.
     */
    private List<Included> included;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Included> getIncluded() {
        return included;
    }

    public void setIncluded(List<Included> included) {
        this.included = included;
    }
}
