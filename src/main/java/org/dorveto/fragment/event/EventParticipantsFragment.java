/*
 * Shows the people taking part in one event in a vertical list and opens a person's profile when a
 * row is tapped. onCreateView restores the event if needed, binds the views and calls fillFields.
 * fillFields requests the participations for the event's id on an IO thread. On the main thread it
 * then builds a ParticipantsAdapter and attaches it to the RecyclerView. The activity's shared
 * progress bar is shown when the request starts and hidden when it completes or fails.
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

import com.google.gson.Gson;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.ParticipantsAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.ListResponse;
import org.dorveto.model.event.EventResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists participants of the event passed to newInstance; the event is also kept in the arguments
 * as JSON, so a fragment that the system recreates from its empty constructor lists the same one.
 */
public class EventParticipantsFragment extends Fragment {

    @BindView(R.id.participants_list)
    protected RecyclerView mParticipantsRecyclerView;

    private MainActivity mActivity;
    private EventResponse mEventObject;
    private ParticipantsAdapter mAdapter;
    /**
     * Holds the latest response, so the click handler reads the same list the adapter was built
     * from.
     */
    private ListResponse mUsersList;

    public static EventParticipantsFragment newInstance(EventResponse eventObject) {
        EventParticipantsFragment fragment = new EventParticipantsFragment();
        fragment.mEventObject = eventObject;
        Bundle args = new Bundle();
        // The key written here must match the one read in onCreateView.
        args.putString("mEventObject", new Gson().toJson(eventObject));
        fragment.setArguments(args);
        return fragment;
    }

    public EventParticipantsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_event_participants, container, false);
        // The cast fails unless the host is MainActivity, whose progress bar and profile
        // navigation the callbacks use.
        mActivity = (MainActivity) getActivity();
        // Skipped for a fragment built by newInstance, which keeps the object it was given.
        if (mEventObject == null) {
            mEventObject = new Gson().fromJson(getArguments().getString("mEventObject"), EventResponse.class);
        }

        // bind views
        ButterKnife.bind(this, v);

        // fill fields and onClicks
        fillFields();

        return v;
    }

    /**
     * Must run after ButterKnife.bind, since onNext configures the bound RecyclerView; the request
     * is keyed by the event's data id.
     */
    private void fillFields() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        APIConnect.getInstance().getEventParticipations(mEventObject.getData().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        // Hiding happens here rather than in onNext, so the bar stays visible
                        // until the stream ends.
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
                        // Each response replaces the list and builds a new adapter, layout manager
                        // and animator, so a repeated emission redraws from scratch rather than
                        // appending.
                        mUsersList = s;
                        mAdapter = new ParticipantsAdapter(mActivity, mUsersList, new OnItemClickListener() {
                            @Override
                            public void onClick(View v, int position) {
                                // The sgl relationship id of the clicked item is the profile
                                // opened; a missing relationship throws here.
                                mActivity.goToUserProfile(mUsersList.getData().get(position).getRelationships().getSgl().getData().getId());
                            }
                        });
                        mParticipantsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        mParticipantsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mParticipantsRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
}
