/*
 * Shows and saves the user's e-mail notification choices. fill fetches the user, picks the first
 * included item of type profile_setting and copies seven of its flags into checkboxes.
 * onActionSave sends seven checkbox states back; on success it confirms with a dialog and calls
 * fill again, so the boxes show the reloaded values. mProfileSettings keeps the last settings item
 * between these calls. Requests run on the IO scheduler with callbacks on the main thread.
 */
package org.dorveto.fragment.profile.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Attributes;
import org.dorveto.model.Included;
import org.dorveto.model.Response;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MailSettingsFragment extends Fragment {

    private MainActivity mActivity;

    @BindView(R.id.smile_mail) protected CheckBox smile_mail;
    @BindView(R.id.new_chat_mail) protected CheckBox new_chat_mail;
    @BindView(R.id.main_event_mail) protected CheckBox main_event_mail;
    @BindView(R.id.nearly_events_mail) protected CheckBox nearly_events_mail;
    @BindView(R.id.friend_request_mail) protected CheckBox friend_request_mail;
    @BindView(R.id.resmile_mail) protected CheckBox resmile_mail;
    @BindView(R.id.references_mail) protected CheckBox references_mail;
    @BindView(R.id.vouche_mail) protected CheckBox vouche_mail;
    @BindView(R.id.administration_mail) protected CheckBox administration_mail;

    /**
     * Settings item from the last user response; null until a response containing profile_setting
     * arrives.
     */
    private Included mProfileSettings;

    public static MailSettingsFragment newInstance() {
        MailSettingsFragment fragment = new MailSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_mail, container, false);
        // A cast to MainActivity, so any other host activity fails here with a ClassCastException.
        mActivity = (MainActivity) getActivity();
        ButterKnife.bind(this, v);
        fill();
        return v;
    }

    private void fill(){
        // Errors are only logged, leaving the boxes as they were.
        APIConnect.getInstance().getUser()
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
                        // Takes the first item of type profile_setting; later items of the same
                        // type are ignored.
                        for(Included i: response.getIncluded()){
                            if(i.getType().equals("profile_setting")){
                                mProfileSettings = i;
                                break;
                            }
                        }
                        // If no profile_setting item is present, mProfileSettings stays null and
                        // the boxes are left as they are, or it keeps the previous result on a
                        // reload.
                        if (mProfileSettings == null) {
                            return;
                        }
                        Attributes a = mProfileSettings.getAttributes();
                        // Each box is set from one attribute; onActionSave reads the same seven
                        // boxes back in the same pairing.
                        smile_mail.setChecked(a.isSmile_email_always());
                        new_chat_mail.setChecked(a.isChat_email_always());
                        main_event_mail.setChecked(a.isEvent_invitation_email_always());
                        friend_request_mail.setChecked(a.isFriendship_email_always());
                        resmile_mail.setChecked(a.isSmile_back_email());
                        references_mail.setChecked(a.isReference_email());
                        nearly_events_mail.setChecked(a.isWeekly_events_mailer());
                    }
                });
    }

    @OnClick(R.id.save_button)
    protected void onActionSave(){
        // The seven states are passed by position, so this order must match the parameters of
        // editMailingSettings: smile, chat, event invitation, friendship, smile back, reference,
        // weekly events.
        APIConnect.getInstance().editMailingSettings(
                smile_mail.isChecked(),
                new_chat_mail.isChecked(),
                main_event_mail.isChecked(),
                friend_request_mail.isChecked(),
                resmile_mail.isChecked(),
                references_mail.isChecked(),
                nearly_events_mail.isChecked()
        ).subscribeOn(Schedulers.io())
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
                        // The answer may come after the fragment has left its activity.
                        if (!isAdded()) {
                            return;
                        }
                        ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success),
                                getString(R.string.correctly_change_settings), null);
                        // Reloads from the server so the boxes show the saved state.
                        fill();
                    }
                });
    }

}
