/*
 * Shows a profile's groups in a vertical list. newInstance keeps the profile Response in a field,
 * and onCreateView inflates the layout, takes the host MainActivity, finds the RecyclerView and
 * then calls fillFields. fillFields fetches the groups for that profile's id off the main thread.
 * Back on the main thread it installs an adapter whose click handler passes the tapped group's id
 * to MainActivity.goToGroup. The host's shared progress bar stays visible while the request runs.
 */
package org.dorveto.fragment.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.GroupsAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the groups of the profile passed to newInstance; a tap opens the group.
 */
public class GroupsFragment extends Fragment {

    /**
     * Host activity; the cast in onCreateView throws if the fragment is attached to anything other
     * than MainActivity.
     */
    private MainActivity mActivity;
    private Response mResponse;
    /**
     * Read by the click handler at tap time, so positions index the list from the latest response.
     */
    private List<Data> mGroupsList;

    protected RecyclerView mGroupsRecyclerView;

    /**
     * The response is held only in a field, as in EventsFragment.
     */
    public static GroupsFragment newInstance(Response response) {
        GroupsFragment fragment = new GroupsFragment();
        fragment.mResponse = response;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_groups, container, false);
        mActivity = (MainActivity) getActivity();
        mGroupsRecyclerView = ButterKnife.findById(v, R.id.groups_list);
        // Runs after the RecyclerView lookup because the request's callbacks write into it.
        fillFields();

        return v;
    }

    private void fillFields() {
        // Without a response no request is made and the list stays empty.
        if (mResponse != null) {
            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            APIConnect.getInstance().getProfileGroups(mResponse.getData().getId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ListResponse>() {
                @Override
                public void onCompleted() {
                    // onCompleted and onError are alternative ends of the stream, so one of them
                    // hides the bar.
                    mActivity.mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    mActivity.mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onNext(ListResponse response) {
                    mGroupsList = response.getData();
                    GroupsAdapter adapter = new GroupsAdapter(mActivity, mGroupsList, new OnItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // The adapter reports the row position, which maps straight into
                            // mGroupsList.
                            mActivity.goToGroup(mGroupsList.get(position).getId());
                        }
                    });
                    mGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                    mGroupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mGroupsRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
