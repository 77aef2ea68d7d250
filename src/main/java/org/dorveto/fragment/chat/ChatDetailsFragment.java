/*
 * Shows one conversation's messages and lets the user post to it and invite people into it. On
 * view creation it loads the messages through the API on an IO thread, receives them on the main
 * thread, rebuilds the list adapter, and restarts a 5-second redraw loop on a main-thread Handler.
 * A Faye socket subscribes to the conversation's channel, and each pushed message repeats that
 * same load. conversationID is shared by loading, sending, inviting and channel naming; a
 * successful invite can replace it, and every later call then uses the new id. onDestroyView
 * cancels tracked loads, disconnects the socket off the main thread and clears the redraw loop.
 */
package org.dorveto.fragment.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elirex.fayeclient.FayeClient;
import com.elirex.fayeclient.FayeClientListener;
import com.elirex.fayeclient.MetaMessage;

import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.ChatAdapter;
import org.dorveto.adapter.SGLAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatDetailsFragment extends Fragment {

    /**
     * Host activity, cast to MainActivity in onCreateView; its shared progress bar is shown when
     * each request starts and hidden in that request's onCompleted or onError.
     */
    private MainActivity mActivity;

    @BindView(R.id.comments_recycler_view) protected RecyclerView mCommentsRecyclerView;
    @BindView(R.id.input_name) protected EditText mCommentInput;
    @BindView(R.id.no_comments_text) protected View mNoCommentsView;
    @BindView(R.id.add_comment) protected View mAddCommentButton;
    @BindView(R.id.add_to_conversation) protected ImageView mAddToConversation;
    /**
     * Replaced by a new instance on every successful load; null until the first load delivers,
     * which onAddComment checks before appending.
     */
    private ChatAdapter mAdapter;

    /**
     * Set by newInstance or read back from the arguments in onCreateView; overwritten when an
     * invite returns a conversation id.
     */
    private String conversationID;
    /**
     * Main-thread Handler that drives the redraw loop; it is created in the first load's onNext,
     * so it is null until then.
     */
    Handler mTimeHandler;
    /**
     * Holds the message-load subscriptions so onDestroyView can cancel them together; only
     * fillFields adds to it.
     */
    private CompositeSubscription subscriptions;

    /**
     * The id is also kept in the arguments, so a fragment rebuilt by the system after process
     * death opens the same conversation.
     */
    public static ChatDetailsFragment newInstance(String conversationID){
        ChatDetailsFragment fragment = new ChatDetailsFragment();
        // The field is set directly so the first onCreateView can use it without reading the
        // arguments.
        fragment.conversationID = conversationID;
        Bundle args = new Bundle();
        args.putString("conversationID", conversationID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_comments, container, false);

        mActivity = (MainActivity) getActivity();
        // After recreation the field starts out null, so the id comes from the arguments; a fresh
        // instance uses the value newInstance set.
        if (conversationID == null) {
            conversationID = getArguments().getString("conversationID");
        }
        // A new CompositeSubscription is made for each view, because one that was unsubscribed in
        // an earlier onDestroyView would at once cancel anything added to it.
        subscriptions = new CompositeSubscription();
        // Binding has to come before fillFields, which touches the bound views when the load
        // delivers.
        ButterKnife.bind(this, v);
        mAddToConversation.setVisibility(View.VISIBLE);
        fillFields();

        // The socket starts after the first load has been requested; each message it pushes
        // repeats that load.
        addFayeClient();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loads still running are dropped, so none of them starts the redraw loop after teardown.
        subscriptions.unsubscribe();
        try {
            // This only posts the disconnect to a background thread, so it returns before the
            // socket is closed.
            stopFayeClient();
            // Removes the pending 5-second redraw, so the loop stops posting itself again.
            mTimeHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in addFayeClient; the invite flow also uses it to subscribe to a new channel, and
     * stopFayeClient uses it to disconnect.
     */
    FayeClient mClient;
    /**
     * Builds the client with a default MetaMessage, installs the listener and then connects;
     * channels are subscribed only inside onConnectedServer, after the server has accepted the
     * connection.
     */
    private void addFayeClient() {
        MetaMessage meta = new MetaMessage();

        String url = "wss://faye.chat.example/live-backend";
        mClient = new FayeClient(url, meta);
        mClient.setListener(new FayeClientListener()
        {
            @Override
            public void onConnectedServer(FayeClient client)
            {
                // The channel name is built from the id at connect time; an invite that moves to
                // another conversation subscribes to that one's channel too.
                String channelname = "/conversation-" + conversationID;
                client.subscribeChannel(channelname);
            }

            @Override
            public void onDisconnectedServer(FayeClient client)
            {
            }

            @Override
            public void onReceivedMessage(FayeClient client, String jsonMsg)
            {
                // The reload is posted to the UI thread because fillFields touches views and the
                // progress bar. The message body is ignored and the whole list is fetched again.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillFields();
                    }
                });
            }
        });
        mClient.connectServer();
    }

    /**
     * Disconnecting is posted to a new HandlerThread so the socket close does not run on the main
     * thread. That thread's looper quits once the disconnect has run.
     */
    public void stopFayeClient() throws Exception {
        try {
            // Each call starts a new thread; the posted runnable ends it once the disconnect has
            // run.
            final HandlerThread thread = new HandlerThread("TerminateThread");
            thread.start();
            Handler h = new Handler(thread.getLooper());

            h.post(new Runnable() {
                @Override
                public void run() {
                    // The check skips disconnecting a client that never connected or has already
                    // dropped.
                    if (mClient.isConnectedServer()) {
                        mClient.disconnectServer();
                    }
                    thread.quit();
                }
            });
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Requests the messages with 0 as the second argument, runs the call on the IO scheduler,
     * receives the result on the main thread, and keeps the subscription in subscriptions so
     * teardown can cancel it. Each delivery rebuilds the adapter, layout manager and animator
     * instead of updating the existing ones.
     */
    private void fillFields() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        subscriptions.add(APIConnect.getInstance().getMessagesFromConversation(conversationID, 0).subscribeOn(Schedulers.io())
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
                        // Each delivery gets a new adapter. Its click handler reads from this same
                        // response, so a row position indexes the list as loaded, and it opens the
                        // profile for the id of that message's sgl relation.
                        mAdapter = new ChatAdapter(mActivity, response, new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                mActivity.goToUserProfile(response.getData().get(position).getRelationships().getSgl().getData().getId());
                            }
                        });

                        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
                        // Stacking from the end fills the list from the bottom, so the last item
                        // is in view when the list opens.
                        manager.setStackFromEnd(true);
                        mCommentsRecyclerView.setLayoutManager(manager);
                        mCommentsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mCommentsRecyclerView.setAdapter(mAdapter);
                        // A zero change duration turns off the change animation on rows that the
                        // periodic redraw refreshes.
                        mCommentsRecyclerView.getItemAnimator().setChangeDuration(0);
                        mAdapter.notifyDataSetChanged();

                        // The empty-state view shows only while the chat has no messages.
                        mNoCommentsView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                        // Any earlier loop is cancelled first, so repeated loads (after each push
                        // or invite) leave exactly one redraw loop running instead of stacking
                        // them.
                        if (mTimeHandler != null) {
                            mTimeHandler.removeCallbacksAndMessages(null);
                            mTimeHandler = null;
                        }
                        // Redraw the list every 5 seconds
                        mTimeHandler = new Handler();
                        mTimeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                // The runnable posts itself again, so it repeats every 5000 ms
                                // until removeCallbacksAndMessages clears it. Each pass reads
                                // mAdapter at run time, so it redraws the newest adapter.
                                mTimeHandler.postDelayed(this, 5000);
                            }
                        }, 5000);
                    }
                }));
    }

    @OnClick(R.id.add_comment)
    protected void onAddComment() {
        // Empty input shows a hint and sends nothing; text made only of whitespace is not empty
        // here and gets sent.
        if (mCommentInput.getText().toString().isEmpty()) {
            Toast.makeText(mActivity, R.string.write_message, Toast.LENGTH_LONG).show();
            return;
        }
        mActivity.mProgressBar.setVisibility(View.VISIBLE);

        // The text is read again at send time, and the input is cleared only after the server
        // replies.
        APIConnect.getInstance().sendMessageToConversation(conversationID, mCommentInput.getText().toString()).subscribeOn(Schedulers.io())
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
                        // The sent message is appended locally instead of reloading, once the
                        // first load has made mAdapter; until then the reload that the message's
                        // push triggers shows it.
                        if (mAdapter != null) {
                            mAdapter.updateChat(response);
                            mNoCommentsView.setVisibility(View.GONE);
                            // Scrolls to the last position, which is the count minus one; with 3
                            // items after the append, that is position 2.
                            mCommentsRecyclerView.smoothScrollToPosition(mAdapter.getItemCount()-1);
                        }
                        // The input is cleared only on success; after an error the text stays in
                        // place for another try.
                        mCommentInput.setText("");
                    }
                });
    }


    @OnClick(R.id.add_to_conversation)
    protected void onAddToConversationClick() {
        // Loads the SGLs that can be invited and shows them in a dialog with checkboxes; the
        // progress bar stays visible until that list request finishes.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        APIConnect.getInstance().conversationGetSGLsToInvite(conversationID).subscribeOn(Schedulers.io())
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
                        LayoutInflater inflater = LayoutInflater.from(mActivity);
                        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.view_recycler_list, null);
                        RecyclerView usersRecyclerView = ButterKnife.findById(dialogView, R.id.recycler_view);
                        View buttonLayout = ButterKnife.findById(dialogView, R.id.button_layout);
                        buttonLayout.setVisibility(View.VISIBLE);
                        Button okButton = ButterKnife.findById(dialogView, R.id.ok_button);
                        okButton.setText(R.string.invite_to_chat);
                        View cancelButton = ButterKnife.findById(dialogView, R.id.cancel_button);

                        // The dialog is shown with an empty title and the inflated view as its
                        // content; its buttons are wired after it is shown.
                        final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mActivity, dialogView, "");

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });

                        // Item clicks do nothing here; selection works through the checkboxes
                        // enabled below, and the OK button reads the checked rows.
                        final SGLAdapter usersAdapter = new SGLAdapter(ChatDetailsFragment.this, true, response, new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {

                            }
                        });
                        usersAdapter.setCheckBoxEnabled(true);
                        usersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        usersRecyclerView.setAdapter(usersAdapter);

                        usersAdapter.notifyDataSetChanged();

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only checked rows are invited; if none is checked, a hint
                                // appears and the dialog stays open.
                                List<Data> users = usersAdapter.getCheckedDataUserList();
                                if(users.size() == 0){
                                    Toast.makeText(mActivity, R.string.not_choose_any_sgl, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Only the ids are sent; for example, two checked users give a
                                // list of two ids.
                                List<String> userIDs = new ArrayList<>();
                                for (Data user: users) {
                                    userIDs.add(user.getId());
                                }
                                APIConnect.getInstance().inviteToConversation(conversationID, userIDs).subscribeOn(Schedulers.io())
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
                                                // The server may answer with a different
                                                // conversation id; the fragment switches to it,
                                                // listens on its channel and reloads before
                                                // closing the dialog.
                                                conversationID = response.getData().getId();
                                                getArguments().putString("conversationID", conversationID);
                                                mClient.subscribeChannel("/conversation-" + conversationID);
                                                fillFields();
                                                // The dialog closes only in onNext; if the invite
                                                // fails, it stays open.
                                                alertDialog.dismiss();
                                            }
                                        });

                            }
                        });
                    }
                });
    }


}
