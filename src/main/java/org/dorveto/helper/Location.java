package org.dorveto.helper;

import com.google.android.gms.maps.model.LatLng;

import okhttp3.ResponseBody;

import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.AddressListener;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Geocodes addresses through the geocoding service.
 */
public class Location {

    /**
     * Asks the geocoder for the address and hands the first result's position to the listener on
     * the main thread. An address without results, or a failed request, is only logged.
     */
    public static void getLocationInfo(String address, final AddressListener listener) {
        // onCompleted does nothing. The listener is called only from onNext, and only when parsing
        // succeeds.
        APIConnect.getInstance().getLatLngFromAddress(address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // An empty results array makes getJSONObject(0) throw. That is caught
                        // here, so the listener is never called for an address with no match.
                        try {
                            // Geocoder answer: {"results":[{"geometry":{"location":{"lat":..,"lng":..}}}],"status":..}
                            JSONObject location = new JSONObject(body.string()).getJSONArray("results")
                                    .getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                            // Pass the coordinates as latitude, then longitude.
                            listener.onLatLngGet(new LatLng(location.getDouble("lat"), location.getDouble("lng")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
