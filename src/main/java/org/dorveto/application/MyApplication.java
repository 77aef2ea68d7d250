/*
 * onCreate sets the static context, Hawk storage, the ImageLoader defaults and the Facebook SDK.
 * For location, connectLocationService must run first: it gets the LocationManager and seeds
 * mCurrentLocation from the first enabled provider with a last known fix. startLocationUpdates and
 * stopLocationUpdates then add and remove this object as the receiver of updates. Each update
 * overwrites mCurrentLocation and notifies the single MyPositionListener.
 */
package org.dorveto.application;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.orhanobut.hawk.Hawk;

import org.dorveto.interfaces.MyPositionListener;

/**
 * Initialises storage, the image loader and the Facebook SDK, and keeps the user's position,
 * taken from the platform's location service.
 */
public class MyApplication extends Application implements LocationListener {
    /**
     * Minimum time between updates in milliseconds (10 seconds), passed to requestLocationUpdates.
     */
    private static final long LOCATION_INTERVAL = 10000;
    /**
     * Minimum movement in metres before a new update is delivered.
     */
    private static final float LOCATION_DISTANCE = 10;

    /**
     * Static application context, set in onCreate and null before it.
     */
    public static Context context;

    /**
     * Null until the first fix arrives from connectLocationService or an update.
     */
    public LatLng mCurrentLocation;
    public LatLng mTempLocation;

    private LocationManager mLocationManager;
    private MyPositionListener mPositionListener;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Hawk must be set up before any get or put, such as the access token read in APIConnect.
        Hawk.init(this).build();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // These defaults cache in memory and on disk; every displayImage call without its own
        // options uses them.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        FacebookSdk.sdkInitialize(this);
    }

    /**
     * For images that change under the same URL (a new or rotated photo).
     */
    public static DisplayImageOptions withoutCache() {
        return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
    }

    /**
     * Caches like the defaults, but scales the image to exactly the target view's size.
     */
    public static DisplayImageOptions scaledImage() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public void setOnMyPositionListener(MyPositionListener listener) {
        // Only one listener is kept: a new call replaces the old one, and null stops
        // notifications.
        mPositionListener = listener;
    }

    /**
     * Connects to the location service and takes its last known fix. Called once a location
     * permission is granted.
     */
    public void connectLocationService() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed. Their order decides whose fix wins, because the loop
        // stops at the first non-null one.
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null) {
                // Goes through onLocationChanged so the listener also hears about the seeded
                // position.
                onLocationChanged(location);
                break;
            }
        }
    }

    public void startLocationUpdates() {
        // If connectLocationService has not run, the manager is null and nothing is requested.
        if (mLocationManager != null) {
            for (String provider : mLocationManager.getProviders(true)) {
                // Registers with every enabled provider, so their updates may interleave and the
                // latest one overwrites the position.
                mLocationManager.requestLocationUpdates(provider, LOCATION_INTERVAL, LOCATION_DISTANCE, this);
            }
        }
    }

    public void stopLocationUpdates() {
        if (mLocationManager != null) {
            // A single call removes the registrations for all providers.
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (mPositionListener != null) {
            mPositionListener.onMyPositionUpdated();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
