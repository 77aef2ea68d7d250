/*
 * Loads map markers in two chained requests: nearby SGL markers first, then, once that stream
 * completes, event markers for the same map area, zoom and search token. Both results go to the
 * listener, flagged false for SGLs and true for events. A single subscription field holds
 * whichever stage is in flight, so a new call cancels the previous load at either stage.
 */
package org.dorveto.connection;

import java.util.List;

import org.dorveto.interfaces.OnMarkersUpdateListener;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserConnector {
    /**
     * Holds the current stage's subscription. It is replaced when the event request starts, so
     * unsubscribing it cancels that stage too.
     */
    private Subscription subscription;

    /**
     * Results from an earlier viewport are dropped, because the previous chain is unsubscribed
     * before the new one starts.
     */
    public void getSGLsMarkers(final Float mapCenterLat, final Float mapCenterLng, final Float northEastLat, final Float northEastLng, final Float userLat, final Float userLng, final Integer zoom, final String searchToken, final OnMarkersUpdateListener listener){
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = APIConnect.getInstance().getNearbySGLs(mapCenterLat, mapCenterLng, northEastLat, northEastLng,userLat, userLng, zoom, searchToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    // Events are requested only after the SGL request completes. If that request
                    // fails, onError runs instead and no event markers are loaded.
                    @Override
                    public void onCompleted() {
                        // SGL markers are done, now load the event markers
                        subscription = APIConnect.getInstance().getNearbyEventsMarkers(mapCenterLat, mapCenterLng, northEastLat, northEastLng, userLat, userLng, zoom, searchToken)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ListResponse>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(ListResponse listResponse) {
                                        if(listener != null){
                                            listener.updateMarkers(listResponse, true);
                                        }
                                    }
                                });
                    }

                    // Errors in either stage are only printed; the listener is not told.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ListResponse listResponse) {
                        if(listener != null){
                            listener.updateMarkers(listResponse, false);
                        }
                    }
                });
    }

    /**
     * A linear search that returns the first entry whose id equals the marker data's id, or null
     * when none matches or the list is empty.
     */
    public Included getIncludedUserFromMarkerData(List<Included> includedList, Data data){
        for (Included included : includedList){
            if(included.getId().equals(data.getId())){
                return included;
            }
        }
        return null;
    }
}
