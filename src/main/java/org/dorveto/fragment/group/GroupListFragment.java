/*
 * Lists nearby groups for a map area and opens a group's screen when a row is tapped. The area
 * comes from newInstance as a list of floats. fillFields checks that list, substitutes one built
 * from the current location when it is missing or too short, and passes its first six values to a
 * single nearby-groups request. The response list is kept in mGroupsList and read again when a row
 * is clicked, so a click position maps into the same list the adapter shows.
 */
package org.dorveto.fragment.group;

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
import org.dorveto.adapter.GroupsAdapter;
import org.dorveto.application.MyApplication;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupListFragment extends Fragment {
    @BindView(R.id.group_recyclerview)
    protected RecyclerView mGroupsRecyclerView;

    private MainActivity mActivity;
    private GroupsAdapter mAdapter;
    private List<Data> mGroupsList;
    private String mGroupID;
    private Response mGroupObject;
    /**
     * Set only by newInstance and never stored in the arguments, so after the fragment is
     * recreated it is null and fillFields falls back to the current location.
     */
    private List<Float> positionParams;

    public static GroupListFragment newInstance(List<Float> positionParams) {
        GroupListFragment fragment = new GroupListFragment();
        fragment.positionParams = positionParams;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_list, container, false);
        mActivity = (MainActivity) getActivity();

        ButterKnife.bind(this, v);

        fillFields();

        return v;
    }

    private void fillFields() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        // Without usable bounds, fall back to the current location with a default zoom
        if(positionParams == null || positionParams.size() < 6){
            // A list of six or more values is used as given. Anything shorter is replaced, not
            // extended.
            MyApplication myApplication = (MyApplication) mActivity.getApplication();
            if(myApplication.mCurrentLocation != null) {
                this.positionParams = new ArrayList<>();
                // The same latitude and longitude fill all three pairs. With a location of 52.1,
                // 21.0 the list becomes 52.1, 21.0, 52.1, 21.0, 52.1, 21.0, 14.
                positionParams.add((float) myApplication.mCurrentLocation.latitude);
                positionParams.add((float) myApplication.mCurrentLocation.longitude);
                positionParams.add((float) myApplication.mCurrentLocation.latitude);
                positionParams.add((float) myApplication.mCurrentLocation.longitude);
                positionParams.add((float) myApplication.mCurrentLocation.latitude);
                positionParams.add((float) myApplication.mCurrentLocation.longitude);
                // The seventh value is stored, but only indices 0 to 5 are passed to the request
                // below.
                positionParams.add(14f);
            }else{
                // Without a location there is nothing to query, so an error dialog is shown and
                // the bar is hidden before returning.
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.localization_error));
                mActivity.mProgressBar.setVisibility(View.GONE);
                return;
            }
        }
        APIConnect.getInstance().getNearbyGroupsList(positionParams.get(0), positionParams.get(1),
                positionParams.get(2), positionParams.get(3), positionParams.get(4),
                positionParams.get(5), null, null)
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
                    }

                    @Override
                    public void onNext(ListResponse object) {
                        mGroupsList = object.getData();

                        mAdapter = new GroupsAdapter(mActivity, mGroupsList, new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                // The position indexes the same list the adapter was built from,
                                // so each click opens the group whose id belongs to the tapped
                                // row.
                                String groupID = mGroupsList.get(position).getId();

                                MainGroupFragment f = MainGroupFragment.newInstance(groupID);
                                mActivity.showFragment(f);
                            }
                        });
                        // A new adapter and layout manager are set on every response, replacing
                        // whatever the list showed before.
                        mGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        mGroupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mGroupsRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
}
