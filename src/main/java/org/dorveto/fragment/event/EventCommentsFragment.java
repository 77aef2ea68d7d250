/*
 * Loads and shows the comments of one event and lets the user post a new one. newInstance keeps
 * the event both in a field and as JSON in the arguments; onCreateView restores it from the
 * arguments when the field is empty, binds the views and calls fillFields. fillFields requests the
 * list off the main thread and builds the adapter when it arrives, while onAddComment posts text
 * and appends the returned comment to that same list. Both requests show the activity's shared
 * progress bar and hide it on completion or error.
 */
package org.dorveto.fragment.event;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.CommentAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.event.EventResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EventCommentsFragment extends Fragment {

    private MainActivity mActivity;
    private EventResponse mEventObject;
    /**
     * Filled by ButterKnife.bind in onCreateView; null before that call.
     */
    @BindView(R.id.comments_recycler_view)              protected RecyclerView mCommentsRecyclerView;
    @BindView(R.id.input_name)                          protected EditText mCommentInput;
    @BindView(R.id.no_comments_text)                    protected View mNoCommentsView;
    @BindView(R.id.input_layout)                        protected TextInputLayout mInputLAyout;
    @BindView(R.id.add_comment)                         protected View mAddCommentButton;

    /**
     * Both are set only when the comments request delivers; onAddComment appends to mComments and
     * refreshes mAdapter.
     */
    private CommentAdapter mAdapter;
    private ListResponse mComments;

    /**
     * The event is also kept in the arguments as JSON, so a fragment that the system recreates
     * shows the same event.
     */
    public static EventCommentsFragment newInstance(EventResponse mEventObject) {
        EventCommentsFragment fragment = new EventCommentsFragment();
        fragment.mEventObject = mEventObject;
        Bundle args = new Bundle();
        args.putString("mEventObject", new Gson().toJson(mEventObject));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When the fragment is built this way, mEventObject starts null and onCreateView rebuilds it
     * from the arguments.
     */
    public EventCommentsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_event_comments, container, false);
        // The host must be a MainActivity or this cast throws; its progress bar and profile
        // navigation are used below.
        mActivity = (MainActivity) getActivity();
        if (mEventObject == null) {
            mEventObject = new Gson().fromJson(getArguments().getString("mEventObject"), EventResponse.class);
        }
        // Binding has to come before fillFields, which reads the bound views.
        ButterKnife.bind(this, v);

        fillFields();
        return v;
    }

    private void fillFields(){
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        // The request runs on an IO thread and its callbacks come back on the main thread, so they
        // may touch views.
        APIConnect.getInstance().getEventComments(mEventObject.getData().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure mComments stays as it was and the recycler view gets no new
                        // adapter.
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ListResponse response) {
                        mComments = response;
                        // A row click opens the profile whose id sits under that comment's sgl
                        // relationship, looked up by position in mComments.
                        mAdapter = new CommentAdapter(mActivity, mComments, new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                mActivity.goToUserProfile(mComments.getData().get(position).getRelationships().getSgl().getData().getId());
                            }
                        });
                        // Layout manager and adapter are set on each delivery, so a later delivery
                        // replaces the adapter with one over the new list.
                        mCommentsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        mCommentsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mCommentsRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // The empty-state view is only ever shown here; a successful post hides it
                        // again.
                        if (mAdapter.getItemCount() == 0) {
                            mNoCommentsView.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // This check runs as soon as the request has been started, not after it returns; with a
        // null participate value the input and the add button are disabled and the hint tells the
        // user to participate first.
        if(mEventObject.getData().getAttributes().getParticipate() == null){
            mInputLAyout.setHint(getString(R.string.event_participe_to_comment));
            mCommentInput.setEnabled(false);
            mAddCommentButton.setEnabled(false);
        } else {
            mInputLAyout.setHint(getString(R.string.input_comment));
        }
    }

    @OnClick(R.id.add_comment)
    protected void onAddComment(){
        // Only a completely empty field is refused; the toast reuses the input hint text.
        if(mCommentInput.getText().toString().isEmpty()){
            Toast.makeText(mActivity, getString(R.string.input_comment), Toast.LENGTH_LONG).show();
        } else {
            mActivity.mProgressBar.setVisibility(View.VISIBLE);
            // The text is sent as typed, without trimming.
            APIConnect.getInstance().addEventCommment(mEventObject.getData().getId(), mCommentInput.getText().toString())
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
                        public void onNext(Response response) {
                            // Appending into mComments needs fillFields to have delivered a list
                            // first; until then mComments and mAdapter are null and the comment
                            // shows with the next load.
                            if (mComments != null) {
                                mComments.getData().add(response.getData());
                                mAdapter.notifyDataSetChanged();
                            }
                            // The input is cleared and the empty-state view hidden only after the
                            // server returns the new comment; on error the typed text stays in
                            // place.
                            mCommentInput.setText("");
                            mNoCommentsView.setVisibility(View.GONE);
                        }
                    });
        }
    }
}
