/*
 * Top-level reply holding one EventData as data, a list of Included items, and a Meta block with
 * its flags.
 */
package org.dorveto.model.event;

import java.util.List;

import org.dorveto.model.Included;
import org.dorveto.model.Meta;

public class EventResponse {


    private EventData data;
    private List<Included> included;
    private Meta meta;

    public EventData getData() {
        return data;
    }

    public List<Included> getIncluded() {
        return included;
    }

    public Meta getMeta() {
        return meta;
    }
}
