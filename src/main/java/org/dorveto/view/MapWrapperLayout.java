package org.dorveto.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.dorveto.fragment.MapFragment;

/**
 * Layout around the map that passes touches on to the views of the open info window, which the
 * map only draws, so that its buttons can be pressed.
 */
public class MapWrapperLayout extends RelativeLayout {

    /**
     * Distance from the marker's position to the bottom of its info window: the marker icon
     * (39dp) and the window's offset above it (20dp).
     */
    private static final int BOTTOM_OFFSET_DP = 39 + 20;

    private GoogleMap map;
    private MapFragment mapFragment;
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Until this is called map is null, and every touch goes straight to the map.
     */
    public void init(GoogleMap map) {
        this.map = map;
        // Adding 0.5 before the cast rounds to nearest: 59dp at density 2.625 is 154.875, giving
        // 155px.
        bottomOffsetPixels = (int) (BOTTOM_OFFSET_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Set this before any info window opens, because the touch check reads the fragment's marker
     * list.
     */
    public void setMapFragment(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    /**
     * Called when a marker's info window is built, with the view shown in it.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Only a window that is open and whose marker the fragment still lists takes touches;
        // markers dropped by a refresh have no data for the window's buttons.
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null
                && mapFragment.mMarkersList.containsKey(marker)) {
            // The window is centred above the marker and ends bottomOffsetPixels above it.
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // A copy, so the offset does not shift the event the map gets afterwards; recycle
            // returns it to the pool.
            MotionEvent copyEv = MotionEvent.obtain(ev);
            // Moves the touch into the window's own coordinates: with the marker at (500, 900), a
            // 300x200 window and a 155px offset, a touch at (400, 600) becomes (50, 55).
            copyEv.offsetLocation(-point.x + (infoWindow.getWidth() / 2),
                    -point.y + infoWindow.getHeight() + bottomOffsetPixels);
            ret = infoWindow.dispatchTouchEvent(copyEv);
            copyEv.recycle();
        }
        // The map still gets the touch unless the window consumed it.
        return ret || super.dispatchTouchEvent(ev);
    }
}
