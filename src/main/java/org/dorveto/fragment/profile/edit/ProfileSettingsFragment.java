/*
 * Shows and edits account settings: when the view is created it loads the current user from the
 * API and copies the "profile_setting" entry from the response's included list into a unit radio
 * group, three visibility check boxes, the e-mail label and the sleep/wake button. Button
 * handlers, connected through the generated binding class, open dialogs that check input and then
 * call the API to change the password, e-mail, language, suspension, removal or saved settings.
 * Every API call subscribes on the io scheduler and delivers on the Android main thread, so
 * callbacks can change views directly. fill() is the shared refresh path, run again after
 * unsuspending and after saving, and it sets isSlept, which onSleepAccount reads to choose between
 * suspend and unsuspend.
 */
package org.dorveto.fragment.profile.edit;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.model.Included;
import org.dorveto.model.Response;
import org.dorveto.model.User;
import org.dorveto.util.Utils;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileSettingsFragment extends Fragment {

    /**
     * The bound views below are assigned by ProfileSettingsFragment_ViewBinding when
     * ButterKnife.bind runs in onCreateView, and its unbind sets them back to null.
     */
    @BindView(R.id.email_address)
    protected TextView mEmailAddress;

    @BindView(R.id.unit_group)
    protected RadioGroup mUnitGroup;

    @BindView(R.id.birthday_show)
    protected CheckBox mBirthdayShow;

    @BindView(R.id.guests_show)
    protected CheckBox mProfileGuestsShow;

    @BindView(R.id.guests_show_img)
    protected CheckBox mProfileGuestsImgShow;

    @BindView(R.id.sleep_account)
    protected Button mSleepAccount;

    /**
     * Never assigned; the fetched response is only used inside fill().
     */
    private Response mResponse;
    /**
     * Holds the first included entry of type "profile_setting" from the latest getUser response; a
     * response without such an entry leaves the previous value in place.
     */
    private Included mProfileSettings;

    /**
     * Assigned by a cast in onCreateView, so the host activity must be a MainActivity or a
     * ClassCastException is thrown; it serves as the context for dialogs and toasts and as the
     * activity to recreate.
     */
    private MainActivity mActivity;

    /**
     * Last suspension state read by fill(); it is false until the first response arrives, so a tap
     * before then takes the suspend path.
     */
    private boolean isSlept;

    /**
     * Language picker dialog, kept in a field so its own item listener can dismiss it; it is
     * replaced each time onChangeLanguage runs.
     */
    AlertDialog alert;

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments.
     */
    public static ProfileSettingsFragment newInstance() {
        ProfileSettingsFragment fragment = new ProfileSettingsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_settings_profile, container, false);
        mActivity = (MainActivity) getActivity();

        // Binding must come before fill() so the bound views already exist when the asynchronous
        // onNext writes to them.
        ButterKnife.bind(this, v);

        fill();

        return v;
    }

    private void fill() {
        APIConnect.getInstance()
                .getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed, so the views keep whatever values they had
                        // before.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        // The break keeps the first matching entry when several have the type
                        // "profile_setting".
                        for(Included i : response.getIncluded()) {
                            if(i.getType().equals("profile_setting")) {
                                mProfileSettings = i;
                                break;
                            }
                        }

                        // "km" checks the first radio child and any other value checks the second,
                        // the same index-to-unit mapping that onActionSave reverses.
                        if(mProfileSettings.getAttributes().getUnit().equals("km")) {
                            mUnitGroup.check(mUnitGroup.getChildAt(0).getId());
                        }
                        else {
                            mUnitGroup.check(mUnitGroup.getChildAt(1).getId());
                        }

                        mBirthdayShow.setChecked(mProfileSettings.getAttributes().isShow_my_birthday());
                        mProfileGuestsShow.setChecked(mProfileSettings.getAttributes().isShow_profile());
                        mProfileGuestsImgShow.setChecked(mProfileSettings.getAttributes().isShow_profile_image());

                        mEmailAddress.setText(response.getData().getAttributes().getEmail());

                        // Stored so that onSleepAccount picks suspendUser or unsuspendUser; the
                        // button label is flipped to match the state.
                        isSlept = response.getData().getAttributes().isSlept();
                        if(isSlept) {
                            mSleepAccount.setText(R.string.wake_up_account);
                        }
                        else {
                            mSleepAccount.setText(R.string.sleep_account);
                        }
                    }
                });
    }

    @OnClick(R.id.change_password)
    protected void onChangePassword() {
        // Inflated with no parent because the custom dialog takes ownership of the view.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.view_change_password, null);
        final EditText oldPassword = ButterKnife.findById(v, R.id.old_password);
        final EditText newPassword = ButterKnife.findById(v, R.id.new_password);
        final EditText confirmPassword = ButterKnife.findById(v, R.id.repeat_password);
        final Button okButton = ButterKnife.findById(v, R.id.ok_button);
        final Button cancelButton = ButterKnife.findById(v, R.id.cancel_button);

        // The dialog is already showing before the listeners are attached; the OK listener does
        // not close it itself, so it stays open while validation toasts appear.
        final AlertDialog dialog =
                ShowAlertDialog.showCustomDialog(mActivity, v, getString(R.string.change_password_title));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String old = oldPassword.getText().toString();
                String newPass = newPassword.getText().toString();
                String confirmPass = confirmPassword.getText().toString();

                // Checks run in order and nothing is sent until both pass: any empty field gives
                // all_fields_required, then, for example, "abc1" against "abc2" gives
                // invalid_passwords.
                if(old.isEmpty() || newPass.isEmpty() || confirmPass.isEmpty()) {
                    Toast.makeText(mActivity, R.string.all_fields_required, Toast.LENGTH_LONG).show();
                }
                else if(!newPass.equals(confirmPass)) {
                    Toast.makeText(mActivity, R.string.invalid_passwords, Toast.LENGTH_LONG).show();
                }
                else {
                    // The server receives the new password, its confirmation and the old password,
                    // in that order.
                    APIConnect.getInstance()
                            .changePassword(newPass, confirmPass, old)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                    // On success onNext shows the result dialog first, and
                                    // onCompleted then closes the input dialog; on failure onError
                                    // closes it and hands the error to ErrorManager.
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dialog.dismiss();
                                    ErrorManager.manageErrorFromResponse(mActivity, e);
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Response response) {
                                    ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success),
                                            getString(R.string.password_changed_completed), null);

                                }
                            });
                }
            }
        });

        // Cancel only closes the dialog, without any API call.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.change_email)
    protected void onChangeEmail() {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.view_change_email, null);
        final EditText oldPassword = ButterKnife.findById(v, R.id.old_password);
        final EditText newEmail = ButterKnife.findById(v, R.id.new_email);
        final Button okButton = ButterKnife.findById(v, R.id.ok_button);
        final Button cancelButton = ButterKnife.findById(v, R.id.cancel_button);

        final AlertDialog dialog =
                ShowAlertDialog.showCustomDialog(mActivity, v, getString(R.string.change_email));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String old = oldPassword.getText().toString();
                String newEmailText = newEmail.getText().toString();

                // Empty fields are rejected first, then the address format is checked with
                // Utils.isEmailValid before any request is sent.
                if(old.isEmpty() || newEmailText.isEmpty()) {
                    Toast.makeText(mActivity, R.string.all_fields_required, Toast.LENGTH_LONG).show();
                }
                else if(!Utils.isEmailValid(newEmailText)) {
                    Toast.makeText(mActivity, R.string.invalid_email, Toast.LENGTH_LONG).show();
                }
                else {
                    // The new address goes first and the current password second; the dialog is
                    // closed in onCompleted or onError, as in onChangePassword.
                    APIConnect.getInstance()
                            .changeEmailAddress(newEmailText, old)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dialog.dismiss();
                                    ErrorManager.manageErrorFromResponse(mActivity, e);
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Response response) {
                                    ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success),
                                            getString(R.string.email_changed_succesfull), null);
                                }
                            });
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @OnClick(R.id.change_language)
    protected void onChangeLanguage() {
        // Item order matters: index 0 is Polish and index 1 is English, matching the switch cases
        // below.
        final CharSequence[] items = {
                getString(R.string.polish),
                getString(R.string.english)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.select_language);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                Resources res = mActivity.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();

                // The chosen locale is written into the app resources' configuration and the
                // activity is recreated so every view reloads its strings in that language.
                switch (item) {
                    case 0: //PL
                        conf.locale = new Locale("pl");
                        res.updateConfiguration(conf, dm);
                        mActivity.recreate();
                        break;
                    case 1: //EN
                        conf.locale = new Locale("en");
                        res.updateConfiguration(conf, dm);
                        mActivity.recreate();
                        break;
                }

                // Runs after recreate has been requested for either choice.
                alert.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }

    @OnClick(R.id.sleep_account)
    protected void onSleepAccount() {
        // Suspending asks for confirmation first and recreates the activity on success; waking the
        // account skips the dialog and calls fill() on success, which refreshes isSlept and the
        // button label.
        if(!isSlept) {
            ShowAlertDialog.showChooseDialog(mActivity,
                    getString(R.string.danger),
                    getString(R.string.sleep_account_toast),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            APIConnect.getInstance()
                                    .suspendUser()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Response>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onNext(Response response) {
                                            // Recreating the activity rebuilds this fragment,
                                            // whose onCreateView fetches the new state.
                                            mActivity.recreate();
                                        }
                                    });
                        }
                    }, null);
        }
        else {
            APIConnect.getInstance()
                    .unsuspendUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Response response) {
                            fill();
                        }
                    });
        }
    }

    @OnClick(R.id.remove_account)
    protected void onRemoveAccount() {
        // Removal runs only after the user confirms; on success User.logout is called, and
        // failures are only printed.
        ShowAlertDialog.showChooseDialog(mActivity,
                getString(R.string.danger),
                getString(R.string.remove_account_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        APIConnect.getInstance()
                                .removeUser()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Response>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(Response response) {
                                        User.logout(mActivity);
                                    }
                                });
                    }
                }, null);
    }

    @OnClick(R.id.save_action)
    protected void onActionSave() {
        // The checked button id is mapped back to its child index: index 0 sends "km" and any
        // other index sends "mile", so the second button gives 1, which becomes "mile".
        int idx = mUnitGroup.indexOfChild(mUnitGroup.findViewById(mUnitGroup.getCheckedRadioButtonId()));
        String unit;
        if(idx == 0) {
            unit = "km";
        }
        else {
            unit = "mile";
        }
        // Sends the current check-box states unchanged; on success it shows a confirmation and
        // calls fill() to reload the values stored on the server.
        APIConnect.getInstance()
                .editProfileSettings(
                        unit,
                        mBirthdayShow.isChecked(),
                        mProfileGuestsShow.isChecked(),
                        mProfileGuestsImgShow.isChecked()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success),
                                getString(R.string.correctly_change_settings), null);
                        fill();
                    }
                });
    }
}
