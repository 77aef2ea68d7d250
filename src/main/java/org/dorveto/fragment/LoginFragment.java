/*
 * Login screen. It pre-fills email and password from Hawk storage, sends the login request on an
 * IO thread and handles the result on the main thread. A successful response is recorded in
 * UsernameModel, and the credentials are either saved or deleted according to the remember
 * checkbox. A second flow lets the user request a password reset from a dialog. Both flows show
 * the hosting LoginActivity's progress bar when a request starts, and hide it on completion or on
 * error.
 */
package org.dorveto.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.orhanobut.hawk.Hawk;

import org.dorveto.R;
import org.dorveto.activity.LoginActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.model.Response;
import org.dorveto.model.UsernameModel;
import org.dorveto.util.Utils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginFragment extends Fragment {

    @BindView(R.id.input_email)
    protected EditText mEmail;
    @BindView(R.id.input_password)
    protected EditText mPassword;
    @BindView(R.id.login_remember_checkbox)
    protected CheckBox mRememberLoginCheckBox;

    /**
     * Assigned in onCreateView; the click handlers and the request callbacks all use its progress
     * bar as their context.
     */
    private LoginActivity mActivity;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        mActivity = (LoginActivity) getActivity();

        ButterKnife.bind(this, v);

        // Hawk returns the null default when nothing was stored, and setText(null) leaves the
        // field empty.
        mEmail.setText(Hawk.<String>get("login",null));
        mPassword.setText(Hawk.<String>get("password",null));
        return v;
    }

    @OnClick(R.id.button_login)
    protected void onLoginButtonClick(){

        final String email = mEmail.getText().toString();
        final String password = mPassword.getText().toString();

        // Only emptiness is checked, with no trimming, so a password of a single space counts as
        // filled in.
        if(!email.isEmpty() && !password.isEmpty()){
            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            // The device ID from Utils is sent together with the credentials.
            APIConnect.getInstance().loginUser(email, password, Utils.getDeviceID(mActivity))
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
                            // onNext runs before onCompleted, so login state and stored
                            // credentials change only after a response arrives; an error leaves
                            // whatever was saved before.
                            UsernameModel.instanceOf().setIsLoginSuccess(response);
                            // Checked when the response arrives, not when the button was pressed,
                            // so toggling the box during the request decides what is kept.
                            if(mRememberLoginCheckBox.isChecked()){
                                Hawk.put("login", email);
                                Hawk.put("password", password);
                            } else {
                                Hawk.delete("login");
                                Hawk.delete("password");
                            }
                        }
                    });
        } else {
            Toast.makeText(mActivity, R.string.all_fields_required, Toast.LENGTH_LONG).show();
        }

    }

    @OnClick(R.id.button_password_reset)
    protected void onPasswordReset(){
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

        final EditText input = new EditText(mActivity);
        input.setHint(R.string.email_input);
        alert.setView(input);

        // The listener is left null here and set on the button after show(). That replaces the
        // builder's auto-dismiss, so tapping OK with a bad address keeps the dialog open.
        alert.setPositiveButton(R.string.ok, null);
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        // Back presses and outside taps cannot close the dialog; only Cancel or a completed reset
        // request closes it.
        alert.setCancelable(false);
        final AlertDialog dialog = alert.show();

        // getButton returns the button only once the dialog is shown, which is why this comes
        // after alert.show().
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = input.getText().toString().trim();
                if(Utils.isEmailValid(value)){
                    mActivity.mProgressBar.setVisibility(View.VISIBLE);
                    APIConnect.getInstance().resetPassword(value)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                    mActivity.mProgressBar.setVisibility(View.GONE);
                                    // The dialog is dismissed only on completion; after an error
                                    // it stays open so the user can try again.
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    mActivity.mProgressBar.setVisibility(View.GONE);
                                    ErrorManager.manageErrorFromResponse(mActivity, e);
                                }

                                @Override
                                public void onNext(Response response) {
                                    // The toast uses the SDK's application context instead of the
                                    // activity.
                                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.reset_password_success, Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
