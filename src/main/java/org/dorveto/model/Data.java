package org.dorveto.model;

/**
 * One resource entry: id and type identify it, attributes hold its values and relationships link
 * to other entries. event, checked and markerHeight are set by the app, never by the JSON.
 */
public class Data {

    private String id;
    private String type;
    private Attributes attributes;
    private Relationships relationships;
    private boolean event;
    private boolean checked;
    private int markerHeight;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * The attributes are the only JSON-filled field with a setter, so they can be replaced after
     * parsing.
     */
    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public Relationships getRelationships() {
        return relationships;
    }

    public boolean isEvent() {
        return event;
    }

    /**
     * These flags default to false, and markerHeight to 0, until the app calls their setters.
     */
    public void setEvent(boolean event) {
        this.event = event;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMarkerHeight(int markerHeight) {
        this.markerHeight = markerHeight;
    }
}
