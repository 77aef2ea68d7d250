/*
 * Shows a list of search results in a RecyclerView and opens a user profile when a row is tapped.
 * newInstance stores the ListResponse both in fields and as JSON arguments. onCreateView inflates
 * the layout, restores the response from the arguments when the fields are empty, binds views
 * through ButterKnife, makes the search view visible and then calls fillFields, which builds the
 * adapter and attaches it to the list. mSGLsList and response must come from the same
 * ListResponse, because the adapter draws its rows from response while clicks index into
 * mSGLsList.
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
import org.dorveto.adapter.SearchSGLAdapter;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;

public class SGLListSearchFragment extends Fragment {

    private List<Data> mSGLsList;
    @BindView(R.id.group_recyclerview)
    protected RecyclerView mGroupsRecyclerView;
    @BindView(R.id.search_view)
    protected View mSearchView;

    private SearchSGLAdapter mAdapter;
    private MainActivity mActivity;
    private ListResponse response;


    /**
     * The response also goes into the arguments as JSON, so a fragment recreated by the system
     * through the empty constructor reads it back, and its list, in onCreateView.
     */
    public static SGLListSearchFragment newInstance(ListResponse response) {
        SGLListSearchFragment fragment = new SGLListSearchFragment();
        fragment.mSGLsList = response.getData();
        fragment.response = response;
        Bundle args = new Bundle();
        args.putString("response", new Gson().toJson(response));
        fragment.setArguments(args);
        return fragment;
    }

    public SGLListSearchFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_group_list, container, false);
        mActivity = (MainActivity) getActivity();
        // The fields are null only when the system recreated the fragment through the empty
        // constructor; parsing the JSON that newInstance wrote into the arguments rebuilds both of
        // them.
        if (response == null) {
            response = new Gson().fromJson(getArguments().getString("response"), ListResponse.class);
            mSGLsList = response.getData();
        }
        // Binding must come before the visibility call and fillFields, since both use the bound
        // views.
        ButterKnife.bind(this, v);
        mSearchView.setVisibility(View.VISIBLE);
        fillFields();
        return v;
    }

    private void fillFields() {
        mAdapter = new SearchSGLAdapter(mActivity, response, new OnItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // The position comes from the adapter, so it is valid only while mSGLsList lines
                // up with the adapter's rows; for example, a tap on position 2 opens the profile
                // for the id of the third Data item.
                String sglID = mSGLsList.get(position).getId();
                mActivity.goToUserProfile(sglID);
            }
        });

        mGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mGroupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mGroupsRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

}
