/*
 * Shows a Google map with pins for nearby users and events, plus a pin for the device position and
 * an optional temporary pin the user places by long press. onCreateView asks for the map
 * asynchronously, and onMapReady then positions the camera, registers the listeners and installs a
 * reusable info window with profile and smile buttons. Each large enough camera move sends the
 * visible area, the own location and the zoom to UserConnector, passing this fragment as the
 * listener; updateMarkers takes a returned list, drops stale pins of that kind and hands the list
 * to loadMarkers, which adds pins one at a time as their images load. The map mMarkersList ties
 * each pin to its Data and is shared by marker clicks, info window rendering and the button
 * handlers, while selectedMarkerID keeps the pin with an open window from being replaced.
 */
package org.dorveto.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.application.MyApplication;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.connection.UserConnector;
import org.dorveto.interfaces.MyPositionListener;
import org.dorveto.interfaces.OnMarkersUpdateListener;
import org.dorveto.model.Ambassador;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.Smile;
import org.dorveto.model.event.EventResponse;
import org.dorveto.view.MapWrapperLayout;
import org.dorveto.view.OnInfoWindowElemTouchListener;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own map, camera, marker click, info window close, marker update and position
 * listener, so every callback reads and writes the same fields on the main thread.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener,
        OnMarkersUpdateListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowCloseListener, MyPositionListener {

    private GoogleMap mMap;
    private MainActivity mActivity;

    /**
     * Keys are the Marker objects returned by addMarker, so lookups only succeed for pins this
     * fragment added; the own-position and temporary pins are not in it and give null.
     */
    public Map<Marker, Data> mMarkersList;
    /**
     * Related records for user pins, replaced as a whole on each user list and searched by
     * getIncludedUserFromMarkerData to find the record behind a pin's Data.
     */
    List<Included> mIncludedUserMarkerList;
    /**
     * Same as the user list, but filled from event lists; the Data's isEvent flag decides which of
     * the two lists a lookup searches.
     */
    List<Included> mIncludedEventInfo;

    private UserConnector mUserConnector = new UserConnector();
    /**
     * Northeast corner and zoom sent with the last marker request; they start at 0 and serve as
     * the baseline for the change threshold in onCameraChange and for reloads after a smile.
     */
    private float mLastNELat;
    private float mLastNELng;
    private float mLastZoom;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    @BindView(R.id.wrapper_layout)
    protected MapWrapperLayout mMapWrapperLayout;
    @BindView(R.id.temp_icon)
    protected ImageView mTempIcon;
    private Marker myPosition;
    private MyApplication myApplication;
    /**
     * Forwarded unchanged with every marker request.
     */
    private String search_token;
    private LatLng startLocation;
    private Float startZoom;
    /**
     * Filters the lists loadMarkers shows: null shows both kinds, 0 only non-event lists, any
     * other value only event lists.
     */
    private Integer from;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MapFragment() { }

    /**
     * Pending camera target, used once by onMapReady (default zoom 12) or refresh (default zoom
     * 14) and then cleared; a null zoom selects that default.
     */
    public void setStartLocation(LatLng location, Float zoom) {
        startLocation = location;
        startZoom = zoom;
    }

    public void setSearch_token(String search_token, int from) {
        this.search_token = search_token;
        this.from = from;
    }

    /**
     * The Bundle is empty; start location and search token are only set through the setters, not
     * stored in the arguments.
     */
    public static MapFragment newInstance() {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mActivity = ((MainActivity) getActivity());
        myApplication = (MyApplication) mActivity.getApplication();
        // Registers for onMyPositionUpdated callbacks from the application.
        myApplication.setOnMyPositionListener(this);
        // Fresh collections on each view creation, so pins and records from an earlier view are
        // not carried over.
        mMarkersList = new HashMap<>();
        mIncludedUserMarkerList = new ArrayList<>();
        mIncludedEventInfo = new ArrayList<>();

        // The layout must hold a SupportMapFragment with id map, otherwise this call fails on a
        // null result; onMapReady runs later on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Binds the wrapper layout, the temp icon and its click handler; this happens before
        // onMapReady can run, which uses mTempIcon.
        ButterKnife.bind(this, view);
        // Paired with removeSimpleSearch in onDestroyView.
        mActivity.setupSimpleSearch();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the child map fragment together with the view; commitAllowingStateLoss avoids
        // the IllegalStateException a plain commit throws once state has been saved.
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = (fm.findFragmentById(R.id.map));
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
        mActivity.removeSimpleSearch();
    }

    /**
     * Replaces the own-position pin with a fresh one built from the activity's pin image and the
     * location current when the image arrives, not when the call was made. It does nothing if the
     * fragment is detached, the image is null or the map is not ready; an addMarker failure is
     * printed and leaves myPosition null.
     */
    private void addMyPositionMarker() {
        mImageLoader.loadImage(mActivity.myPinURL, MyApplication.scaledImage(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (isAdded()){
                    if (loadedImage != null) {
                        if (myPosition != null) {
                            myPosition.remove();
                            myPosition = null;
                        }
                        MarkerOptions markerOptions = new MarkerOptions()
                                .title(getString(R.string.my_position))
                                .position(myApplication.mCurrentLocation)
                                .icon(BitmapDescriptorFactory.fromBitmap(loadedImage));
                        if (mMap != null) {
                            try {
                                myPosition = mMap.addMarker(markerOptions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map can be delivered after the fragment was detached; in that case nothing is set up
        // and mMap stays null.
        if (isAdded()) {
            mMap = googleMap;

            // Lifts all StrictMode thread limits for the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // The policy stays in force on this thread for the rest of the process, not only while
            // this fragment exists.
            StrictMode.setThreadPolicy(policy);

            // The my-location layer is turned on only when both fine and coarse location are
            // already granted; no permission is requested here.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }

            // Restores the last camera and zeroes mLastZoom so the next camera change passes the
            // 0.5 zoom threshold and reloads pins, e.g. a restored zoom of 14 gives |0 - 14| = 14.
            if (mActivity.mLastPosition != null) {
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mActivity.mLastPosition));
                mLastZoom = 0;
            }

            // Applied after the restored camera, so a requested start location wins; it is
            // consumed once.
            if (startLocation!=null){
                float zoom = 12f;
                if (startZoom!=null){
                    zoom = startZoom;
                }
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLocation, zoom));
                startLocation = null;
                startZoom = null;
            }

            mMap.setOnCameraChangeListener(this);
            mMap.setOnMarkerClickListener(this);
            mMap.setOnInfoWindowCloseListener(this);

            // Without a known location no own pin is drawn here; onMyPositionUpdated adds it
            // later.
            if (myApplication.mCurrentLocation != null) {
                addMyPositionMarker();
            }

            // Restores a temporary pin kept in the application; the tag true tells
            // onIconTempClicked that a pin exists and the next tap removes it.
            if (myApplication.mTempLocation != null) {
                addTempMarker(myApplication.mTempLocation);
                mTempIcon.setTag(true);
                mTempIcon.setImageResource(R.drawable.ic_location_disabled_black_24dp);
            }

            //Custom view popup
            final View v = mActivity.getLayoutInflater().inflate(R.layout.view_user_infowindow, null);
            // One view is inflated once and reused for every info window; getInfoContents rewrites
            // its texts, buttons and photo for each marker.
            final TextView nameText = ButterKnife.findById(v, R.id.name_text);
            final TextView dataText = ButterKnife.findById(v, R.id.data_text);
            final TextView ambassadorText = ButterKnife.findById(v, R.id.ambassador_text);
            final TextView participatesText = ButterKnife.findById(v, R.id.participants_text);
            final Button profile = (Button) v.findViewById(R.id.show_profile_button);
            final Button smile = (Button) v.findViewById(R.id.smile_button);
            final ImageView photoImage = ButterKnife.findById(v, R.id.photo_image);

            // Info windows are drawn as images, so the buttons get touch listeners that act on the
            // marker set through setMarker in getInfoContents. The marker must be in mMarkersList;
            // events open the event screen, everything else the user profile.
            final OnInfoWindowElemTouchListener profileListener = new OnInfoWindowElemTouchListener(profile, 0) {
                @Override
                protected void onClickConfirmed(View v, Marker marker) {
                    Data data = mMarkersList.get(marker);
                    if (data.isEvent()) {
                        mActivity.goToEvent(data.getId());
                    } else {
                        mActivity.goToUserProfile(data.getId());
                    }
                }
            };

            // The smile button has three jobs: for events it joins the event, for users it either
            // sends a smile or, when getInfoContents tagged the button, accepts a pending one.
            final OnInfoWindowElemTouchListener smileListener = new OnInfoWindowElemTouchListener(smile, 0) {
                @Override
                protected void onClickConfirmed(View v, Marker marker) {
                    Data data = mMarkersList.get(marker);
                    if (data.isEvent()) {
                        // Passes the id of the matching event record, 0 and false to
                        // updateEventParticipate; on success a dialog confirms and its OK opens
                        // that event.
                        final Included user = mUserConnector.getIncludedUserFromMarkerData(mIncludedEventInfo, data);
                        APIConnect.getInstance().updateEventParticipate(user.getId(), 0, false)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<EventResponse>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(EventResponse response) {
                                        ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), getString(R.string.correctly_save_to_event), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mActivity.goToEvent(user.getId());
                                            }
                                        });
                                    }
                                });
                    } else {
                        final Included user = mUserConnector.getIncludedUserFromMarkerData(mIncludedUserMarkerList, data);
                        // A null tag means there is no smile to answer, so a new smile is sent;
                        // getInfoContents sets the tag to 2 only in the answerable state.
                        if (smile.getTag() == null) {
                            APIConnect.getInstance().sendSmileToUser(user.getId()).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                    mActivity.mProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    mActivity.mProgressBar.setVisibility(View.GONE);
                                    ErrorManager.manageErrorFromResponse(mActivity, e);
                                }

                                @Override
                                public void onNext(Response response) {
                                    // Clearing the selection lets the reload below replace this
                                    // user's pin with fresh data instead of keeping the old one.
                                    selectedMarkerID = null;
                                    ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), getString(R.string.send_smile_to), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LatLng myLocation;
                                            // Reloads pins with the last camera target, the last
                                            // northeast corner and zoom (truncated by the int
                                            // cast, e.g. 13.8 becomes 13), and the own location,
                                            // or the camera target when no location is known.
                                            if (myApplication.mCurrentLocation == null) {
                                                myLocation = mMap.getCameraPosition().target;
                                            } else {
                                                myLocation = myApplication.mCurrentLocation;
                                            }
                                            mUserConnector.getSGLsMarkers((float) mActivity.mLastPosition.target.latitude, (float) mActivity.mLastPosition.target.longitude,
                                                    mLastNELat, mLastNELng, (float) myLocation.latitude, (float) myLocation.longitude, (int) mLastZoom, search_token, MapFragment.this);
                                        }
                                    });
                                }
                            });
                        } else {
                            // Accepts the pending smile by the id stored in the user's smile
                            // record.
                            String smileID = user.getAttributes().getSmile().getSmile_id();
                            APIConnect.getInstance().acceptSmile(smileID).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                    mActivity.mProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    mActivity.mProgressBar.setVisibility(View.GONE);
                                    ErrorManager.manageErrorFromResponse(mActivity, e);
                                }

                                @Override
                                public void onNext(Response response) {
                                    selectedMarkerID = null;
                                    ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), getString(R.string.you_response_to_smile), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LatLng myLocation;
                                            if (myApplication.mCurrentLocation == null) {
                                                myLocation = mMap.getCameraPosition().target;
                                            } else {
                                                myLocation = myApplication.mCurrentLocation;
                                            }
                                            mUserConnector.getSGLsMarkers((float) mActivity.mLastPosition.target.latitude, (float) mActivity.mLastPosition.target.longitude,
                                                    mLastNELat, mLastNELng, (float) myLocation.latitude, (float) myLocation.longitude, (int) mLastZoom, search_token, MapFragment.this);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            };

            profile.setOnTouchListener(profileListener);
            smile.setOnTouchListener(smileListener);

            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default window frame, and the Maps API then asks
                    // getInfoContents for the inner view.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    Data data = mMarkersList.get(marker);
                    Included user;
                    // The Data's event flag picks the record list; with no matching record the
                    // method returns null and the map shows no window.
                    if (data.isEvent()) {
                        user = mUserConnector.getIncludedUserFromMarkerData(mIncludedEventInfo, data);
                    } else {
                        user = mUserConnector.getIncludedUserFromMarkerData(mIncludedUserMarkerList, data);
                    }
                    if (user != null) {
                        // Event windows show city and participant count; the sign-in button is
                        // disabled once the record has any participate value.
                        if ((data.getType()).contains("event")) {
                            profile.setText(R.string.see_details);
                            smile.setText(R.string.signin);
                            Object participate = user.getAttributes().getParticipate();
                            if (participate==null){
                                smile.setEnabled(true);
                            } else {
                                smile.setEnabled(false);
                            }
                            ambassadorText.setText(user.getAttributes().getCity());
                            participatesText.setVisibility(View.VISIBLE);
                            participatesText.setText(getString(R.string.event_participants) + user.getAttributes().getParticipants_count());
                        } else {
                            participatesText.setVisibility(View.GONE);
                            profile.setText(R.string.show_profile);
                            smile.setText(R.string.smile);
                            // The tag is reset for every user window so a tag from an earlier
                            // marker never switches this one to accepting.
                            smile.setTag(null);
                            Smile smileObject = user.getAttributes().getSmile();
                            if (smileObject != null) {
                                // Accepted and requested smiles disable the button with matching
                                // labels; any other smile record leaves it enabled as a reply and
                                // sets the tag that makes the smile listener call acceptSmile.
                                if (smileObject.isAccepted()) {
                                    smile.setText(R.string.change_smiles);
                                    smile.setEnabled(false);
                                } else if (smileObject.isRequested()) {
                                    smile.setText(R.string.send_smile);
                                    smile.setEnabled(false);
                                } else {
                                    smile.setText(R.string.response_to_smile);
                                    smile.setEnabled(true);
                                    smile.setTag(2);
                                }
                            } else {
                                // No smile record at all: the button sends a new smile.
                                smile.setEnabled(true);
                            }
                            Object ambassador = user.getAttributes().getAmbassador();
                            if (ambassador != null) {
                                // The ambassador attribute is held as a plain Object; writing it
                                // to JSON and reading it back with Gson turns it into an
                                // Ambassador to read its display name.
                                Ambassador object = new Gson().fromJson(new Gson().toJson(ambassador), Ambassador.class);
                                ambassadorText.setText(object.getDisplay_name());
                            } else {
                                ambassadorText.setText("");
                            }
                        }
                        // The photo is loaded off the main thread; once it is in the memory cache
                        // the window, if still open, is built again and shows it.
                        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(user.getAttributes().getPhoto().getProfileUrl(), mImageLoader.getMemoryCache());
                        // Shows the first cached bitmap for the profile URL, or clears the image
                        // when nothing is cached yet.
                        photoImage.setImageBitmap(cached.isEmpty() ? null : cached.get(0));
                        if (cached.isEmpty()) {
                            mImageLoader.loadImage(user.getAttributes().getPhoto().getProfileUrl(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // showInfoWindow runs getInfoContents again, which then finds
                                    // the bitmap in the cache.
                                    if (marker.isInfoWindowShown()) {
                                        marker.showInfoWindow();
                                    }
                                }
                            });
                        }
                        nameText.setText(user.getAttributes().getName());
                        // Users get age, distance and last login joined by commas, e.g. age 25 and
                        // distance "3 km" give "25 lat, 3 km, " followed by the login value;
                        // events get the start label and their start value.
                        String dataString = "";
                        if (!data.isEvent()) {
                            dataString += user.getAttributes().getAge() + " lat, ";
                            dataString += user.getAttributes().getDistance() + ", ";
                            dataString += user.getAttributes().getLast_login_at();
                        } else {
                            dataString += getString(R.string.start) + user.getAttributes().getFrom();
                        }
                        dataText.setText(dataString);

                        // Both buttons and the wrapper layout must learn the marker on every
                        // render, since the same view and listeners serve all markers.
                        smileListener.setMarker(marker);
                        profileListener.setMarker(marker);
                        mMapWrapperLayout.setMarkerWithInfoWindow(marker, v);
                        return v;
                    }
                    return null;
            }
            });

            // The wrapper layout gets the map and this fragment, as needed to route touches to the
            // buttons of the drawn window.
            mMapWrapperLayout.init(mMap);
            mMapWrapperLayout.setMapFragment(this);
        }
    }

    /**
     * Requests new pins when the view moved enough and a location is known. A change counts when
     * zoom differs by more than 0.5 or the northeast corner by more than 0.05 degrees, e.g. a last
     * NE latitude of 52.20 against 52.23 alone does not reload, 52.26 does.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (mMap!=null) {
            VisibleRegion vr = mMap.getProjection().getVisibleRegion();
            double top = vr.latLngBounds.northeast.latitude;
            double right = vr.latLngBounds.northeast.longitude;

            LatLng myLocation = myApplication.mCurrentLocation;
            if (myLocation == null) {
                // With no location the error dialog appears on every camera change and no request
                // is made.
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.localization_not_found));
            } else {
                if ((Math.abs(mLastZoom - cameraPosition.zoom) > 0.5 || Math.abs(mLastNELat - top) > 0.05 || Math.abs(mLastNELng - right) > 0.05)) {

                    mLastZoom = cameraPosition.zoom;
                    mLastNELat = (float) top;
                    mLastNELng = (float) right;

                    // Rebuilt in a fixed order: center latitude and longitude, northeast latitude
                    // and longitude, pin latitude and longitude, zoom; the temporary pin code
                    // overwrites indexes 4 and 5, so this order must stay.
                    mActivity.positionParams.clear();
                    mActivity.positionParams.add((float) cameraPosition.target.latitude);
                    mActivity.positionParams.add((float) cameraPosition.target.longitude);
                    mActivity.positionParams.add(mLastNELat);
                    mActivity.positionParams.add(mLastNELng);
                    // The list carries the temporary pin when one exists, while the request below
                    // always sends the own location.
                    if (myApplication.mTempLocation != null) {
                        mActivity.positionParams.add((float) myApplication.mTempLocation.latitude);
                        mActivity.positionParams.add((float) myApplication.mTempLocation.longitude);
                    } else {
                        mActivity.positionParams.add((float) myLocation.latitude);
                        mActivity.positionParams.add((float) myLocation.longitude);
                    }

                    mActivity.positionParams.add(mLastZoom);
                    float tempZoom = mLastZoom;
                    // On the very first load the camera jumps to the own position at zoom 16 and
                    // the request uses zoom 20 instead of the current zoom.
                    if (firstLoad) {
                        zoomOnMyPosition(myLocation);
                        tempZoom = 20f;
                    }

                    // A camera still at exactly 0,0 sends no request; the thresholds are already
                    // updated, so the same view later does not reload either.
                    if (cameraPosition.target.latitude == 0 && cameraPosition.target.longitude == 0) {
                        return;
                    }
                    try {
                        // Math.round rounds the zoom, e.g. 13.6 is sent as 14; connector failures
                        // are printed and reported to Crashlytics.
                        mUserConnector.getSGLsMarkers((float) cameraPosition.target.latitude, (float) cameraPosition.target.longitude,
                                mLastNELat, mLastNELng, (float) myLocation.latitude, (float) myLocation.longitude, Math.round(tempZoom), search_token, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                // Stored on every change with a known location, even below the threshold;
                // onMapReady restores it and the smile reloads read its target.
                mActivity.mLastPosition = cameraPosition;
            }
        }
    }

    /**
     * The move is posted to the UI thread and always uses zoom 16.
     */
    private void zoomOnMyPosition(final LatLng myLocation) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 16f));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location updates run only while the fragment is resumed.
        myApplication.startLocationUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        myApplication.stopLocationUpdates();
    }

    /**
     * Static, so it is shared by every instance in the process; loadMarkers clears it after the
     * first list that finishes, and only that pass fits the camera to the pins.
     */
    public static boolean firstLoad = true;

    /**
     * Id of the pin whose info window is open; set by onMarkerClick, cleared when the window
     * closes or a smile succeeds.
     */
    String selectedMarkerID;

    /**
     * Removes pins of the refreshed kind from the map and from mMarkersList, type containing
     * "event" for event lists and "sgl" otherwise, except the selected pin so its open window
     * survives. Pins whose type contains neither text stay. Removal goes through the iterator to
     * avoid a ConcurrentModificationException.
     */
    @Override
    public void updateMarkers(ListResponse mResponse, boolean events) {
        if (isAdded()) {
            boolean isOldMarker = false;
            if (mMarkersList != null) {
                Iterator<Map.Entry<Marker, Data>> iter = mMarkersList.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Marker, Data> entry = iter.next();
                    Marker key = entry.getKey();
                    Data value = entry.getValue();
                    // isOldMarker records that the selected pin is still on the map, so
                    // loadMarkers will not add it a second time.
                    if (value.getId().equals(selectedMarkerID)) {
                        isOldMarker = true;
                    } else {
                        if (events) {
                            if ((value.getType()).contains("event")) {
                                key.remove();
                                iter.remove();
                            }
                        } else {
                            if ((value.getType()).contains("sgl")) {
                                key.remove();
                                iter.remove();
                            }
                        }
                    }
                }
            }
            // The related records are replaced, not merged, with those of this response.
            if (events) {
                mIncludedEventInfo.clear();
                mIncludedEventInfo.addAll(mResponse.getIncluded());
            } else {
                mIncludedUserMarkerList.clear();
                mIncludedUserMarkerList.addAll(mResponse.getIncluded());
            }
            loadMarkers(isOldMarker, events, mResponse);
        }
    }

    private void loadMarkers(final boolean isOldMarker, final boolean events, final ListResponse mResponse) {
        // Works through the response one pin at a time: each image callback removes element 0 and
        // calls this method again, so the response's data list is consumed by the chain. When the
        // list is empty the else branch runs.
        if (!mResponse.getData().isEmpty()){
            final Data element = mResponse.getData().get(0);
            // With from 0, an event list gives !true and is skipped; with from 1 a user list is
            // skipped. A skipped list is left as it is and the chain does not reach the empty-list
            // branch.
            if (from == null || (from == 0 ? !events : events)) {
                // Marks the element so the info window and the smile listener search the event
                // record list.
                element.setEvent(events);
                mImageLoader.loadImage(element.getAttributes().getPin().getPngUrl(), MyApplication.scaledImage(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A pin that fails is skipped; the chain goes on with the next element.
                        if (failReason.getCause() != null) {
                            // The cause can be null, so it is printed only when present.
                            failReason.getCause().printStackTrace();
                        }
                        // A detached fragment ends the chain.
                        if (isAdded()) {
                            mResponse.getData().remove(0);
                            loadMarkers(isOldMarker, events, mResponse);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        if (isAdded()) {
                            final MarkerOptions markerOptions = new MarkerOptions()
                                    .title(getString(R.string.marker))
                                    .position(new LatLng(element.getAttributes().getCoordinates().getLatitude(),
                                            element.getAttributes().getCoordinates().getLongitude()))
                                    .icon(BitmapDescriptorFactory.fromBitmap(loadedImage));
                            // The pin image height is stored on the element for later use.
                            element.setMarkerHeight(loadedImage.getHeight());
                            // Adds every element except the one matching a kept selected pin, e.g.
                            // with selected id "7" kept, an incoming "7" is skipped and the others
                            // are added.
                            if (!isOldMarker || !(element.getId().equals(selectedMarkerID))) {
                                Marker m = mMap.addMarker(markerOptions);
                                mMarkersList.put(m, element);
                            }
                            mResponse.getData().remove(0);
                            loadMarkers(isOldMarker, events, mResponse);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } else {
            // Once the list is empty, the very first load fits the camera to all markers with 10
            // px padding; LatLngBounds.Builder.build throws if nothing was included, so a first
            // load with no markers on the map leaves the camera where it is.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Runs once per process, when the first list empties; an empty map leaves the camera
            // where it is.
            if (firstLoad) {
                for (Marker m : mMarkersList.keySet()) {
                    builder.include(m.getPosition());
                }
                if (!mMarkersList.isEmpty()) {
                    LatLngBounds bounds = builder.build();
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
                }
                // Cleared here even when nothing was fitted, so later loads never fit the camera.
                firstLoad = false;
            }
        }
    }

    /**
     * Returning true stops the default behaviour. The own-position pin opens the own profile with
     * a null id, group pins zoom in two levels around themselves, and other pins with data return
     * false so the map opens their window and centres them. Pins not in mMarkersList, such as the
     * temporary pin, do nothing.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean consumed = true;
        Data data = mMarkersList.get(marker);
        if (data==null) {
            if (marker.equals(myPosition)) {
                mActivity.goToUserProfile(null);
            }
        } else {
            if (data.getType().contains("group")) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom + 2));
            } else {
                selectedMarkerID = data.getId();
                consumed = false;
            }
        }
        return consumed;
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
        // Without a selection the next update replaces every pin of its kind.
        selectedMarkerID = null;
    }

    @Override
    public void onMyPositionUpdated() {
        // Every position update redraws the own pin and moves the camera to zoom 16 at the new
        // location.
        if (mMap!=null && isAdded()) {
            addMyPositionMarker();
            zoomOnMyPosition(myApplication.mCurrentLocation);
        }
    }

    /**
     * The tag holds the state: null means no temporary pin, so a one-shot long-press listener is
     * armed; otherwise the pin is removed.
     */
    @OnClick(R.id.temp_icon)
    protected void onIconTempClicked() {
        if (mTempIcon.getTag() == null) {
            Toast.makeText(mActivity, R.string.add_marker_toast, Toast.LENGTH_LONG).show();
            mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    addTempMarker(latLng);
                    mTempIcon.setTag(true);
                    mTempIcon.setImageResource(R.drawable.ic_location_disabled_black_24dp);
                    // The listener is cleared after one long press so later presses place nothing.
                    mMap.setOnMapLongClickListener(null);

                    // Indexes 4 and 5 are the pin coordinates; positionParams must already hold at
                    // least six entries from onCameraChange, or set throws
                    // IndexOutOfBoundsException.
                    mActivity.positionParams.set(4, (float) latLng.latitude);
                    mActivity.positionParams.set(5, (float) latLng.longitude);
                    Toast.makeText(mActivity, R.string.added_marker_text, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            //Remove TEMP MARKER
            if (mActivity.tempMarker != null) {
                // The temporary pin is stored on the activity, and so is removed through it.
                mActivity.tempMarker.remove();
                mActivity.tempMarker = null;
            }
            mTempIcon.setImageResource(R.drawable.ic_my_location_black_24dp);
            mTempIcon.setTag(null);
            // Without a temp location the next qualifying camera change puts the own location back
            // into positionParams.
            myApplication.mTempLocation = null;
        }
    }

    /**
     * Stores the location at once, while the pin itself appears only when its image loads and then
     * replaces any earlier temporary pin. The pin is draggable; a drop updates the stored location
     * and entries 4 and 5 of positionParams.
     */
    private void addTempMarker(final LatLng markerLatLng) {
        myApplication.mTempLocation = markerLatLng;
        mImageLoader.loadImage(mActivity.tempPinURL, MyApplication.scaledImage(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (isAdded() && loadedImage != null) {
                    if (mActivity.tempMarker != null) {
                        mActivity.tempMarker.remove();
                        mActivity.tempMarker = null;
                    }
                    MarkerOptions markerOptions = new MarkerOptions()
                            .title(getString(R.string.temporary_marker))
                            .position(markerLatLng).draggable(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(loadedImage));
                    mActivity.tempMarker = mMap.addMarker(markerOptions);
                }
            }
        });
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                myApplication.mTempLocation = marker.getPosition();
                mActivity.positionParams.set(4, (float) marker.getPosition().latitude);
                mActivity.positionParams.set(5, (float) marker.getPosition().longitude);
            }
        });
    }

    /**
     * Applies a pending start location, default zoom 14. If the map is not ready, moveCamera fails
     * before the fields are cleared, the exception is printed and onMapReady still uses the
     * location.
     */
    public void refresh() {
        try {
            if (startLocation != null) {
                float zoom = 14f;
                if (startZoom != null) {
                    zoom = startZoom;
                }
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLocation, zoom));
                startLocation = null;
                startZoom = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
