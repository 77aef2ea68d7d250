/*
 * A profile editing screen that loads the signed-in user's profile from the server, lets the user
 * change photo, city and birthday, and saves mandatory and optional data back through APIConnect.
 * fillData starts from onCreateView and seeds the shared fields photoID, mCityID and
 * mBirthdayDate. The photo, city, birthday and Facebook import paths also write these fields, and
 * checkIsDataFill reads them before the main save. Network calls are RxJava observables subscribed
 * on the io scheduler and observed on the Android main thread, so their callbacks update views
 * directly. Facebook import creates callbackManager in onDataImportFromFacebook, and
 * onActivityResult then hands the login result to it.
 */
package org.dorveto.fragment.profile;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.CityAdapter;
import org.dorveto.application.MyApplication;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.fragment.DatePickerFragment;
import org.dorveto.helper.ProgressRequestBody;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Attributes;
import org.dorveto.model.Data;
import org.dorveto.model.DataCity;
import org.dorveto.model.Included;
import org.dorveto.model.Response;
import org.dorveto.model.User;
import org.dorveto.view.ShowAlertDialog;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditProfileFragment extends Fragment {

    @BindView(R.id.input_name) protected EditText mInputName;
    @BindView(R.id.input_surname) protected EditText mInputSurname;
    @BindView(R.id.input_nick) protected EditText mInputNick;
    @BindView(R.id.main_image) protected ImageView mMainImage;
    @BindView(R.id.percentage_progress_bar) protected ProgressBar mPercentageProgressBar;
    /**
     * Bound to start_button: onCreateView relabels it as save changes, and a click runs
     * onStartButtonClick.
     */
    @BindView(R.id.start_button) protected Button mSaveMainData;
    @BindView(R.id.gender_radiogroup) protected RadioGroup mGenderGroup;
    @BindView(R.id.input_lifegoal) protected EditText mInputLifeGoal;
    @BindView(R.id.input_about) protected EditText mInputAboutMe;
    @BindView(R.id.input_education) protected EditText mEducationText;
    @BindView(R.id.input_current_job) protected EditText mCurrentJobText;
    @BindView(R.id.input_interests) protected EditText mInterestsText;
    @BindView(R.id.input_musicmoviebook) protected EditText mMusicMovieBookText;
    @BindView(R.id.input_philosophy) protected EditText mPhilosophyText;
    @BindView(R.id.input_likepeoplelike) protected EditText mLikePeopleLikeText;
    @BindView(R.id.input_amazing_moments) protected EditText mAmazingMomentText;
    @BindView(R.id.input_opinion) protected EditText mOpinionText;
    @BindView(R.id.relationship_radiogroup) protected RadioGroup mRelationshipRadiogroup;
    @BindView(R.id.city_button) protected Button mCityButton;
    @BindView(R.id.birthday_date) protected Button mBirthdayDateButton;
    @BindView(R.id.children_radiogroup) protected RadioGroup mChildrenRadiogroup;
    @BindView(R.id.want_children_radiogroup) protected RadioGroup mWantChildrenRadiogroup;
    @BindView(R.id.smoking_radiogroup) protected RadioGroup mSmokingRadiogroup;
    @BindView(R.id.additional_layout) protected View mAdditionalLayout;
    @BindView(R.id.show_birthday_check) protected CheckBox mShowBirthdayCheckbox;

    /**
     * Both buttons are hidden in onCreateView, so onLogout has no visible button here.
     */
    @BindView(R.id.logout_button) protected Button logoutButton;
    @BindView(R.id.later_button) protected Button laterButton;

    /**
     * Server id of the user's current photo. It stays null until fillData finds a user_photo entry
     * or an upload returns one. It chooses between update and upload in sendPhotoToServer, gates
     * the edit and rotate actions and the delete warning, and is required by checkIsDataFill.
     */
    private String photoID;
    private MainActivity mActivity;
    /**
     * The in-flight city search. downloadOrUpdateCityList cancels it before starting a new one, so
     * only the latest query can deliver results.
     */
    private Subscription subscription;
    /**
     * Birthday as dd.MM.yyyy text, set by the picker, by Facebook import or by fillData.
     * onStartButtonClick sends it as it is, and checkIsDataFill rejects null.
     */
    private String mBirthdayDate;
    /**
     * Attributes of the chosen city. Only their normal label is shown, and the save calls send
     * mCityID.
     */
    private Attributes mCity;
    private String mCityID;
    /**
     * The city search dialog, kept in a field so that the adapter's click handler can close it
     * after a city is chosen.
     */
    private AlertDialog dialog;
    CallbackManager callbackManager;

    /**
     * Handles the Facebook login result. On success it asks the Graph API for the user's own
     * profile and copies name, gender, birthday, picture and location into the form.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            loginResult.getAccessToken();
            Profile.getCurrentProfile();

            // newMeRequest targets the user who owns the access token, and onCompleted runs when
            // the response arrives.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // Any JSONException thrown by a getString or getJSONObject call below
                            // ends the whole block, so values after the failing key are not
                            // applied.
                            try {
                                String name = object.getString("name");
                                object.getString("email");

                                Toast.makeText(FacebookSdk.getApplicationContext(), "Name " + name, Toast.LENGTH_LONG).show();

                                String id = null;
                                if (object.has("id")) {
                                    id = object.getString("id");
                                }
                                // Profile picture URL built from the Graph id, asking for the
                                // large size.
                                String imageUrl = "https://graph.facebook.com/" + id + "/picture?type=large";
                                // Gender "male" checks the first radio child and any other value
                                // checks the second. This relies on the layout order, and that
                                // order is also the index that onStartButtonClick sends as gender.
                                if (object.has("gender")) {
                                    String gender = object.getString("gender");
                                    if (gender != null && gender.equals("male")) {
                                        mGenderGroup.check(mGenderGroup.getChildAt(0).getId());
                                    } else {
                                        mGenderGroup.check(mGenderGroup.getChildAt(1).getId());
                                    }
                                }
                                // The loader downloads the picture into its cache. When loading
                                // completes, the disk-cached file is uploaded through
                                // sendPhotoToServer, which replaces or adds a photo depending on
                                // photoID.
                                ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                        File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                                        sendPhotoToServer(file);

                                    }
                                });

                                if (object.has("birthday")) {
                                    String birthday = object.getString("birthday");
                                    // The Graph value is parsed as MM/dd/yyyy and re-formatted as
                                    // dd.MM.yyyy, so "07/21/1990" becomes "21.07.1990", the form
                                    // used by mBirthdayDate everywhere else.
                                    SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");

                                    Date date = null;
                                    try {
                                        date = fmt.parse(birthday);
                                        System.out.println(date);

                                        SimpleDateFormat fmtOut = new SimpleDateFormat("dd.MM.yyyy");
                                        String strDate = fmtOut.format(date);
                                        mBirthdayDateButton.setText(strDate);
                                        mBirthdayDate = strDate;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (object.has("first_name")) {
                                    String firstName = object.getString("first_name");
                                    mInputName.setText(firstName);
                                }
                                if (object.has("last_name")) {
                                    String lastName = object.getString("last_name");
                                    mInputSurname.setText(lastName);
                                }
                                if (object.has("location")) {
                                    String city = object.getJSONObject("location").getString("name");
                                    // Only the text before the first comma is kept, so "Berlin,
                                    // Germany" searches for "Berlin".
                                    city = city.split(",")[0];

                                    // A null RecyclerView makes the search pick its first match as
                                    // the city automatically, without showing a list.
                                    downloadOrUpdateCityList(city, null);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // The keys read in onCompleted come from this field list; a key left out here cannot
            // appear in the response.
            parameters.putString("fields", "id,email,first_name,gender,last_name,link,locale,name,timezone,updated_time,verified,age_range,friends,birthday,location");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            // A cancelled login also ends the Facebook session, so the next import starts a fresh
            // login.
            LoginManager.getInstance().logOut();
        }

        @Override
        public void onError(FacebookException exception) {
            exception.printStackTrace();
        }
    };

    /**
     * Creates the fragment with an empty arguments bundle; nothing reads arguments in this class.
     */
    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // The host must be a MainActivity, because its mProgressBar is shown and hidden by most
        // network calls here.
        mActivity = (MainActivity) getActivity();
        ButterKnife.bind(EditProfileFragment.this, v);

        // The layout is shared with a flow that has logout and later buttons. Here start_button is
        // relabelled, those two buttons are hidden and the additional section is shown.
        mSaveMainData.setText(R.string.save_changes);

        logoutButton.setVisibility(View.GONE);
        laterButton.setVisibility(View.GONE);
        mAdditionalLayout.setVisibility(View.VISIBLE);
        // fillData is asynchronous, so the form stays empty until the user request returns.
        fillData();

        return v;
    }

    /**
     * Offers two sources. List index 0 opens the gallery and index 1 the camera, both through
     * pickImageFromSource.
     */
    private void addPhotoPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                pickImageFromSource(Sources.GALLERY);
                                break;

                            case 1:
                                pickImageFromSource(Sources.CAMERA);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Opens a date picker preset to the current mBirthdayDate. Calendar months are zero-based, so
     * "05.03.1990" gives month 2 and 3 is passed. If mBirthdayDate is null or unparseable, the
     * exception is caught and the picker opens without a preset.
     */
    @OnClick(R.id.birthday_date)
    protected void onBirthdayClick(final Button birthdayButton) {
        final DatePickerFragment newFragment = new DatePickerFragment();

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        try {
            Date date = sdf.parse(mBirthdayDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            newFragment.setWithDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The picker is shown with the activity's framework FragmentManager. Its listener writes
        // both the button text and mBirthdayDate.
        newFragment.show(mActivity.getFragmentManager(), "datePicker", new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar calendar = Calendar.getInstance();
                // monthOfYear arrives zero-based, as Calendar.set expects, so it is used without
                // adjustment. The time of day is ignored because only the date is formatted.
                calendar.set(year, monthOfYear, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                String strDate = sdf.format(calendar.getTime());
                birthdayButton.setText(strDate);
                mBirthdayDate = strDate;
            }
        });
    }

    /**
     * Searches cities for a query in one of two modes. With a null recyclerView, the first match
     * becomes the chosen city. Otherwise the matches fill the dialog list, and a tap chooses one.
     */
    private void downloadOrUpdateCityList(String query, final RecyclerView recyclerView) {

        // Cancelling the earlier search stops results for an older keystroke from arriving after
        // newer ones and overwriting them.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = APIConnect.getInstance().getCities(query)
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

                        // Automatic mode is used by Facebook import. An empty result leaves the
                        // current city unchanged.
                        if (recyclerView == null) {
                            if (response.getData().size() > 0) {
                                mCity = response.getData().get(0).getAttributes();
                                mCityID = response.getData().get(0).getId();
                                mCityButton.setText(mCity.getLabels().getNormal());
                            }
                        } else {

                            // response is captured as final, so a tapped position indexes the same
                            // list the adapter shows. The tap stores the city and id, updates the
                            // button and closes the dialog.
                            CityAdapter cityAdapter = new CityAdapter(response.getData(), new OnItemClickListener() {
                                @Override
                                public void onClick(View view, int position) {
                                    mCity = response.getData().get(position).getAttributes();
                                    mCityID = response.getData().get(position).getId();
                                    mCityButton.setText(mCity.getLabels().getNormal());
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // Each new result replaces the layout manager and the adapter instead
                            // of updating the old adapter.
                            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(cityAdapter);
                            cityAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Builds the city search dialog. Typing at least three characters triggers a search, so "Ber"
     * queries the server and "Be" does not.
     */
    @OnClick(R.id.city_button)
    protected void onCityClick() {

        final View v = mActivity.getLayoutInflater().inflate(R.layout.view_recycler, null);
        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        final SearchView searchView = (SearchView) v.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit and change handling to SearchView's default
                // behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (newText.length() >= 3) {
                    downloadOrUpdateCityList(newText, recyclerView);
                }
                return false;
            }
        });
        // Expands the search view at once, so the query field is ready for typing when the dialog
        // appears.
        searchView.onActionViewExpanded();

        // The dialog is stored in the field so that both the cancel button and an adapter tap can
        // dismiss it.
        dialog = ShowAlertDialog.showCustomDialog(mActivity, v, mActivity.getString(R.string.select_city));

        v.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Validates the form and then sends the mandatory fields. The last two arguments of
     * registerFirstStep are sent as null. The life goal is checked here but is sent by
     * onSaveAdditionalData.
     */
    @OnClick(R.id.start_button)
    protected void onStartButtonClick() {

        boolean isDataFill = checkIsDataFill();

        if (isDataFill) {

            String firstName = mInputName.getText().toString();
            String lastName = mInputSurname.getText().toString();
            String nick = mInputNick.getText().toString();
            int genderRadioID = mGenderGroup.getCheckedRadioButtonId();
            View genderButton = mGenderGroup.findViewById(genderRadioID);
            // Gender is the position of the checked button inside its group, so the second button
            // gives 1. fillData uses the same index with getChildAt.
            int gender = mGenderGroup.indexOfChild(genderButton);

            // The activity's progress bar stays visible until onCompleted or onError hides it.
            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            APIConnect.getInstance().registerFirstStep(firstName, lastName, nick, gender, mBirthdayDate, mCityID, null, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        }
                    });
        }
    }

    /**
     * Picks an image from the given source, copies it into a new temp file and uploads that file.
     * The flatMap is typed Observable<?>, so onNext checks for a File before uploading.
     */
    private void pickImageFromSource(Sources source) {

        RxImagePicker.with(getActivity())
                .requestImage(source)
                .flatMap(new Func1<Uri, Observable<?>>() {
                    @Override
                    public Observable<?> call(Uri uri) {
                        return RxImageConverters.uriToFile(getActivity(), uri, createTempFile());
                    }
                }).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                if (o instanceof File) {
                    sendPhotoToServer((File) o);
                }
            }
        });
    }

    /**
     * Uploads the file as a multipart part named "photo" and reports progress in
     * mPercentageProgressBar. A name without a dot, such as a cache file name, gets ".png"
     * appended, so "abc" is sent as "abc.png".
     */
    private void sendPhotoToServer(File file) {

        ProgressRequestBody requestFile = new ProgressRequestBody(file, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                mPercentageProgressBar.setProgress(percentage);
            }
        });

        String filename = file.getName();
        if (!file.getName().contains(".")) {
            filename += ".png";
        }

        MultipartBody.Part body = MultipartBody.Part.createFormData("photo", filename, requestFile);

        mPercentageProgressBar.setVisibility(View.VISIBLE);

        Observable<Response> photoConnect;

        // An existing photoID replaces that photo on the server; without one, a new photo is
        // uploaded.
        if (photoID != null) {
            photoConnect = APIConnect.getInstance().updateUserPhoto(photoID, body);
        } else {
            photoConnect = APIConnect.getInstance().uploadUserPhoto(body);
        }
        photoConnect.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                        mPercentageProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mPercentageProgressBar.setVisibility(View.GONE);
                        ErrorManager.manageErrorFromResponse(mActivity, e);
                    }

                    @Override
                    public void onNext(Response response) {
                        // Keeping the returned id makes the next upload replace this photo. The
                        // image is shown with MyApplication.withoutCache options.
                        photoID = response.getData().getId();
                        ImageLoader.getInstance().displayImage(response.getData().getAttributes().getOriginal_url(), mMainImage, MyApplication.withoutCache());
                    }
                });
    }

    /**
     * Each call names a new file in the app's external pictures directory by the current
     * milliseconds, such as "<millis>_image.png".
     */
    private File createTempFile() {
        return new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + "_image.png");
    }


    @OnClick(R.id.logout_button)
    protected void onLogout() {

        User.logout(mActivity);
    }

    /**
     * Only works once a photo exists; with a null photoID the click does nothing.
     */
    @OnClick(R.id.edit_image)
    protected void onEditImage() {

        if (photoID != null) {
            addPhotoPicker();
        }
    }

    /**
     * Only shows a warning toast when a photo exists; no delete request is made.
     */
    @OnClick(R.id.delete_image)
    protected void onDeleteImage() {

        if (photoID != null) {
            Toast.makeText(mActivity, R.string.your_last_photo_warning, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server to rotate the current photo, then takes the id from the response and reloads
     * the image.
     */
    @OnClick(R.id.rotate_image)
    protected void onRotateImage() {

        if (photoID != null) {
            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            APIConnect.getInstance().rotateUserPhoto(photoID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                            photoID = response.getData().getId();
                            // Both cache entries for the plain URL are removed, so later displays
                            // of that URL fetch the rotated file instead of the old one.
                            MemoryCacheUtils.removeFromCache(response.getData().getAttributes().getOriginal_url(), ImageLoader.getInstance().getMemoryCache());
                            DiskCacheUtils.removeFromCache(response.getData().getAttributes().getOriginal_url(), ImageLoader.getInstance().getDiskCache());
                            // timestamp suffix makes the loader fetch the rotated image instead of a cached copy
                            ImageLoader.getInstance().displayImage(response.getData().getAttributes().getOriginal_url() + "?[" + Calendar.getInstance().getTimeInMillis() + "]", mMainImage, MyApplication.withoutCache());
                        }
                    });
        }
    }

    /**
     * Loads the current user and fills the form. It sets the nick to the text before the first '@'
     * of the e-mail address, then handles each included resource by type.
     */
    private void fillData() {

        APIConnect.getInstance().getUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Response response) {

                        String[] splitEmail = response.getData().getAttributes().getEmail().split("@");
                        mInputNick.setText((splitEmail[0]));
                        // Moves the cursor to the end of the prefilled nick.
                        mInputNick.setSelection(mInputNick.getText().length());

                        // Included resources are matched by type string. If a type appears more
                        // than once, the last entry wins for the fields it sets.
                        for (Included i : response.getIncluded()) {

                            if (i.getType().equals("user_photo")) {
                                photoID = i.getId();
                                ImageLoader.getInstance().displayImage(i.getAttributes().getOriginal_url(), mMainImage, MyApplication.withoutCache());
                            }
                            if (i.getType().equals("profile_mandatory")) {
                                mInputName.setText(i.getAttributes().getFirst_name());
                                mInputSurname.setText(i.getAttributes().getLast_name());
                                // The stored gender is a child index of the radio group, the same
                                // convention onStartButtonClick uses when saving.
                                mGenderGroup.check(mGenderGroup.getChildAt(i.getAttributes().getGender()).getId());
                                mInputLifeGoal.setText(i.getAttributes().getCurrent_mission());
                                String birthDate = i.getAttributes().getBirthday();
                                if (birthDate != null) {
                                    mBirthdayDateButton.setText(birthDate);
                                    // The button shows the server text unchanged, but the stored
                                    // copy has each '-' replaced by '.', matching the
                                    // dot-separated pattern the birthday picker parses.
                                    birthDate = birthDate.replace("-", ".");
                                    mBirthdayDate = birthDate;
                                }
                                mInputAboutMe.setText(i.getAttributes().getAbout());
                            }
                            if (i.getType().equals("profile_optional")) {
                                mEducationText.setText(i.getAttributes().getEducation());
                                mCurrentJobText.setText(i.getAttributes().getCurrent_job());
                                mInterestsText.setText(i.getAttributes().getInterests());

                                // The optional values are nullable Integers holding a child index.
                                // A null value leaves its group unchecked, which
                                // onSaveAdditionalData then sends as null.
                                if (i.getAttributes().getRelationship() != null) {
                                    mRelationshipRadiogroup.check(mRelationshipRadiogroup.getChildAt(i.getAttributes().getRelationship()).getId());
                                }
                                if (i.getAttributes().getChildren() != null) {
                                    mChildrenRadiogroup.check(mChildrenRadiogroup.getChildAt(i.getAttributes().getChildren()).getId());
                                }
                                if (i.getAttributes().getChildren_wants() != null) {
                                    mWantChildrenRadiogroup.check(mWantChildrenRadiogroup.getChildAt(i.getAttributes().getChildren_wants()).getId());
                                }
                                if (i.getAttributes().getSmoking() != null) {
                                    mSmokingRadiogroup.check(mSmokingRadiogroup.getChildAt(i.getAttributes().getSmoking()).getId());
                                }
                                mMusicMovieBookText.setText(i.getAttributes().getMusic_film_book());
                                mPhilosophyText.setText(i.getAttributes().getPhilosophy());
                                mLikePeopleLikeText.setText(i.getAttributes().getLike_peoples_like());
                                mAmazingMomentText.setText(i.getAttributes().getImpossible_moments());
                                mOpinionText.setText(i.getAttributes().getMy_opinion());
                            }
                            // Restores the saved city's label and id. mCity is not set here; only
                            // mCityID is needed for saving.
                            if (i.getType().equals("place")) {
                                mCityButton.setText(i.getAttributes().getLabels().getNormal());
                                mCityID = i.getId();
                            }
                        }
                    }
                });
    }

    /**
     * Returns true only when all four text fields are non-empty and a photo, a city, a birthday
     * and a gender are set. Checks run in that order, and only the first failure shows an error
     * dialog.
     */
    private boolean checkIsDataFill() {

        boolean isDataFill = false;

        String firstName = mInputName.getText().toString();
        String lastName = mInputSurname.getText().toString();
        String nick = mInputNick.getText().toString();
        String lifeGoal = mInputLifeGoal.getText().toString();

        if (!firstName.isEmpty() && !lastName.isEmpty() && !nick.isEmpty() && !lifeGoal.isEmpty()) {

            if (photoID == null) {
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.at_least_one_photo_required), null);
            } else if (mCityID == null) {
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.city_required), null);
            } else if (mBirthdayDate == null) {
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.birthday_not_selected), null);
            } else if (mGenderGroup.getCheckedRadioButtonId() == -1) {
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.sex_required), null);
            } else {
                isDataFill = true;
            }
        } else {
            ShowAlertDialog.showERRORDialog(mActivity, mActivity.getString(R.string.all_fields_required), null);
        }
        return isDataFill;
    }

    /**
     * Sends the optional profile data without running checkIsDataFill. Empty education, job or
     * interests become null, and an unchecked radio group becomes null. The remaining texts are
     * sent even when empty.
     */
    @OnClick(R.id.finish_button)
    protected void onSaveAdditionalData() {

        String education = null;
        String currentJob = null;
        String interests = null;
        Integer relationship = null;
        Integer children = null;
        Integer wantChildren = null;
        Integer smoking = null;

        if (!mEducationText.getText().toString().isEmpty()) {
            education = mEducationText.getText().toString();
        }
        if (!mCurrentJobText.getText().toString().isEmpty()) {
            currentJob = mCurrentJobText.getText().toString();
        }
        if (!mInterestsText.getText().toString().isEmpty()) {
            interests = mInterestsText.getText().toString();
        }

        int buttonID = mRelationshipRadiogroup.getCheckedRadioButtonId();
        if (buttonID != -1) {
            View radioButton = mRelationshipRadiogroup.findViewById(buttonID);
            relationship = mRelationshipRadiogroup.indexOfChild(radioButton);
        }

        buttonID = mChildrenRadiogroup.getCheckedRadioButtonId();
        if (buttonID != -1) {
            View radioButton = mChildrenRadiogroup.findViewById(buttonID);
            children = mChildrenRadiogroup.indexOfChild(radioButton);
        }

        buttonID = mWantChildrenRadiogroup.getCheckedRadioButtonId();
        if (buttonID != -1) {
            View radioButton = mWantChildrenRadiogroup.findViewById(buttonID);
            wantChildren = mWantChildrenRadiogroup.indexOfChild(radioButton);
        }

        buttonID = mSmokingRadiogroup.getCheckedRadioButtonId();
        if (buttonID != -1) {
            View radioButton = mSmokingRadiogroup.findViewById(buttonID);
            smoking = mSmokingRadiogroup.indexOfChild(radioButton);
        }

        // The progress bar and the success dialog follow only the first request.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);

        APIConnect.getInstance().optionalFillProfile(relationship, children, wantChildren, smoking, null, null, education, currentJob, interests, mMusicMovieBookText.getText().toString(),
                mPhilosophyText.getText().toString(), mLikePeopleLikeText.getText().toString(), mAmazingMomentText.getText().toString(), mOpinionText.getText().toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response>() {
            @Override
            public void onCompleted() {

                mActivity.mProgressBar.setVisibility(View.GONE);
                ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), getString(R.string.successfully_saved_changes), null);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mActivity.mProgressBar.setVisibility(View.GONE);
                ErrorManager.manageErrorFromResponse(mActivity, e);
            }

            @Override
            public void onNext(Response response) {
            }
        });

        // Sent at the same time as the first request and independent of it. Its errors are
        // reported on their own, and it shows no progress.
        APIConnect.getInstance().optionalFillProfile2(mShowBirthdayCheckbox.isChecked(), mInputLifeGoal.getText().toString(), mInputAboutMe.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ErrorManager.manageErrorFromResponse(mActivity, e);
            }

            @Override
            public void onNext(Response response) {
            }
        });
    }

    /**
     * Each press creates a new CallbackManager, registers callback on it and starts a login asking
     * for profile, e-mail, birthday, friends and location read permissions.
     */
    @OnClick(R.id.facebook_button)
    protected void onDataImportFromFacebook(Button fbButton) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        List<String> permissions = Arrays.asList("public_profile", "email", "user_birthday", "user_friends", "user_location");
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to callbackManager, which turns a Facebook login result
        // into a call on callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
