/*
 * Shows the groups returned by a search as a list, and each row opens that group's main screen.
 * newInstance keeps the response in a field and also stores it as JSON in the arguments.
 * onCreateView decodes it from the JSON when the field is empty after recreation, binds the views,
 * reveals the search view and calls fillFields, which attaches a GroupsAdapter to the
 * RecyclerView. Row positions index the same list that the adapter shows, so a click maps directly
 * to a group ID.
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
import org.dorveto.adapter.GroupsAdapter;
import org.dorveto.fragment.group.MainGroupFragment;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;

public class GroupListSearchFragment extends Fragment {

    @BindView(R.id.group_recyclerview)
    protected RecyclerView mGroupsRecyclerView;

    @BindView(R.id.search_view)
    protected View mSearchView;

    private MainActivity mActivity;

    private GroupsAdapter mAdapter;

    private List<Data> mGroupsList;

    /**
     * Null after the system recreates the fragment, since only the arguments remain; onCreateView
     * refills it from them.
     */
    private ListResponse response;

    /**
     * The response also goes into the Bundle as JSON, so after system recreation onCreateView
     * reads it back from there.
     */
    public static GroupListSearchFragment newInstance(ListResponse response) {
        GroupListSearchFragment fragment = new GroupListSearchFragment();
        fragment.response = response;
        Bundle args = new Bundle();
        args.putString("response", new Gson().toJson(response));
        fragment.setArguments(args);
        return fragment;
    }

    public GroupListSearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_list, container, false);
        mActivity = (MainActivity) getActivity();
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
        mGroupsList = response.getData();

        mAdapter = new GroupsAdapter(mActivity, mGroupsList, new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes mGroupsList, the list the adapter renders; for position 0 the
                // first group's ID opens MainGroupFragment.
                String groupID = mGroupsList.get(position).getId();
                MainGroupFragment f = MainGroupFragment.newInstance(groupID);
                mActivity.showFragment(f);
            }
        });

        mGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mGroupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mGroupsRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
