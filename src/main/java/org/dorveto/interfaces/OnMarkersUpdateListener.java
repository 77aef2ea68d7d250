package org.dorveto.interfaces;

import org.dorveto.model.ListResponse;

/**
 * Interface for updating markers on map.
 */
public interface OnMarkersUpdateListener {
    /**
     * cache tells the receiver whether the markers came from cache.
     */
    void updateMarkers(ListResponse markerList, boolean cache);
}
