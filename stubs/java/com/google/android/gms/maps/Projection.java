// Stand-in for the Google Maps Android API: converts between map and screen coordinates with the
// Web Mercator projection (256 dp world tile at zoom 0) of the map's camera and view size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double centerX, centerY, worldPx;
    private final int width, height;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        this.worldPx = 256 * density * Math.pow(2, zoom);
        this.centerX = x(target) * worldPx;
        this.centerY = y(target) * worldPx;
        this.width = width;
        this.height = height;
    }

    /** Mercator x of a point as a fraction of the world width, 0 at -180°. */
    static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    /** Mercator y of a point as a fraction of the world height, 0 at the top. */
    static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location) * worldPx - centerX + width / 2.0),
                (int) Math.round(y(location) * worldPx - centerY + height / 2.0));
    }

    /**
     * This is private here; the real Projection has a public fromScreenLocation.
     */
    private LatLng fromScreenLocation(Point point) {
        return latLng((centerX + point.x - width / 2.0) / worldPx, (centerY + point.y - height / 2.0) / worldPx);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
