/*
 * Callback that receives a LatLng location through onLatLngGet.
 */
package org.dorveto.interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface AddressListener {
    void onLatLngGet(LatLng location);
}
