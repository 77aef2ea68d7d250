package org.dorveto.model.event;

/**
 * An event's address: label is the whole address as one line, the street lines are its parts.
 */
public class Address {

    /**
     * label already holds the street lines, so show either it or them, not both.
     */
    private String label;
    private String street_line_1;
    private String street_line_2;

    public String getLabel() {
        return label;
    }

    public String getStreet_line_1() {
        return street_line_1;
    }

    public String getStreet_line_2() {
        return street_line_2;
    }
}
