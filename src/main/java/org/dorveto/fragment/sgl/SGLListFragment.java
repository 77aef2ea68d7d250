/*
 * Shows a list of nearby results from the API in a RecyclerView, using seven position floats.
 * newInstance stores the floats on the instance and in the arguments, and onCreateView restores
 * them from the arguments if the field is null, binds views, then calls fillFields. fillFields
 * shows the activity's progress bar, falls back to the application's current location when the
 * floats are absent or too few, and subscribes to getNearbySGLsList on the io scheduler with
 * results on the main thread. The first response builds the adapter and sets up the RecyclerView,
 * and later responses replace the adapter's data.
 */
package org.dorveto.fragment.sgl;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import org.dorveto.adapter.SGLAdapter;
import org.dorveto.application.MyApplication;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SGLListFragment extends Fragment {

    /**
     * Set in onCreateView, so fillFields and the callbacks that use its progress bar and
     * navigation must not run before it.
     */
    private MainActivity mActivity;
    private SGLAdapter mAdapter;
    /**
     * Data of the latest response; the click handler indexes into it by adapter position, and
     * onNext replaces it together with the adapter's data.
     */
    private List<Data> mSGLsList;
    /**
     * Passed positionally to getNearbySGLsList as arguments one to seven.
     */
    private List<Float> positionParams;
    /**
     * clear() in onDestroyView cancels pending requests but leaves this usable, so later
     * fillFields calls can still add to it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @BindView(R.id.group_recyclerview)
    protected RecyclerView mGroupsRecyclerView;

    /**
     * positionParams also goes into the arguments, so a fragment recreated by the system reads it
     * back in onCreateView instead of falling back to the current location.
     */
    public static SGLListFragment newInstance(List<Float> positionParams) {
        SGLListFragment fragment = new SGLListFragment();
        fragment.positionParams = positionParams;
        Bundle args = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable; a null list
        // throws NullPointerException here, so callers must pass one.
        args.putSerializable("positionParams", new ArrayList<>(positionParams));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_list, container, false);
        // The cast means this fragment must be hosted by MainActivity, otherwise
        // ClassCastException.
        mActivity = (MainActivity) getActivity();
        // The field is null when the system recreated the fragment through its no-argument
        // constructor; the arguments then supply the list.
        if (positionParams == null) {
            positionParams = (List<Float>) getArguments().getSerializable("positionParams");
        }
        // Binding must precede fillFields, whose onNext uses mGroupsRecyclerView.
        ButterKnife.bind(this, v);

        fillFields();
        return v;
    }

    public void fillFields(){
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        // seven values are read below (indices 0..6)
        if(positionParams == null || positionParams.size() < 7) {
            MyApplication myApplication = (MyApplication) mActivity.getApplication();
            if (myApplication.mCurrentLocation != null) {
                // A null list or one with, say, six entries is replaced by the current latitude
                // and longitude three times plus 14.
                positionParams = new ArrayList<>();
                positionParams.add((float) myApplication.mCurrentLocation.latitude);
                positionParams.add((float) myApplication.mCurrentLocation.longitude);
                positionParams.add((float) myApplication.mCurrentLocation.latitude);
                positionParams.add((float) myApplication.mCurrentLocation.longitude);
                positionParams.add((float) myApplication.mCurrentLocation.latitude);
                positionParams.add((float) myApplication.mCurrentLocation.longitude);
                positionParams.add(14F);
            } else {
                // With no location the dialog is shown, the bar hidden and no request sent, so the
                // list stays as it was.
                ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.localization_error));
                mActivity.mProgressBar.setVisibility(View.GONE);
                return;
            }
        }

        // The three trailing arguments are null; work runs on the io scheduler and callbacks on
        // the main thread, where views may be touched.
        subscriptions.add(APIConnect.getInstance().getNearbySGLsList(
                positionParams.get(0), positionParams.get(1), positionParams.get(2),
                positionParams.get(3), positionParams.get(4), positionParams.get(5),
                positionParams.get(6), null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is only printed; the bar is hidden on either terminal event,
                        // so it never stays visible after a request ends.
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        mSGLsList = response.getData();
                        // The adapter is built once per view, and onDestroyView nulls it so a
                        // recreated view gets a fresh one.
                        if (mAdapter == null) {
                            mAdapter = new SGLAdapter(SGLListFragment.this, true,
                                    response, new OnItemClickListener() {
                                @Override
                                public void onClick(View view, int position) {
                                    String sglID = mSGLsList.get(position).getId();
                                    mActivity.goToUserProfile(sglID);
                                }
                            });
                            mGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            mGroupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            mGroupsRecyclerView.setAdapter(mAdapter);
                        } else {
                            // The whole response is swapped in, and notifyDataSetChanged below
                            // redraws every row.
                            mAdapter.mSGLs = response;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests still running for this view are dropped and their bar hidden; the next
        // onNext after view recreation attaches a new adapter to the new RecyclerView.
        subscriptions.clear();
        mActivity.mProgressBar.setVisibility(View.GONE);
        mAdapter = null;
    }
}
