/*
 * Shows an optional profile form during user setup and, on save, sends its values to the server in
 * two independent requests before moving on to MainActivity. onCreateView inflates the layout and
 * binds the annotated fields, so saveChangesClick and laterButtonClick can only run after it.
 * saveChangesClick turns empty text fields into null and each radio group's checked button into
 * its child index. It starts both API calls on the io scheduler and handles their results on the
 * main thread. laterButtonClick serves both the later button and a successful first request: it
 * opens MainActivity and finishes the host activity.
 */
package org.dorveto.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.interfaces.OnFragmentInteractionListener;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserSetupOptionalFragment extends Fragment {
    @BindView(R.id.input_education) protected EditText mEducationText;
    @BindView(R.id.input_current_job) protected EditText mCurrentJobText;
    @BindView(R.id.input_interests) protected EditText mInterestsText;
    @BindView(R.id.relationship_radiogroup) protected RadioGroup mRelationshipRadiogroup;
    @BindView(R.id.children_radiogroup) protected RadioGroup mChildrenRadiogroup;
    @BindView(R.id.want_children_radiogroup) protected RadioGroup mWantChildrenRadiogroup;
    @BindView(R.id.smoking_radiogroup) protected RadioGroup mSmokingRadiogroup;
    @BindView(R.id.input_lifegoal) protected EditText mInputLifeGoal;
    @BindView(R.id.input_about) protected EditText mInputAboutMe;
    @BindView(R.id.show_birthday_check) protected CheckBox mShowBirthdayCheckbox;
    /**
     * Made visible when a save starts and hidden by either request's completion or failure.
     */
    @BindView(R.id.progress_bar) protected ProgressBar mProgressBar;

    /**
     * Captured in onCreateView and used by the request callbacks and laterButtonClick, so those
     * depend on the view having been created first.
     */
    private Activity mActivity;
    private OnFragmentInteractionListener mListener;

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments back.
     */
    public static UserSetupOptionalFragment newInstance() {
        UserSetupOptionalFragment fragment = new UserSetupOptionalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_setup_optional, container, false);
        mActivity = getActivity();
        // Binding must follow inflation. Afterwards every @BindView field is set and the save and
        // later buttons are wired to their handlers.
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick(R.id.save_button)
    protected void saveChangesClick() {
        // Null marks a value the user left unset; it reaches the API as null rather than as an
        // empty string or a zero index.
        String education = null;
        String currentJob = null;
        String interests = null;
        Integer relationship = null;
        Integer children = null;
        Integer wantChildren = null;
        Integer smoking = null;

        // Only non-empty text is sent. An empty education field stays null, while a single space
        // counts as non-empty because no trimming is done.
        if (!mEducationText.getText().toString().isEmpty())
            education = mEducationText.getText().toString();
        if (!mCurrentJobText.getText().toString().isEmpty())
            currentJob = mCurrentJobText.getText().toString();
        if (!mInterestsText.getText().toString().isEmpty())
            interests = mInterestsText.getText().toString();

        // getCheckedRadioButtonId returns -1 when no button is checked, which leaves the value
        // null.
        int buttonID = mRelationshipRadiogroup.getCheckedRadioButtonId();
        if (buttonID != -1) {
            View radioButton = mRelationshipRadiogroup.findViewById(buttonID);
            // The value sent is the button's position among the group's children, not its id:
            // checking the third child gives 2. Reordering buttons in the layout therefore changes
            // the numbers sent, and any other child placed before them shifts the index.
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

        mProgressBar.setVisibility(View.VISIBLE);

        // The null arguments stand for fields this form does not collect. subscribeOn runs the
        // call on the io scheduler, and observeOn delivers the callbacks on the main thread, where
        // the progress bar may be touched.
        APIConnect.getInstance().optionalFillProfile(relationship, children, wantChildren, smoking, null, null, education, currentJob, interests, null, null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mProgressBar.setVisibility(View.GONE);
                        ErrorManager.manageErrorFromResponse(mActivity, e);
                    }

                    @Override
                    public void onNext(Response response) {
                        // MainActivity is opened only after this first request succeeds, whatever
                        // the state of the second request, and only once, while this screen is
                        // still shown.
                        if (isAdded() && !mActivity.isFinishing()) {
                            laterButtonClick();
                        }
                    }
                });

        // Unlike the first request, the life goal and about texts are sent even when empty, and
        // the checkbox is sent as its current true or false state.
        APIConnect.getInstance().optionalFillProfile2(mShowBirthdayCheckbox.isChecked(), mInputLifeGoal.getText().toString(), mInputAboutMe.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mProgressBar.setVisibility(View.GONE);
                        ErrorManager.manageErrorFromResponse(mActivity, e);
                    }

                    @Override
                    public void onNext(Response response) {
                    }
                });
    }

    @OnClick(R.id.later_button)
    protected void laterButtonClick() {
        // Finishing the host activity after starting MainActivity keeps the user from returning to
        // setup with the back button.
        startActivity(new Intent(mActivity, MainActivity.class));
        mActivity.finish();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
