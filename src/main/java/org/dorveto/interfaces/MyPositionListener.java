package org.dorveto.interfaces;

public interface MyPositionListener {
    /**
     * Function is called when my position on map is updated.
     */
    void onMyPositionUpdated();
}
