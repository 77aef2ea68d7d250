/*
 * Read-only state of one smile: accepted and requested flags plus its id string.
 */
package org.dorveto.model;

public class Smile {

    private boolean accepted;
    private boolean requested;
    private String smile_id;

    public boolean isAccepted() {
        return accepted;
    }

    public boolean isRequested() {
        return requested;
    }

    public String getSmile_id() {
        return smile_id;
    }
}
