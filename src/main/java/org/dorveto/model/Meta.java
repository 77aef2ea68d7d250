/*
 * Read-only deleted and send flags, both false unless set.
 */
package org.dorveto.model;

public class Meta {

    private boolean deleted;
    private boolean send;

    public boolean isSend() {
        return send;
    }

    public boolean isDeleted() {
        return deleted;
    }

}
