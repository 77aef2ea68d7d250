/*
 * Loads events near a position and lists them, opening a MainEventFragment for the tapped event.
 * onCreateView binds the views and calls fillFields. fillFields chooses the query position,
 * requests nearby events on an IO thread and builds an EventsAdapter from the result on the main
 * thread. The activity's progress bar covers the request. An error dialog appears instead of a
 * list when the location is unknown or no events come back.
 */
package org.dorveto.fragment.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.EventsAdapter;
import org.dorveto.application.MyApplication;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EventsListFragment extends Fragment {

    @BindView(R.id.group_recyclerview)
    protected RecyclerView mGroupsRecyclerView;

    private MainActivity mActivity;
    /**
     * Seven values: three latitude/longitude pairs at indexes 0 to 5 and a zoom level at index 6.
     * Only newInstance sets it, so a fragment created through the empty constructor starts with
     * null and uses the current location.
     */
    private List<Float> positionParams;
    private EventsAdapter mAdapter;
    private List<Data> mEventsList;

    public static EventsListFragment newInstance(List<Float> positionParams) {
        EventsListFragment fragment = new EventsListFragment();
        fragment.positionParams = positionParams;
        return fragment;
    }

    public EventsListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_group_list, container, false);
        mActivity = (MainActivity) getActivity();

        // bind views
        ButterKnife.bind(this, v);

        // fill fields and onClicks
        fillFields();

        return v;
    }

    /**
     * Fill fields with data.
     */
    private void fillFields() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);

        // set query parameters latitude1, longitude1 ... and zoom
        if (positionParams == null || positionParams.size() < 7) {
            // get current location from App variable
            MyApplication myApplication = (MyApplication) mActivity.getApplication();
            // Without a known location no request is made, and the progress bar shown above is
            // hidden again before returning.
            if (myApplication.mCurrentLocation == null) {
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.localization_error));
                mActivity.mProgressBar.setVisibility(View.GONE);
                return;
            }
            // send current user position to APILib
            positionParams = new ArrayList<>();
            positionParams.add((float) myApplication.mCurrentLocation.latitude);
            positionParams.add((float) myApplication.mCurrentLocation.longitude);
            positionParams.add((float) myApplication.mCurrentLocation.latitude);
            positionParams.add((float) myApplication.mCurrentLocation.longitude);
            positionParams.add((float) myApplication.mCurrentLocation.latitude);
            positionParams.add((float) myApplication.mCurrentLocation.longitude);
            positionParams.add(14f);
        }

        // The zoom is truncated to an int, so 14.7 is sent as 14; the three trailing arguments are
        // passed as null.
        APIConnect.getInstance().getNearbyEventsList(positionParams.get(0), positionParams.get(1),
                positionParams.get(2), positionParams.get(3), positionParams.get(4), positionParams.get(5),
                positionParams.get(6).intValue(), null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                        //TODO handle errors
                    }

                    @Override
                    public void onNext(ListResponse s) {
                        // Nothing is shown for a screen that the user has already left.
                        if (!isAdded()) {
                            return;
                        }
                        mEventsList = s.getData();
                        if (mEventsList.isEmpty()) {
                            // getString here needs the fragment attached, which the isAdded check
                            // guarantees; an empty result only shows the dialog and leaves any
                            // earlier adapter in place.
                            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.no_nearby_events));
                        } else {
                            mAdapter = new EventsAdapter(mActivity, mEventsList, new OnItemClickListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // The tapped row's event id is what the detail screen loads.
                                    String eventID = mEventsList.get(position).getId();
                                    MainEventFragment f = MainEventFragment.newInstance(eventID);
                                    mActivity.showFragment(f);
                                }
                            });
                            // A new layout manager and animator are set together with each new
                            // adapter.
                            mGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            mGroupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            mGroupsRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
