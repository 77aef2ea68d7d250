/*
 * Runs a form for creating a new event or editing an existing one: newInstance supplies group ids,
 * and setEventObject optionally supplies an event to edit. onCreateView restores both from the
 * arguments, pre-fills the form and attaches a map. Pickers and dialogs fill shared fields:
 * dateFrom and dateTo hold UTC strings, mCityID and mCity hold the chosen city, photoID holds the
 * uploaded image, and cycleAmount and cycleType hold the repetition. The map button geocodes the
 * address into selectedLatLng. createEvent validates all of these through checkIsDataFill, then
 * sends an update when an event was supplied and a create otherwise.
 */
package org.dorveto.fragment.event;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.mlsdev.rximagepicker.Sources;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.MultipartBody;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.CityAdapter;
import org.dorveto.application.MyApplication;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.helper.Location;
import org.dorveto.helper.ProgressRequestBody;
import org.dorveto.interfaces.AddressListener;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Attributes;
import org.dorveto.model.DataCity;
import org.dorveto.model.Included;
import org.dorveto.model.Response;
import org.dorveto.model.event.EventResponse;
import org.dorveto.view.ShowAlertDialog;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Views are bound by ButterKnife in onCreateView, so every bound field is null before that call
 * and any handler reading them must run afterwards.
 */
public class CreateEventFragment extends Fragment {
    @BindView(R.id.main_image)
    protected ImageView mImage;
    @BindView(R.id.image_manage_view)
    protected View mImageManageView;
    @BindView(R.id.date_from)
    protected AppCompatButton mDateFrom;
    @BindView(R.id.date_to)
    protected AppCompatButton mDateTo;
    @BindView(R.id.city_button)
    protected AppCompatButton mCityButton;
    @BindView(R.id.cycles_amount)
    protected AppCompatButton mCyclesAmount;
    @BindView(R.id.cycle_type)
    protected AppCompatButton mcycleType;
    @BindView(R.id.input_about)
    protected EditText mEventInfo;
    @BindView(R.id.input_name)
    protected EditText mEventName;
    @BindView(R.id.input_street)
    protected EditText mEventStreet;
    @BindView(R.id.input_street_2)
    protected EditText mEventStreet2;
    private MainActivity mActivity;
    private AlertDialog dialog;
    /**
     * UTC strings in the form "yyyy-MM-dd'T'HH:mm'Z'" are sent to the server and re-parsed to seed
     * the pickers, while the date buttons show a local-time text.
     */
    private String dateFrom;
    private String dateTo;
    private GoogleMap mMap;
    private EventResponse mEventObject;
    private Attributes mCity;
    private boolean mIsPhotoSend;
    /**
     * Server id of the chosen city; checkIsDataFill refuses to submit while it is null.
     */
    private String mCityID;
    /**
     * Id of the uploaded event image; while set, uploads replace it instead of adding a new one,
     * and the edit, rotate and delete controls act on it.
     */
    private String photoID;
    private String[] groupIDs;
    /**
     * Only the latest city search runs; downloadOrUpdateCityList cancels this one before starting
     * another.
     */
    private Subscription subscription;
    private String cycleType;
    private Integer cycleAmount;
    /**
     * Filled only by the geocoding result in onShowOnMapClick, and required by checkIsDataFill
     * before anything is sent.
     */
    private LatLng selectedLatLng;
    private String mCountry;

    /**
     * The group ids go into a field and into the fragment arguments. They are read only by
     * createEvent for a new event.
     */
    public static CreateEventFragment newInstance(String[] ids) {
        CreateEventFragment eventFragment = new CreateEventFragment();
        // The field serves the first view creation, and the argument copy survives when the system
        // re-creates the fragment, which onCreateView falls back to.
        eventFragment.groupIDs = ids;
        Bundle args = new Bundle();
        args.putStringArray("groupIDs", ids);
        eventFragment.setArguments(args);
        return eventFragment;
    }

    /**
     * This must be called before onCreateView. Otherwise fillDataIfNeeded sees null and the form
     * opens empty, in create mode. The event is also kept in the arguments as JSON.
     */
    public void setEventObject(EventResponse data) {
        this.mEventObject = data;
        // This relies on the arguments bundle created by newInstance; getArguments returns null
        // for a fragment built any other way.
        getArguments().putString("mEventObject", new Gson().toJson(data));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_create, container, false);
        mActivity = (MainActivity) getActivity();
        // After re-creation the fields are empty, so they are rebuilt from the arguments written
        // by newInstance and setEventObject.
        if (groupIDs == null) {
            groupIDs = getArguments().getStringArray("groupIDs");
        }
        if (mEventObject == null) {
            // When no event JSON was stored, Gson returns null for the null string, and the form
            // stays in create mode.
            mEventObject = new Gson().fromJson(getArguments().getString("mEventObject"), EventResponse.class);
        }
        // Binding must come before fillDataIfNeeded, which writes into the bound views.
        ButterKnife.bind(this, view);

        fillDataIfNeeded();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        // The map arrives asynchronously; onShowOnMapClick then places a marker and sets
        // selectedLatLng if a city is already known, which in edit mode lets the event be saved
        // without pressing the map button.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                onShowOnMapClick();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.map);
        // Removes the nested map fragment together with this view; commitAllowingStateLoss avoids
        // the exception a plain commit throws when this runs after state has been saved.
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Copies an edited event into the form; in create mode only the image controls are adjusted.
     */
    private void fillDataIfNeeded() {
        if (mEventObject != null) {
            // The included items carry the photo and the place; if several share a type, the last
            // one wins.
            for (Included objectData : mEventObject.getIncluded()) {
                if (objectData.getType().equals("event_photo")) {
                    String url = objectData.getAttributes().getOriginal_url();
                    photoID = objectData.getId();
                    ImageLoader.getInstance().displayImage(url, mImage);
                }
                if (objectData.getType().equals("place")) {
                    mCityID = objectData.getId();
                    mCityButton.setText(objectData.getAttributes().getLabels().getNormal());
                    mCity = objectData.getAttributes();
                }
            }

            mEventName.setText(mEventObject.getData().getAttributes().getName());
            mEventInfo.setText(mEventObject.getData().getAttributes().getDescription());
            // The true form of getFrom and getTo goes into the fields for the pickers and the
            // request, the false form into the button labels; if the stored form does not match
            // the picker pattern, the pickers fall back to the current time.
            dateFrom = mEventObject.getData().getAttributes().getFrom(true);
            mDateFrom.setText(mEventObject.getData().getAttributes().getFrom(false));
            mDateTo.setText(mEventObject.getData().getAttributes().getTo(false));
            dateTo = mEventObject.getData().getAttributes().getTo(true);
            mEventStreet.setText(mEventObject.getData().getAttributes().getAddress().getStreet_line_1());
            mEventStreet2.setText(mEventObject.getData().getAttributes().getAddress().getStreet_line_2());
            // Cycles are offered only when creating, matching updateEvent, which receives no cycle
            // values.
            mCyclesAmount.setVisibility(View.GONE);
        }

        // The edit, rotate and delete controls appear only when an image exists.
        if (photoID == null) {
            mImageManageView.setVisibility(View.GONE);
        } else {
            mImageManageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancelling the previous subscription keeps a slower answer to an older query from replacing
     * the list for the newer one. Network work runs on the io scheduler, and results arrive on the
     * main thread.
     */
    private void downloadOrUpdateCityList(final String newText, final RecyclerView recyclerView) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = APIConnect.getInstance().getCities(newText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataCity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final DataCity response) {
                        // A fresh adapter is built for each answer, and the click listener
                        // captures that same response, so the position indexes the list being
                        // shown.
                        CityAdapter cityAdapter = new CityAdapter(response.getData(), new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                mCity = response.getData().get(position).getAttributes();
                                mCountry = response.getData().get(position).getAttributes().getCountry_code();
                                mCityID = response.getData().get(position).getId();
                                mCityButton.setText(mCity.getLabels().getNormal());
                                // The dialog field is set by onCityClick; a pick stores the city,
                                // country code and id, labels the button, and closes the search.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                    }
                });
    }

    @OnClick(R.id.date_from)
    protected void onDateFromlick() {
        // Each pick stores two forms: the local text for the button and the UTC string for
        // dateFrom. For example, choosing 14:30 on a device at UTC+2 shows 14:30 but stores a
        // value ending in "T12:30Z".
        SlideDateTimeListener listener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                String strDate = sdf.format(date);
                mDateFrom.setText(strDate);

                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
                sdf2.setTimeZone(tz);
                dateFrom = sdf2.format(date);
            }

            @Override
            public void onDateTimeCancel() {
            }
        };
        Date newDate = new Date();
        // Parsing the stored string back in GMT reopens the picker on the last choice; on a parse
        // failure it stays on the current time.
        if (dateFrom != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                newDate = dateFormat.parse(dateFrom);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        new SlideDateTimePicker.Builder(mActivity.getSupportFragmentManager())
                .setListener(listener)
                .setInitialDate(newDate)
                .setIs24HourTime(true)
                .build()
                .show();
    }

    @OnClick(R.id.date_to)
    protected void onDateToClick() {
        SlideDateTimeListener listener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                String strDate = sdf.format(date);
                mDateTo.setText(strDate);

                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
                sdf2.setTimeZone(tz);
                dateTo = sdf2.format(date);
            }

            @Override
            public void onDateTimeCancel() {
            }
        };

        Date newDate = new Date();
        // The end picker opens on the saved end time if there is one, or else half an hour after
        // the start, or else on the current time.
        if (dateTo != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                newDate = dateFormat.parse(dateTo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (dateFrom != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                newDate = dateFormat.parse(dateFrom);
                // 30 * 60 * 1000 = 1,800,000 ms, so a start stored as 12:30Z opens the end picker
                // at 13:00 UTC, shown in local time.
                newDate.setTime(newDate.getTime() + 30 * 60 * 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        new SlideDateTimePicker.Builder(mActivity.getSupportFragmentManager())
                .setListener(listener)
                .setInitialDate(newDate)
                .setIs24HourTime(true)
                .build()
                .show();
    }

    @OnClick(R.id.city_button)
    protected void onCityClick() {
        // Builds a search dialog; typing queries the server, and a tap on a result is handled in
        // downloadOrUpdateCityList.
        View view = mActivity.getLayoutInflater().inflate(R.layout.view_recycler, null);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        SearchView searchView = (SearchView) view.findViewById(R.id.search_view);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Searches start at three characters; each further change restarts the search, for
                // example "Lon", then "Lond".
                if (newText.length() >= 3) {
                    downloadOrUpdateCityList(newText, recyclerView);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        // Opens the search field at once so typing can begin without an extra tap.
        searchView.onActionViewExpanded();
        // Kept in a field so the result click in downloadOrUpdateCityList can close it.
        dialog = ShowAlertDialog.showCustomDialog(mActivity, view, getString(R.string.select_city));

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.cycles_amount)
    protected void onClickCycles() {
        showNumberPicker();
    }

    @OnClick(R.id.cycle_type)
    protected void onCycleTypeClick() {
        final Dialog d = new Dialog(mActivity);
        d.setTitle("NumberPicker");
        d.setContentView(R.layout.view_number_picker);
        Button button1 = (Button) d.findViewById(R.id.button1);
        Button button2 = (Button) d.findViewById(R.id.button2);
        // Index 0 shows the weekly label and index 1 the monthly label; the confirm handler maps
        // the index to the API values "weekly" or "monthly".
        final NumberPicker numberPicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
        numberPicker.setMaxValue(1);
        numberPicker.setMinValue(0);
        numberPicker.setDisplayedValues(new String[]{getString(R.string.weekly), getString(R.string.monthly)});
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });
        // button1 confirms the choice and button2 only closes the dialog.
        button1.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberPicker.getValue() == 0) {
                    cycleType = "weekly";
                    mcycleType.setText(getString(R.string.weekly));
                } else {
                    cycleType = "monthly";
                    mcycleType.setText(R.string.monthly);
                }
                d.dismiss();
            }
        }));
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Picks a cycle count from 1 to 12, with no wrap-around. Confirming also reveals the cycle
     * type button; the type is weekly unless one was chosen already.
     */
    public void showNumberPicker() {
        final Dialog d = new Dialog(mActivity);
        d.setTitle("");
        d.setContentView(R.layout.view_number_picker);
        Button button1 = (Button) d.findViewById(R.id.button1);
        Button button2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker numberPicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
        numberPicker.setMaxValue(12);
        numberPicker.setMinValue(1);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });
        button1.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the localized cycles text followed by the number, so choosing 4
                // appends "4".
                mCyclesAmount.setText(getString(R.string.cycles) + numberPicker.getValue());
                mcycleType.setVisibility(View.VISIBLE);
                // cycleAmount stays null until a count is confirmed, and createEvent then sends
                // null for both cycle values unless a type was picked separately.
                cycleAmount = numberPicker.getValue();
                if (cycleType == null) {
                    cycleType = "weekly";
                }
                d.dismiss();
            }
        }));
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * The code doubles as the image source: 1 means gallery and needs storage only, any other
     * value means camera and needs storage and camera. The method returns true only when
     * everything is already granted; otherwise it asks and returns false, and the pick resumes in
     * onRequestPermissionsResult under the same request code.
     */
    private boolean checkPermission(int permissionType) {
        boolean isPermissionGranted = false;
        if (permissionType == 1) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionType);
            } else {
                isPermissionGranted = true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionType);
            } else {
                isPermissionGranted = true;
            }
        }

        return isPermissionGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request ended without an answer, so nothing is opened.
        if (grantResults.length > 0) {
            // For the camera request only the camera grant is checked; a refused storage
            // permission alone does not block it.
            if (requestCode == 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        pickImageFromSource(Sources.CAMERA);
                    }
                }
            } else {
                // Any other code is the gallery request, whose single permission is storage.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromSource(Sources.GALLERY);
                }
            }

        }
    }

    @OnClick(R.id.main_image)
    protected void onPhotoClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Choose Image Source");
        // Item 0 is the gallery and goes to checkPermission(1); item 1 is the camera and goes to
        // checkPermission(0).
        builder.setItems(new CharSequence[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (checkPermission(1)) {
                            pickImageFromSource(Sources.GALLERY);
                        }
                        break;
                    case 1:
                        if (checkPermission(0)) {
                            pickImageFromSource(Sources.CAMERA);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage returns the file picked through pickImageFromSource; only a non-null file is
        // uploaded.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                if (imageFile != null) {
                    sendPhotoToServer(imageFile);
                }
            }
        });
    }

    private void pickImageFromSource(Sources source) {
        if (source.equals(Sources.GALLERY)) {
            EasyImage.openGallery(this, 0);
        } else {
            EasyImage.openCamera(this, 0);
        }
    }

    /**
     * Uploads the file as the multipart field "avatar". The progress bar is shown here and hidden
     * on completion or on error, the two ways the request ends.
     */
    private void sendPhotoToServer(File file) {
        ProgressRequestBody requestFile = new ProgressRequestBody(file, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {

            }
        });

        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        Observable<Response> photoConnect;

        // An existing image is replaced under its id; otherwise a new one is added, and its id is
        // kept from the response.
        if (photoID != null) {
            photoConnect = APIConnect.getInstance().updateEventAvatar(photoID, fileBody);
        } else {
            photoConnect = APIConnect.getInstance().addEventAvatar(fileBody);
        }

        photoConnect
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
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
                        // Storing the returned id sends later uploads, rotations and deletions to
                        // this image.
                        mIsPhotoSend = true;
                        photoID = response.getData().getId();
                        mImageManageView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(response.getData().getAttributes().getOriginal_url(), mImage, MyApplication.withoutCache());
                    }
                });

    }

    /**
     * The name joins the current milliseconds with "_image.png", for example
     * 1700000000000_image.png, inside the app's external pictures folder.
     */
    private File createTempFile() {
        return new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + "_image.png");
    }

    @OnClick(R.id.edit_image)
    protected void onEditImage() {
        // Reuses the source chooser; since photoID is set, the upload then takes the replace path.
        if (photoID != null) {
            onPhotoClick();
        }
    }

    @OnClick(R.id.delete_image)
    protected void onDeleteImage() {
        if (photoID != null) {
            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            APIConnect.getInstance().removeEventAvatar(photoID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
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
                            // Clearing the id hides the controls and makes the next upload add a
                            // new image.
                            photoID = null;
                            mImageManageView.setVisibility(View.GONE);
                            mImage.setImageResource(R.drawable.ic_add_a_photo_blue_a700_36dp);
                        }
                    });
        }
    }

    @OnClick(R.id.rotate_image)
    protected void onRotateImage() {
        if (photoID != null) {
            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            APIConnect.getInstance().rotateEventAvatar(photoID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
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
                            // The server returns the rotated image, so the id and the displayed
                            // picture both come from that response.
                            photoID = response.getData().getId();
                            mImageManageView.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(response.getData().getAttributes().getOriginal_url(), mImage, MyApplication.withoutCache());
                        }
                    });
        }
    }

    @OnClick(R.id.show_in_map_button)
    protected void onShowOnMapClick() {
        // Nothing happens until a city is chosen; the null check on the street view covers a call
        // made before the views are bound.
        if (mCity == null || mEventStreet == null) {
            return;
        }
        // The query joins the city name with both street lines, so a city "Springfield", street
        // "Main 5" and an empty second line give "Springfield,Main 5,".
        String wholeStreet = mCity.getName() + "," + mEventStreet.getText().toString() + "," + mEventStreet2.getText().toString();
        Location.getLocationInfo(wholeStreet, new AddressListener() {
            @Override
            public void onLatLngGet(LatLng address) {
                // Stores the point that checkIsDataFill requires and that createEvent sends, then
                // clears any previous marker and centers the map at zoom 16 on the new one.
                selectedLatLng = address;
                mMap.clear();
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(address, 16));
                mMap.addMarker(new MarkerOptions().position(address));
            }
        });
    }

    @OnClick(R.id.apply_button)
    protected void createEvent() {
        // Validation runs first, so selectedLatLng is non-null on both request paths below.
        if (!checkIsDataFill()) {
            return;
        }
        String name = mEventName.getText().toString();
        String description = mEventInfo.getText().toString();
        String street = mEventStreet.getText().toString();
        String street_line_2 = mEventStreet2.getText().toString();
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        Observable<EventResponse> observable;
        String message = getString(R.string.correctly_event_created);
        // With an event supplied, it updates under that event's id; otherwise it creates a new
        // event with the group ids and the cycle values, either of which may be null.
        if (mEventObject != null) {
            observable = APIConnect.getInstance().updateEvent(mEventObject.getData().getId(), name, description, dateFrom, dateTo, mCityID, street, street_line_2,
                    selectedLatLng.latitude, selectedLatLng.longitude, null);
            message = getString(R.string.correctly_event_edited);
        } else {
            observable = APIConnect.getInstance().createEvent(name, description, dateFrom, dateTo, mCityID, street, street_line_2, selectedLatLng.latitude,
                    selectedLatLng.longitude, groupIDs, cycleAmount, cycleType);
        }

        final String finalMessage = message;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EventResponse>() {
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
                    public void onNext(final EventResponse response) {
                        // On success, an OK dialog with the create or edit message is shown, and
                        // confirming it opens the event by the id the server returned.
                        ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), finalMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        mActivity.goToEvent(response.getData().getId());
                                    }
                                });
                    }
                });
    }

    /**
     * Checks run in a fixed order: name and both dates, then the city, then the first street line,
     * then the map location. The first failure shows its error and stops, so only one message
     * appears at a time. The dates are checked by their button text, not by dateFrom or dateTo.
     * The second street line is optional.
     */
    private boolean checkIsDataFill() {
        String name = mEventName.getText().toString();
        String to = mDateTo.getText().toString();
        String from = mDateFrom.getText().toString();
        String street = mEventStreet.getText().toString();

        if (name.isEmpty() || from.isEmpty() || to.isEmpty()) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.name_and_date_required), null);
            return false;
        }
        if (mCityID == null) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.city_required), null);
            return false;
        }
        if (street.isEmpty()) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.address_required), null);
            return false;
        }
        if (selectedLatLng == null) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.localization_required), null);
            return false;
        }
        return true;
    }
}
