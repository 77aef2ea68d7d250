/*
 * Registration screen with an email field, an email-confirmation field and a terms checkbox. The
 * register button first runs checkIsDataCorrect, which reports only the first problem it finds by
 * toast. Only when every check passes is registerUser sent on an IO thread. A response opens a
 * confirmation dialog, and login success is recorded in UsernameModel only when the user taps OK.
 * The hosting LoginActivity's progress bar is shown for the duration of the request.
 */
package org.dorveto.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import org.dorveto.R;
import org.dorveto.activity.LoginActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.interfaces.OnFragmentInteractionListener;
import org.dorveto.model.Response;
import org.dorveto.model.UsernameModel;
import org.dorveto.util.Utils;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterFragment extends Fragment {

    @BindView(R.id.input_email)
    protected EditText mEmail;
    @BindView(R.id.input_email_confirm)
    protected EditText mConfirmEmail;
    @BindView(R.id.tos_checkbox)
    protected AppCompatCheckBox mTosCheckBox;

    private LoginActivity mActivity;
    /**
     * Cleared in onDetach; nothing in this class assigns it.
     */
    private OnFragmentInteractionListener mListener;

    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        // The cast requires a LoginActivity host, whose progress bar the register flow uses.
        mActivity = (LoginActivity) getActivity();

        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @OnCheckedChanged(R.id.tos_checkbox)
    protected void onTosChecked(AppCompatCheckBox checkBox){
    }

    @OnClick(R.id.tos_button)
    protected void onTosClick(){
        // Opens the terms page in whatever app handles ACTION_VIEW for that address.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/pl/pages/terms-of-use"));
        startActivity(browserIntent);
    }


    @OnClick(R.id.button_register)
    protected void onRegisterButtonClick(){
        if(checkIsDataCorrect()){

            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            // The terms flag sent here is always true, because checkIsDataCorrect rejects an
            // unchecked box.
            APIConnect.getInstance().registerUser(mEmail.getText().toString(),
                    mConfirmEmail.getText().toString(), mTosCheckBox.isChecked())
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
                        public void onNext(final Response response) {
                            // The response is not stored at once; it is captured for the dialog's
                            // OK listener.
                            ShowAlertDialog.showOKDialog(mActivity, mActivity.getString(R.string.registration_confirmed),
                                    mActivity.getString(R.string.check_inbox_text),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Login state changes only when OK is tapped, not when
                                            // the response arrives.
                                            UsernameModel.instanceOf().setIsLoginSuccess(response);
                                        }
                                    });
                        }
                    });
        }
    }

    private boolean checkIsDataCorrect(){
        boolean isCorrect = false;
        String email = mEmail.getText().toString();
        String emailConfirm = mConfirmEmail.getText().toString();
        boolean isTosChecked = mTosCheckBox.isChecked();

        if(email.isEmpty() || emailConfirm.isEmpty()){
            Toast.makeText(mActivity, R.string.all_fields_required, Toast.LENGTH_LONG).show();
        } else {
            // Only the first address is format-checked; the equality test that follows makes a
            // separate check of the confirmation unnecessary.
            if(!Utils.isEmailValid(email)){
                Toast.makeText(mActivity, R.string.email_not_valid, Toast.LENGTH_LONG).show();
            } else if(!email.equals(emailConfirm)) {
                Toast.makeText(mActivity, R.string.not_equal_emails, Toast.LENGTH_LONG).show();
            } else {
                if(!isTosChecked){
                    Toast.makeText(mActivity, R.string.tos_not_accepted, Toast.LENGTH_LONG).show();
                } else {
                    isCorrect = true;
                }
            }
        }

        return isCorrect;
    }
}
