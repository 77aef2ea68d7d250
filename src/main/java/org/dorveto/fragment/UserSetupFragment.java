/*
 * First setup step for a new account. onCreateView binds the shared profile layout, hides the
 * controls that have no use here and calls fillData. fillData asks the server for the user, then
 * either suggests a nick or shows the e-mail and password fields. The birthday and city buttons
 * fill mBirthdayDate and mCityID through a date dialog and a city search; the Facebook import
 * fills the same fields from the Graph profile. onStartButtonClick checks the form with
 * checkIsDataFill and sends registerFirstStep. On success this fragment is replaced in
 * login_container. The host must be LoginActivity, whose progress bar shows during each server
 * call.
 */
package org.dorveto.fragment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.dorveto.R;
import org.dorveto.activity.LoginActivity;
import org.dorveto.adapter.CityAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.DataCity;
import org.dorveto.model.Response;
import org.dorveto.model.User;
import org.dorveto.view.ShowAlertDialog;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * First setup step after the login of an account that is not set up yet: the mandatory data
 * (steps/first.json) in the layout shared with EditProfileFragment, then UserSetupOptionalFragment.
 * An account without a normal e-mail (e.g. made through Facebook) also gives an e-mail and password.
 */
public class UserSetupFragment extends Fragment {

    @BindView(R.id.input_name) protected EditText mInputName;
    @BindView(R.id.input_surname) protected EditText mInputSurname;
    @BindView(R.id.input_nick) protected EditText mInputNick;
    @BindView(R.id.gender_radiogroup) protected RadioGroup mGenderGroup;
    @BindView(R.id.birthday_date) protected Button mBirthdayDateButton;
    @BindView(R.id.city_button) protected Button mCityButton;
    @BindView(R.id.email_layout) protected View mEmailLayout;
    @BindView(R.id.password_layout) protected View mPasswordLayout;
    @BindView(R.id.input_email) protected EditText mInputEmail;
    @BindView(R.id.input_password) protected EditText mInputPassword;

    /**
     * Host activity, cast in onCreateView; its progress bar, fragment manager and layout inflater
     * are used.
     */
    private LoginActivity mActivity;
    /**
     * The latest city search; a new search unsubscribes it first.
     */
    private Subscription subscription;
    /**
     * Birthday as dd.MM.yyyy, null until picked or imported; it is sent to the server as is.
     */
    private String mBirthdayDate;
    /**
     * ID of the chosen city, null until one is picked; checkIsDataFill requires it.
     */
    private String mCityID;
    /**
     * The city dialog opened last; both the adapter click and the cancel button dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Created on each Facebook import; onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager;

    /**
     * Copies the Facebook profile fields present into the form; the city goes through the city
     * search, whose first match is taken.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // After the Facebook login, a Graph me request fetches the fields listed below. Each
            // field is copied into the form only if the reply has it.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                if (object.has("gender")) {
                                    // Child 0 is the male option, child 1 the other one.
                                    mGenderGroup.check(mGenderGroup.getChildAt(object.getString("gender").equals("male") ? 0 : 1).getId());
                                }
                                if (object.has("birthday")) {
                                    // MM/dd/yyyy from Facebook, dd.MM.yyyy for the server.
                                    Date date = new SimpleDateFormat("MM/dd/yyyy").parse(object.getString("birthday"));
                                    // For example, 03/05/1990 is March 5 and becomes 05.03.1990.
                                    mBirthdayDate = new SimpleDateFormat("dd.MM.yyyy").format(date);
                                    mBirthdayDateButton.setText(mBirthdayDate);
                                }
                                if (object.has("first_name")) {
                                    mInputName.setText(object.getString("first_name"));
                                }
                                if (object.has("last_name")) {
                                    mInputSurname.setText(object.getString("last_name"));
                                }
                                if (object.has("location")) {
                                    // "Berlin, Germany" is searched as "Berlin".
                                    downloadOrUpdateCityList(object.getJSONObject("location").getString("name").split(",")[0], null);
                                }
                            } catch (JSONException | ParseException e) {
                                // A JSON or date failure ends the import at the failing field;
                                // fields set before it stay filled.
                                e.printStackTrace();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Birthday and location come back only with the user_birthday and user_location
            // permissions asked for in onDataImportFromFacebook.
            parameters.putString("fields", "id,first_name,last_name,gender,birthday,location");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            // Clears the Facebook login after the user cancels.
            LoginManager.getInstance().logOut();
        }

        @Override
        public void onError(FacebookException exception) {
            exception.printStackTrace();
        }
    };

    public static UserSetupFragment newInstance() {
        UserSetupFragment fragment = new UserSetupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        mActivity = (LoginActivity) getActivity();
        // Binding must happen before fillData and the Facebook callback, which write into the
        // bound views.
        ButterKnife.bind(this, v);
        // The layout is shared with EditProfileFragment, whose photo controls and later button
        // have no use here.
        for (int id : new int[]{R.id.later_button, R.id.edit_image, R.id.rotate_image, R.id.delete_image}) {
            v.findViewById(id).setVisibility(View.GONE);
        }
        fillData();
        return v;
    }

    private void fillData() {
        // Stays visible until onCompleted or onError hides it.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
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
                        ErrorManager.manageErrorFromResponse(mActivity, e);
                    }

                    @Override
                    public void onNext(Response response) {
                        // With a normal e-mail, the text before the first @ becomes the suggested
                        // nick.
                        if (response.getData().getAttributes().isHas_normal_email()) {
                            // The nick is suggested from the e-mail, as in EditProfileFragment.
                            mInputNick.setText(response.getData().getAttributes().getEmail().split("@")[0]);
                        } else {
                            // Once these layouts are visible, checkIsDataFill requires the e-mail
                            // and password, and onStartButtonClick sends them.
                            mEmailLayout.setVisibility(View.VISIBLE);
                            mPasswordLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @OnClick(R.id.birthday_date)
    protected void onBirthdayClick(final Button bButton) {
        // Made with the plain constructor, so the day spinner stays shown.
        final DatePickerFragment newFragment = new DatePickerFragment();

        try {
            // Without a date yet, parsing throws and the picker opens on today.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(mBirthdayDate));
            // Calendar months are zero-based and setWithDay expects one-based. For 05.03.1990,
            // MONTH is 2, is passed as 3, and is stored as 2 again.
            newFragment.setWithDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        newFragment.show(mActivity.getFragmentManager(), "datePicker", new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // onDateSet gives a zero-based month, which Calendar.set takes as is: 1990, 2, 5
                // formats as 05.03.1990.
                calendar.set(year, monthOfYear, dayOfMonth);
                mBirthdayDate = new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime());
                bButton.setText(mBirthdayDate);
            }
        });
    }

    /**
     * With a null RecyclerView the first matching city is taken and no list is shown.
     */
    private void downloadOrUpdateCityList(String query, final RecyclerView recyclerView) {
        // Cancelling the running search keeps an older, slower reply from overwriting the result
        // of a newer query.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // The Facebook lookup and the dialog search share this field, so either one cancels the
        // other.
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
                        if (recyclerView == null) {
                            // An empty result leaves any earlier city in place.
                            if (response.getData().size() > 0) {
                                mCityID = response.getData().get(0).getId();
                                mCityButton.setText(response.getData().get(0).getAttributes().getLabels().getNormal());
                            }
                        } else {
                            // The click position indexes into this reply's list, the same list the
                            // adapter shows.
                            CityAdapter cityAdapter = new CityAdapter(response.getData(), new OnItemClickListener() {
                                @Override
                                public void onClick(View view, int position) {
                                    mCityID = response.getData().get(position).getId();
                                    mCityButton.setText(response.getData().get(position).getAttributes().getLabels().getNormal());
                                    // Dismisses the dialog from the latest onCityClick through the
                                    // field.
                                    dialog.dismiss();
                                }
                            });
                            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(cityAdapter);
                        }
                    }
                });
    }

    @OnClick(R.id.city_button)
    protected void onCityClick() {
        // A fresh view for each dialog; its list stays empty until a query of three or more
        // characters gets an answer.
        final View v = mActivity.getLayoutInflater().inflate(R.layout.view_recycler, null);
        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        final SearchView searchView = (SearchView) v.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to SearchView's default handling; searching
                // happens on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Queries shorter than three characters are not sent.
                if (newText.length() >= 3) {
                    // Typing B, Be, Ber sends only Ber. Each further letter sends a new query,
                    // which replaces the one still running.
                    downloadOrUpdateCityList(newText, recyclerView);
                }
                return false;
            }
        });
        // Expands the search field at once so the user can start typing.
        searchView.onActionViewExpanded();

        // The field is replaced each time the dialog opens.
        dialog = ShowAlertDialog.showCustomDialog(mActivity, v, mActivity.getString(R.string.select_city));

        v.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reports the first missing field in a dialog: the texts, then city, birthday, gender.
     */
    private boolean checkIsDataFill() {
        // The e-mail and password count as required only when fillData has made their layouts
        // visible.
        boolean withEmail = mEmailLayout.getVisibility() == View.VISIBLE;
        // Only zero-length text counts as empty; text made of spaces passes.
        if (mInputName.getText().toString().isEmpty() || mInputSurname.getText().toString().isEmpty()
                || mInputNick.getText().toString().isEmpty()
                || (withEmail && (mInputEmail.getText().toString().isEmpty() || mInputPassword.getText().toString().isEmpty()))) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.all_fields_required), null);
        } else if (mCityID == null) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.city_required), null);
        } else if (mBirthdayDate == null) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.birthday_not_selected), null);
        } else if (mGenderGroup.getCheckedRadioButtonId() == -1) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.sex_required), null);
        } else {
            return true;
        }
        return false;
    }

    @OnClick(R.id.start_button)
    protected void onStartButtonClick() {
        if (checkIsDataFill()) {
            // The gender is the checked button's index in the group, as in EditProfileFragment.
            int gender = mGenderGroup.indexOfChild(mGenderGroup.findViewById(mGenderGroup.getCheckedRadioButtonId()));
            // Both stay null when the layouts are hidden, meaning the account already has a normal
            // e-mail.
            String email = null;
            String password = null;
            if (mEmailLayout.getVisibility() == View.VISIBLE) {
                email = mInputEmail.getText().toString();
                password = mInputPassword.getText().toString();
            }

            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            // Arguments in order: name, surname, nick, gender index, birthday as dd.MM.yyyy, city
            // ID, e-mail, password.
            APIConnect.getInstance().registerFirstStep(mInputName.getText().toString(), mInputSurname.getText().toString(),
                    mInputNick.getText().toString(), gender, mBirthdayDate, mCityID, email, password)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                            // The optional step replaces this one; it starts MainActivity itself.
                            getFragmentManager().beginTransaction().replace(R.id.login_container, UserSetupOptionalFragment.newInstance()).commit();
                        }
                    });
        }
    }

    @OnClick(R.id.logout_button)
    protected void onLogout() {
        User.logout(mActivity);
    }

    @OnClick(R.id.facebook_import)
    protected void onDataImportFromFacebook(Button fbButton) {
        // A new CallbackManager for each import replaces the previous one; the shared callback is
        // registered on the LoginManager singleton.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        // Passing this fragment makes the login result arrive in its onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_birthday", "user_location"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the Facebook login result to the registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
