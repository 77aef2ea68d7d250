/*
 * Shows the events of one profile in a list and lets the user sort them by name or narrow them to
 * events with a participation value. The profile comes in through newInstance. onCreateView binds
 * the views and starts an asynchronous request whose result builds the adapter on the main thread.
 * mEventsList holds everything received and mShownEvents whatever the adapter currently displays;
 * the filter dialog switches between the two.
 */
package org.dorveto.fragment.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.EventsAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EventsFragment extends Fragment {

    private MainActivity mActivity;
    private EventsAdapter mAdapter;
    /**
     * Set only by newInstance and not put in the arguments, so an instance built any other way has
     * none and loads nothing.
     */
    private Response mResponse;
    private List<Data> mEventsList;
    /**
     * Same list object as mEventsList, except after filtering by participation.
     */
    private List<Data> mShownEvents;

    @BindView(R.id.events_list)
    protected RecyclerView mEventsRecyclerView;

    public static EventsFragment newInstance(Response response){
        EventsFragment fragment = new EventsFragment();
        fragment.mResponse = response;
        // The bundle stays empty; nothing is read back from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_events, container, false);
        // Set before fillFields, which uses it at once to show the activity's progress bar.
        mActivity = (MainActivity) getActivity();
        // Bound before the request starts, so mEventsRecyclerView is set by the time onNext runs.
        ButterKnife.bind(this, v);
        fillFields();

        return v;
    }

    private void fillFields() {
        if (mResponse != null){
            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            // The request runs on the IO scheduler and its callbacks on the main thread, so they
            // can touch views; the progress bar is hidden on either completion or error.
            APIConnect.getInstance().getProfileEvents(mResponse.getData().getId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ListResponse>() {
                @Override
                public void onCompleted() {
                    mActivity.mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    mActivity.mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onNext(ListResponse response) {
                    // Each emission replaces the whole list and builds a new adapter, so any
                    // earlier sort or filter is lost.
                    mEventsList = response.getData();
                    // Both names refer to the same list, so sorting mEventsList later reorders
                    // what is shown without a copy.
                    mShownEvents = mEventsList;
                    mAdapter = new EventsAdapter(mActivity, mEventsList, new OnItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // The position indexes mShownEvents, the list last handed to the
                            // adapter, which the filter may have narrowed.
                            Data d = mShownEvents.get(position);
                            mActivity.goToEvent(d.getId());
                        }
                    });
                    mEventsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                    mEventsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mEventsRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @OnClick(R.id.filter_button)
    protected void onFilterByClick(final Button filterButton){
        // The index of each item is the case number in the switch below.
        final CharSequence items[] = new CharSequence[]{getString(R.string.event_name), getString(R.string.too_go_event)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.choose_type);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Before the events have loaded there is nothing to sort or filter.
                if (mAdapter == null) {
                    return;
                }
                // The label is the filter_by string joined directly to the chosen item.
                filterButton.setText(getString(R.string.filter_by) + String.valueOf(items[item]));
                switch (item){
                    case 0: //By name
                        // Sorts mEventsList in place and shows it whole again, so clicks map to
                        // it.
                        Collections.sort(mEventsList, new Comparator<Data>() {
                            @Override
                            public int compare(Data first, Data second) {
                                // String.compareTo compares char codes case-sensitively, so
                                // "Alpha" comes before "beta" but "Zeta" also comes before
                                // "alpha".
                                return first.getAttributes().getName().compareTo(second.getAttributes().getName());
                            }
                        });
                        mShownEvents = mEventsList;
                        mAdapter.setEventsList(mEventsList);
                        break;
                    case 1: // Only events with a participation set
                        // Builds a fresh list and leaves mEventsList untouched, so choosing the
                        // name sort later shows all events again.
                        List<Data> filtered = new ArrayList<>();

                        for (Data data : mEventsList) {
                            // Keeps an event only when its participation value is non-null,
                            // whatever that value is.
                            if(data.getAttributes().getParticipate() != null)
                                filtered.add(data);
                        }

                        mShownEvents = filtered;
                        mAdapter.setEventsList(filtered);
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
