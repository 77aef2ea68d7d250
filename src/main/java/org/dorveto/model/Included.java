package org.dorveto.model;

/**
 * A related record from the document's "included" list, matched to a relationship by id and type.
 * checked is set by the app, never by the JSON.
 */
public class Included {

    private String id;
    private String type;
    private Attributes attributes;
    private Relationships relationships;
    /**
     * Starts false for each parsed record; only setChecked changes it, so parsing the document
     * again clears every earlier tick.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Relationships getRelationships() {
        return relationships;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
