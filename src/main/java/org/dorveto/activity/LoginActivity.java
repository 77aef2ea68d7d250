/*
 * Runs the sign-in flow. onCreate sends a user who already has a stored ID straight to
 * MainActivity; otherwise it builds the login and register tabs and shows the login form. The tab
 * listener swaps LoginFragment and RegisterFragment into login_container. The fragments report
 * server answers back through onFragmentInteraction, which picks the next screen from the kept
 * user ID and the account's ready flag. For its lifetime the activity is the UsernameModel
 * listener, and onDestroy removes it again.
 */
package org.dorveto.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import org.dorveto.R;
import org.dorveto.fragment.LoginFragment;
import org.dorveto.fragment.RegisterFragment;
import org.dorveto.fragment.UserSetupFragment;
import org.dorveto.interfaces.OnFragmentInteractionListener;
import org.dorveto.model.Response;
import org.dorveto.model.User;
import org.dorveto.model.UsernameModel;

/**
 * The launcher: login and registration on two tabs, then the setup steps for an account that is
 * not set up yet, else MainActivity. A kept session goes straight to MainActivity.
 */
public class LoginActivity extends BaseActivity implements OnFragmentInteractionListener {

    /**
     * Public so the hosted fragments, UserSetupFragment among them, can show and hide it around
     * their requests.
     */
    public ProgressBar mProgressBar;

    private TabLayout mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView, so mProgressBar and mTabs stay null;
        // openMainActivity finishes the activity right away.
        if (User.getMyID() != null) {
            openMainActivity();
            return;
        }
        setContentView(R.layout.activity_login);
        mProgressBar = ButterKnife.findById(this, R.id.login_progress_bar);
        mTabs = ButterKnife.findById(this, R.id.login_tabs);
        // The listener lives in a shared singleton, so onDestroy clears it to keep the model from
        // holding a finished activity.
        UsernameModel.instanceOf().setListener(this);

        mTabs.addTab(mTabs.newTab().setText(R.string.login));
        mTabs.addTab(mTabs.newTab().setText(R.string.register));
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the login tab, which is added first; any other position is the
                // register tab.
                showFragment(tab.getPosition() == 0 ? LoginFragment.newInstance() : RegisterFragment.newInstance());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Shown directly because the first tab is selected when it is added, before the listener
        // exists, so onTabSelected never fires for it.
        showFragment(LoginFragment.newInstance());
    }

    @Override
    protected void onDestroy() {
        UsernameModel.instanceOf().setListener(null);
        super.onDestroy();
    }

    public void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.login_container, fragment).commit();
    }

    /**
     * Called with the answer of a login or a registration. A registration keeps no session: the
     * user confirms the e-mail first, then logs in.
     */
    @Override
    public void onFragmentInteraction(Object flag) {
        Response response = (Response) flag;
        // No stored ID means no session was kept, as after a registration. If the register tab was
        // showing, selecting tab 0 brings back the login form through onTabSelected. If the login
        // tab was already showing, only the empty onTabReselected runs.
        if (User.getMyID() == null) {
            mTabs.getTabAt(0).select();
        } else if (!response.getData().getAttributes().isReady_to_go()) {
            // Hiding the tabs keeps the user from switching back to the login or register form
            // during setup.
            mTabs.setVisibility(View.GONE);
            showFragment(UserSetupFragment.newInstance());
        } else {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this activity, so Back from MainActivity does not return to the login
        // screen.
        finish();
    }
}
