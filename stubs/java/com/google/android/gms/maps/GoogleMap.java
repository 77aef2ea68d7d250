// Stand-in for the Google Maps Android API: a map that keeps its camera, markers and listeners and
// draws nothing. Camera changes are reported on the main thread after the move, as the real map
// does once it has rendered. The perform* methods stand in for a user's taps and drags.
package com.google.android.gms.maps;

import android.os.Handler;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final float MAX_ZOOM = 21f;

    private final SupportMapFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean cameraChangePending;
    private int nextMarkerId;
    private Marker infoWindowMarker;

    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private OnMapLongClickListener mapLongClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** The own-location dot is drawn by the real map only; the app adds its own position marker. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            camera = update.position;
        } else {
            // The zoom that fits the bounds, less the padding on each side, into the view.
            double dx = Projection.x(update.bounds.northeast) - Projection.x(update.bounds.southwest);
            double dy = Projection.y(update.bounds.southwest) - Projection.y(update.bounds.northeast);
            // When the view has no size yet, the real map throws IllegalStateException here; this
            // stub fits the bounds to the 360 x 640 dp default instead.
            double scale = Math.min((width() - 2 * update.padding) / dx, (height() - 2 * update.padding) / dy);
            float zoom = (float) Math.min(MAX_ZOOM, Math.log(scale / (256 * density())) / Math.log(2));
            LatLng center = Projection.latLng((Projection.x(update.bounds.northeast) + Projection.x(update.bounds.southwest)) / 2,
                    (Projection.y(update.bounds.northeast) + Projection.y(update.bounds.southwest)) / 2);
            camera = new CameraPosition(center, zoom);
        }
        reportCameraChange();
    }

    public void animateCamera(CameraUpdate update) {
        // This jumps at once; the real map animates over time, so its camera reaches the target
        // later.
        moveCamera(update);
    }

    /** Called once the map is ready too: the first render reports the camera like a move. */
    void reportCameraChange() {
        if (cameraChangePending) {
            return;
        }
        cameraChangePending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cameraChangePending = false;
                // A map whose view is gone reports nothing more.
                if (fragment.getView() == null) {
                    return;
                }
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
            }
        });
    }

    public Projection getProjection() {
        return new Projection(camera.target, camera.zoom, width(), height(), density());
    }

    // A view not made or laid out yet counts as a 360 x 640 dp screen.
    private int width() {
        View view = fragment.getView();
        return view != null && view.getWidth() > 0 ? view.getWidth() : Math.round(360 * density());
    }

    private int height() {
        View view = fragment.getView();
        return view != null && view.getHeight() > 0 ? view.getHeight() : Math.round(640 * density());
    }

    private float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        // The real GoogleMap has no getMarkers, getInfoWindowMarker or perform methods; only this
        // stub offers them.
        return new ArrayList<>(markers);
    }

    public void removeMarker(Marker marker) {
        if (infoWindowMarker == marker) {
            closeInfoWindow();
        }
        markers.remove(marker);
    }

    public void clear() {
        closeInfoWindow();
        markers.clear();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        // This listener is kept but never called, because no perform method here drags a marker,
        // unlike a long press and drag on the real map.
        markerDragListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        infoWindowCloseListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Asks the adapter for the window (getInfoWindow, then getInfoContents); the marker's window
     * counts as shown when one of them gives a view, or when there is no adapter and it has a title.
     */
    public void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            closeInfoWindow();
        }
        if (window != null) {
            // Laid out at its own size, as the map does before drawing it, so its views have bounds.
            window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        if (window != null || (infoWindowAdapter == null && marker.getTitle() != null)) {
            infoWindowMarker = marker;
        }
    }

    public void closeInfoWindow() {
        Marker closed = infoWindowMarker;
        infoWindowMarker = null;
        if (closed != null && infoWindowCloseListener != null) {
            infoWindowCloseListener.onInfoWindowClose(closed);
        }
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** A tap on a marker: unless the listener consumes it, its window opens and the camera centres on it. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            showInfoWindow(marker);
            moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        }
    }

    public void performMapLongClick(LatLng point) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(point);
        }
    }
}
