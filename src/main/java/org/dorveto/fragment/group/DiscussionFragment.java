/*
 * Shows one discussion thread: its title, its posts in a list scrolled to the bottom, a checkbox
 * for reply notifications and an input for writing a new post. The id arrives through newInstance
 * and is read back from the arguments in onCreateView if the field is empty. fillFields starts two
 * independent requests, one for the member's notification setting and one for the posts, and both
 * deliver on the main thread into the bound views. Posting and toggling the checkbox each send one
 * request. A successful post clears the input and calls fillFields again, so the whole list is
 * rebuilt rather than appended to.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.GroupDiscussAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscussionFragment extends Fragment {
    @BindView(R.id.input_name)
    protected EditText mInputText;
    @BindView(R.id.discuss_response_notification)
    protected CheckBox mNotificationCheckbox;
    @BindView(R.id.discuss_name)
    protected TextView mDiscussTitle;
    @BindView(R.id.discuss_recycler_view)
    protected RecyclerView mGroupsRecyclerView;
    @BindView(R.id.bottom_layout)
    protected View mBottomLayout;

    /**
     * Taken from getActivity in onCreateView. The shared progress bar lives on it, so every
     * request in this class shows or hides that one bar.
     */
    private MainActivity mActivity;
    private GroupDiscussAdapter mAdapter;
    /**
     * Holds the last posts response. It is replaced on every reload and handed to a fresh adapter
     * each time.
     */
    private ListResponse mDiscussions;
    private String mDiscussionID;
    private Response mGroupObject;

    /**
     * The id is also kept in the arguments, so it is restored if the system recreates the
     * fragment.
     */
    public static DiscussionFragment newInstance(String discussionID) {
        DiscussionFragment fragm = new DiscussionFragment();
        fragm.mDiscussionID = discussionID;
        Bundle args = new Bundle();
        args.putString("mDiscussionID", discussionID);
        fragm.setArguments(args);
        return fragm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_discussion, container, false);
        mActivity = (MainActivity) getActivity();
        // After the system recreates the fragment this field is unset, because only the arguments
        // survive, so the id is taken from there.
        if (mDiscussionID == null) {
            mDiscussionID = getArguments().getString("mDiscussionID");
        }

        // Binding has to happen before fillFields, because its callbacks write to the bound views.
        ButterKnife.bind(this, v);

        fillFields();

        return v;
    }

    private void fillFields() {
        // The bar is shown once for both requests below, but only the posts request hides it
        // again. The member request leaves it alone.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        APIConnect.getInstance().getDiscussionMember(mDiscussionID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // If the member lookup fails, the checkbox and the input row are hidden,
                        // so the thread can be read but not posted to or have its notifications
                        // changed.
                        mNotificationCheckbox.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Response object) {
                        mNotificationCheckbox.setVisibility(View.VISIBLE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        // setChecked fires the bound OnCheckedChangeListener when the value
                        // changes, so loading a setting that differs from the box's current state
                        // also calls onNotificationChange and sends that value back.
                        mNotificationCheckbox.setChecked(object.getData()
                                .getAttributes().getSend_mail());
                    }
                });

        APIConnect.getInstance().getGroupPostsDiscussion(mDiscussionID)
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
                        mDiscussions = object;

                        // The title comes from the first included item whose type is discussion.
                        // If there is none, the title text is left as it was.
                        for (Included i : object.getIncluded()) {
                            if (i.getType().equals("discussion")) {
                                mDiscussTitle.setText(i.getAttributes().getName());
                                break;
                            }
                        }

                        mAdapter = new GroupDiscussAdapter(mActivity, mDiscussions);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                        // Stacking from the end, together with the scroll below, keeps the last
                        // item in view. With 12 posts the list scrolls to position 11.
                        mLayoutManager.setStackFromEnd(true);
                        mGroupsRecyclerView.setLayoutManager(mLayoutManager);
                        mGroupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mGroupsRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        mGroupsRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    }
                });
    }

    @OnClick(R.id.add_post)
    protected void onPostAdded() {
        // Only an empty string is skipped. Text made only of spaces is still sent.
        if (!mInputText.getText().toString().isEmpty()) {
            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            APIConnect.getInstance().createPostInDiscussion(mDiscussionID, mInputText.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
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
                        public void onNext(Response object) {
                            // The list is reloaded from the server instead of inserting the new
                            // post locally, which also refreshes the title and the notification
                            // state.
                            mInputText.getText().clear();
                            fillFields();
                        }
                    });
        }
    }

    @OnCheckedChanged(R.id.discuss_response_notification)
    protected void onNotificationChange() {
        // Sends the box's current state, whether the change came from a tap or from setChecked in
        // fillFields.
        APIConnect.getInstance().updateDiscussionNotification(mDiscussionID, mNotificationCheckbox.isChecked())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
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
                    public void onNext(Response object) {

                    }
                });
    }
}
