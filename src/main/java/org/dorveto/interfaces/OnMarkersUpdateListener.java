package org.dorveto.interfaces;

import org.dorveto.model.ListResponse;

/**
 * Interface for updating markers on map.
 */
public interface OnMarkersUpdateListener {
    /**
     * events tells the receiver whether the markers are event markers or user markers.
     */
    void updateMarkers(ListResponse markerList, boolean events);
}
