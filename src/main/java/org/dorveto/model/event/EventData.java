/*
 * Wraps one resource as an id string and a type string, together with its attribute block and its
 * relationship links. The fields are only read here, through getters.
 */
package org.dorveto.model.event;

import org.dorveto.model.Relationships;

public class EventData {

    private String id;
    private String type;
    private EventAttributes attributes;
    private Relationships relationships;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public EventAttributes getAttributes() {
        return attributes;
    }

    public Relationships getRelationships() {
        return relationships;
    }
}
