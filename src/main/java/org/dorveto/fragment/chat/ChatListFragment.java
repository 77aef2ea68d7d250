/*
 * Lists the user's conversations, or the pending ones when isWaiting is set, with a search box
 * that filters the list. On view creation it reads the flag from the arguments, loads the matching
 * list through the API on an IO thread, and builds a ConversationAdapter on the main thread.
 * Tapping an entry marks the matching unseen notification in the activity's chats as read. It then
 * opens the other participant's profile for a pending conversation, or a ChatDetailsFragment for a
 * regular one. Typing passes the text to the adapter's filter.
 */
package org.dorveto.fragment.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.ConversationAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.User;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatListFragment extends Fragment {

    private MainActivity mActivity;
    @BindView(R.id.group_recyclerview) protected RecyclerView mGroupsRecyclerView;
    @BindView(R.id.search_text) protected EditText mSearchText;
    private ConversationAdapter mAdapter;
    /**
     * Decides both which list is loaded (pending or regular) and what a tap opens.
     */
    private boolean isWaiting;

    /**
     * The flag is also kept in the arguments, so a system-recreated instance lists the same tab.
     */
    public static ChatListFragment newInstance(boolean isWaiting){
        ChatListFragment fragment = new ChatListFragment();
        fragment.isWaiting = isWaiting;
        Bundle args = new Bundle();
        args.putBoolean("isWaiting", isWaiting);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_list, container, false);

        mActivity = (MainActivity) getActivity();
        // Read here even when newInstance already set the field, so fresh and recreated instances
        // take the same path.
        isWaiting = getArguments().getBoolean("isWaiting");
        ButterKnife.bind(this, v);
        fillFields();
        return v;
    }

    private void fillFields() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        mSearchText.setVisibility(View.VISIBLE);

        Observable<ListResponse> conversations;
        if (isWaiting) {
            conversations = APIConnect.getInstance().getPendingConversations(null);
        } else {
            conversations = APIConnect.getInstance().getUserConversations(null);
        }
        conversations.subscribeOn(Schedulers.io())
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
            public void onNext(final ListResponse response) {
                mAdapter = new ConversationAdapter(mActivity, response, new OnItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {

                        // Finds the first notification whose conversation relation id equals the
                        // tapped conversation's id, and marks it read only if it is unseen. With
                        // two notifications for the same conversation, the loop breaks after the
                        // first and leaves the second as it is.
                        Data conversation = response.getData().get(position);
                        for (Data notification: mActivity.chats.getData()) {
                            if (!notification.getRelationships().getConversation().getData().getId().equals(conversation.getId()))
                                continue;
                            if (!notification.getAttributes().isSeen())
                                markAsRead(new String[]{notification.getId()});
                            break;
                        }

                        // For a pending conversation, the first participant whose id differs from
                        // User.getMyID() is opened; if no participant differs, userID stays null
                        // and null is passed on.
                        if (isWaiting) {
                            Data pendingConversation = response.getData().get(position);
                            String userID = null;
                            for (Data participant: pendingConversation.getRelationships().getUsers().getData()) {
                                if (!participant.getId().equals(User.getMyID())) {
                                    userID = participant.getId();
                                    break;
                                }
                            }
                            mActivity.goToUserProfile(userID);
                        } else {
                            Fragment f = ChatDetailsFragment.newInstance(response.getData().get(position).getId());
                            mActivity.showFragment(f);
                        }
                    }
                });
                // The adapter is given the same chats object from the activity that the click
                // handler searches.
                mAdapter.mNotifications = mActivity.chats;

                mGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                mGroupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mGroupsRecyclerView.setAdapter(mAdapter);

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The results are ignored and errors are only logged; the list is not loaded again afterwards.
     */
    private void markAsRead(String[] notificationID) {
        APIConnect.getInstance().markAsRead(notificationID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ListResponse response) {

                    }
                });
    }

    @OnTextChanged(R.id.search_text)
    protected void onTextChanged(Editable editable) {
        // Text typed before the first load arrives finds mAdapter null; the try block logs this
        // and the text is not filtered.
        try {
            mAdapter.getFilter().filter(editable.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
