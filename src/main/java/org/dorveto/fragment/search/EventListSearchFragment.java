/*
 * Shows the events returned by a search as a list, and each row opens that event's detail screen.
 * newInstance keeps the response in a field and also stores it as JSON in the arguments.
 * onCreateView decodes the JSON when the field is empty, binds the views, reveals the search view
 * and then calls fillFields. fillFields builds the adapter and attaches it to the RecyclerView.
 * The click listener reads the same list that the adapter was given, so a row position maps
 * straight to an event ID.
 */
package org.dorveto.fragment.search;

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

import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.EventsAdapter;
import org.dorveto.fragment.event.MainEventFragment;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;

public class EventListSearchFragment extends Fragment {

    @BindView(R.id.group_recyclerview)
    protected RecyclerView mGroupsRecyclerView;

    @BindView(R.id.search_view)
    protected View mSearchView;

    private MainActivity mActivity;

    private EventsAdapter mAdapter;

    private List<Data> mEventsList;

    /**
     * Set directly by newInstance. It is null when the system recreates the fragment through the
     * empty constructor, and onCreateView then decodes it from the arguments.
     */
    private ListResponse response;

    /**
     * The response also goes into the arguments Bundle as JSON, so a fragment recreated by the
     * system through the empty constructor reads it back in onCreateView.
     */
    public static EventListSearchFragment newInstance(ListResponse response) {
        EventListSearchFragment fragment = new EventListSearchFragment();
        fragment.response = response;
        Bundle args = new Bundle();
        args.putString("response", new Gson().toJson(response));
        fragment.setArguments(args);
        return fragment;
    }

    public EventListSearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_list, container, false);
        mActivity = (MainActivity) getActivity();
        // After recreation only the arguments remain, so the field is rebuilt from the JSON that
        // newInstance put there.
        if (response == null) {
            response = new Gson().fromJson(getArguments().getString("response"), ListResponse.class);
        }
        // Binding has to come before fillFields, because fillFields uses mGroupsRecyclerView.
        ButterKnife.bind(this, v);
        mSearchView.setVisibility(View.VISIBLE);
        fillFields();
        return v;
    }

    private void fillFields() {
        mEventsList = response.getData();

        mAdapter = new EventsAdapter(mActivity, mEventsList, new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes mEventsList, which is the list the adapter renders; for
                // position 2 the third event's ID is passed to MainEventFragment.
                String eventID = mEventsList.get(position).getId();
                MainEventFragment f = MainEventFragment.newInstance(eventID);
                mActivity.showFragment(f);
            }
        });
        mAdapter.isJoinVisible = true;

        mGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mGroupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mGroupsRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
