/*
 * Shows a notice for a slept or banned account, with a wake-up path for a slept one. The caller
 * sets the two flags before the view is created, and onCreateView picks the text and the button's
 * visibility from them. The wake button calls unsuspendUser in the background and shows
 * MainActivity's progress bar meanwhile. On success it recreates the host activity.
 */
package org.dorveto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Full-screen notice for a slept (suspended) or banned account. A slept account can be woken up
 * here; a banned one only sees the notice.
 */
public class SleepFragment extends Fragment {

    /**
     * Cast in onCreateView, so the fragment needs a MainActivity host for its progress bar and
     * recreate.
     */
    private MainActivity mActivity;
    private boolean isSlept;
    private boolean isBanned;

    /**
     * Must be called before onCreateView, which reads the flags once.
     */
    public void setSlept(boolean slept) {
        isSlept = slept;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sleep, container, false);
        mActivity = (MainActivity) getActivity();
        TextView text = ButterKnife.findById(v, R.id.sleep_text);
        View wakeButton = ButterKnife.findById(v, R.id.wake_up_button);

        // If both flags are set, the banned text wins.
        text.setText(isBanned ? R.string.account_banned_text : R.string.account_slept_text);
        wakeButton.setVisibility(isSlept ? View.VISIBLE : View.GONE);
        wakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWakeUpClick();
            }
        });
        return v;
    }

    private void onWakeUpClick() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        // The request runs on the io scheduler and its result comes back on the main thread, where
        // the views are touched.
        APIConnect.getInstance()
                .unsuspendUser()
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
                        // The failure is handed to ErrorManager along with the host activity.
                        ErrorManager.manageErrorFromResponse(mActivity, e);
                    }

                    @Override
                    public void onNext(Response response) {
                        // The activity is recreated, as after suspending in ProfileSettingsFragment,
                        // so it reloads the now awake account and shows the usual screens.
                        mActivity.recreate();
                    }
                });
    }
}
