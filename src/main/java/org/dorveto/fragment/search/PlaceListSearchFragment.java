/*
 * Lists the places from a search response and, on a row click, opens that place through the
 * activity's goToPlace. newInstance supplies the response both directly and as JSON in the
 * arguments. onCreateView reads it back from the arguments when the field is empty, so the list
 * can be rebuilt after the system recreates the fragment.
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
import org.dorveto.adapter.PlacesListAdapter;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.DataCity;

public class PlaceListSearchFragment extends Fragment {

    private MainActivity mActivity;
    /**
     * Set directly by newInstance. It is null when the system rebuilds the fragment with the
     * no-argument constructor, and onCreateView then parses it from the arguments.
     */
    private DataCity response;
    private PlacesListAdapter mAdapter;

    private List<Data> mPlacesList;


    @BindView(R.id.search_view)
    protected View mSearchView;

    @BindView(R.id.group_recyclerview)
    protected RecyclerView mGroupsRecyclerView;

    /**
     * The response also goes into the arguments as JSON, so it is read back if the system
     * recreates the fragment.
     */
    public static PlaceListSearchFragment newInstance(DataCity response) {
        PlaceListSearchFragment fragment = new PlaceListSearchFragment();
        fragment.response = response;
        Bundle args = new Bundle();
        args.putString("response", new Gson().toJson(response));
        fragment.setArguments(args);
        return fragment;
    }

    public PlaceListSearchFragment() {
    }

    // the fragment initialization work, FragmentManager has already attached this
    //  fragment
    //  to the activity and when fragment inflates its layout in onCreateView(),
    //  we pass it the View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_group_list, container, false);
        mActivity = (MainActivity) getActivity();
        // Relies on newInstance having stored the "response" argument; parsing yields a DataCity
        // with the same data list the first instance had.
        if (response == null) {
            response = new Gson().fromJson(getArguments().getString("response"), DataCity.class);
        }
        ButterKnife.bind(this, v);

        mSearchView.setVisibility(View.VISIBLE);

        fillFields();

        return v;
    }

    private void fillFields() {
        // The adapter shows this same list, so the click position indexes the place in the row
        // that was tapped.
        mPlacesList = response.getData();

        // create the adapter
            mAdapter = new PlacesListAdapter(mActivity, mPlacesList, new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    mActivity.goToPlace(mPlacesList.get(position));
                }
            });

        mGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mGroupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mGroupsRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
