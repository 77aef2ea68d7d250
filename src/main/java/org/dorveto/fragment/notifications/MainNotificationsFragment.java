/*
 * Shows one notification list under two tabs, fetching the list for whichever tab is selected and
 * letting the user mark checked rows read or unread. onCreateView builds the adapter around the
 * list given to newInstance. A tab change or a finished mark request calls reloadData, which asks
 * MainActivity to refresh its own counts and then replaces both mResponse and the adapter's data
 * with a fresh fetch. The click handler reads mResponse by position, so it relies on reloadData
 * keeping mResponse and the adapter in step.
 */
package org.dorveto.fragment.notifications;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.NotificationAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;

/**
 * Smiles and other notifications on two tabs. Checking rows shows mActionLayout, whose buttons
 * mark the checked notifications read or unread.
 */
public class MainNotificationsFragment extends Fragment {

    public View mActionLayout;

    /**
     * Cast in onCreateView; the progress bar, profile navigation and count refreshes all go
     * through it, so the host must be a MainActivity or the cast throws ClassCastException.
     */
    private MainActivity mActivity;
    private TabLayout mTabLayout;
    private NotificationAdapter mAdapter;
    private ListResponse mResponse;
    private int mTab;

    /**
     * The tab follows the drawer order of smiles, chats and others: 0 opens smiles, 2 the others.
     * The list is held only in a field, as the drawer has just loaded it.
     */
    public static MainNotificationsFragment newInstance(ListResponse response, int tab) {
        MainNotificationsFragment fragment = new MainNotificationsFragment();
        fragment.mResponse = response;
        fragment.mTab = tab;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);
        mActivity = (MainActivity) getActivity();
        mActionLayout = ButterKnife.findById(v, R.id.action_layout);
        mTabLayout = ButterKnife.findById(v, R.id.tabs);
        RecyclerView recyclerView = ButterKnife.findById(v, R.id.notifications_list);

        mAdapter = new NotificationAdapter(this, mResponse, new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes mResponse, not the adapter, which holds the same list only
                // because onNext in reloadData updates both together.
                Data notification = mResponse.getData().get(position);
                // A notification without a sender does nothing on click.
                if (notification.getRelationships().getSender() != null) {
                    mActivity.goToUserProfile(notification.getRelationships().getSender().getData().getId());
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The second argument marks the tab selected as it is added, before the listener exists,
        // so the opening selection does not trigger reloadData and the list from newInstance is
        // shown as is. For example tab 2 gives false here and true below, opening the second tab;
        // any value other than 0 does the same.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.menu_smiles), mTab == 0);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.menu_notifications), mTab != 0);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hides the mark buttons before the other tab's list loads.
                mActionLayout.setVisibility(View.INVISIBLE);
                reloadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ButterKnife.findById(v, R.id.mark_read_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markChecked(APIConnect.getInstance().markAsRead(checkedIDs()));
            }
        });
        ButterKnife.findById(v, R.id.mark_unread_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markChecked(APIConnect.getInstance().markAsUnread(checkedIDs()));
            }
        });
        return v;
    }

    private String[] checkedIDs() {
        // Copies the adapter's checked IDs into an array sized to them; with nothing checked the
        // request still goes out with an empty array.
        return mAdapter.checkedNotificationIDs.toArray(new String[0]);
    }

    private void markChecked(Observable<ListResponse> request) {
        // The progress bar is hidden on both completion and error. onNext ignores the server's
        // reply, and the shown list is refetched by reloadData instead; on error the action layout
        // is left visible.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                        mActionLayout.setVisibility(View.INVISIBLE);
                        reloadData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                        ErrorManager.manageErrorFromResponse(mActivity, e);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                    }
                });
    }

    /**
     * Reloads the shown tab's list and the drawer badges after its seen states changed.
     */
    public void reloadData() {
        // Position 0 means smiles; any other selected position, including -1 when no tab is
        // selected, fetches the others list.
        final boolean smiles = mTabLayout.getSelectedTabPosition() == 0;
        if (smiles) {
            mActivity.getSmiles();
        } else {
            mActivity.getNotifications();
        }
        APIConnect.getInstance().getProfileNotifications(smiles ? "smiles" : "others")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch only logs, leaving the previous list on screen.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        mResponse = response;
                        mAdapter.setNotifications(response);
                    }
                });
    }
}
