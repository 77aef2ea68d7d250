/*
 * Shows one group's screen and the actions a user can take on it. fillFields fetches the group by
 * id and stores it in mGroupObject; fillGroupData then fills the header, counts and button
 * visibility, loads the group's events and, for a moderator, wires the manager buttons in
 * groupManagerInclude. Click handlers fetch lists into dialogs (members, discussions, friends to
 * invite, events to assign) or post changes (join, leave, notification settings, new discussion,
 * event link). Joining, leaving and linking an event call fillFields again to refresh the screen.
 * onCreateView must resolve mGroupID and bind the views before the first fetch, because every
 * callback writes to bound views.
 */
package org.dorveto.fragment.group;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.BannedAdapter;
import org.dorveto.adapter.DiscussionAdapter;
import org.dorveto.adapter.EventsAdapter;
import org.dorveto.adapter.SGLAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.fragment.event.CreateEventFragment;
import org.dorveto.fragment.profile.MainProfileFragment;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.User;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainGroupFragment extends Fragment {

    /**
     * The host cast to MainActivity; it supplies the shared progress bar and the navigation calls
     * (showFragment, goToEvent, goToUserProfile) used throughout.
     */
    private MainActivity mActivity;
    @BindView(R.id.group_image)
    protected ImageView mGroupImage;
    @BindView(R.id.discuss_count)
    protected TextView mGroupDiscussCount;

    @BindView(R.id.messages_count)
    protected TextView mGroupMessagesCount;

    @BindView(R.id.create_discuss)
    protected View mCreateDiscuss;

    @BindView(R.id.create_event)
    protected Button mCreateEventButton;

    @BindView(R.id.events_text)
    protected View mEventsText;

    @BindView(R.id.group_events_recycler_view)
    protected RecyclerView mGroupsEventsRecyclerView;
    /**
     * Events adapter for the screen's list; fillGroupEvents replaces it with a new one on every
     * refresh.
     */
    private EventsAdapter mAdapter;
    @BindView(R.id.group_join)
    protected Button mGroupJoinButton;
    @BindView(R.id.user_options_layout)
    protected View mUserOptionsLayout;

    @BindView(R.id.leave_group)
    protected Button mLeaveGroupButton;
    @BindView(R.id.notifications_settings)
    protected Button mNotificationSettings;

    @BindView(R.id.last_active)
    protected TextView mGroupLastActive;
    @BindView(R.id.create_date)
    protected TextView mGroupCreateDate;
    @BindView(R.id.group_manager)
    protected View mGroupManager;
    @BindView(R.id.invite_to_group)
    protected Button mInviteToGroup;

    @BindView(R.id.assign_event)
    protected Button mAssignEvent;

    @BindView(R.id.participants_button)
    protected Button mParticipantsButton;

    @BindView(R.id.discussions_button)
    protected Button mDiscussionsButton;

    /**
     * Set by newInstance, which also puts it in the arguments Bundle; a fragment that the system
     * recreates from saved state reads it back from there.
     */
    private String mGroupID;
    /**
     * The last group response from fillFields. fillGroupData, groupManagerInclude, the edit button
     * and the invite call all read it, so they depend on a fetch having finished first.
     */
    private Response mGroupObject;

    /**
     * Set true by the membership scan in fillGroupData and by a successful join; set false by a
     * successful leave before the screen is refetched.
     */
    boolean isGroupMember = false;
    /**
     * Set true in groupManagerInclude when a moderator entry belongs to the current user. It picks
     * the adapter for the participants dialog and turns on the manager controls.
     */
    boolean amIModerator = false;
    private List<Data> mGroupsList;

    @BindView(R.id.group_name)
    protected TextView mGroupName;

    @BindView(R.id.group_description)
    protected TextView mGroupDescription;

    @BindView(R.id.participants_count)
    protected TextView mGroupParticipantsCount;

    @BindView(R.id.closed_group_info)
    protected View mClosedGroupInfo;

    /**
     * Creates the fragment for one group. The id is kept in a field and in the arguments.
     */
    public static MainGroupFragment newInstance(String groupID) {
        MainGroupFragment fragment = new MainGroupFragment();
        fragment.mGroupID = groupID;
        Bundle args = new Bundle();
        args.putString("mGroupID", groupID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the layout and resolves the group id, then binds the views before fillFields starts
     * the fetch that fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_main, container, false);
        mActivity = (MainActivity) getActivity();
        // A fragment recreated by the system has no field value, so the id comes back from the
        // arguments that newInstance stored under the same key.
        if (mGroupID == null) {
            mGroupID = getArguments().getString("mGroupID");
        }

        // Binding has to come before fillFields, because the fetch callbacks write straight into
        // the annotated views.
        ButterKnife.bind(this, v);

        fillFields();

        return v;
    }

    /**
     * Loads the group on an io thread and handles the result on the main thread. The activity's
     * progress bar is shown here and hidden on completion or on error. On error the screen keeps
     * whatever it showed before.
     */
    public void fillFields() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        APIConnect.getInstance().getGroupByID(mGroupID)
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
                        // The response is stored before fillGroupData runs, because that method
                        // and the ones it calls read mGroupObject rather than a parameter.
                        mGroupObject = response;
                        fillGroupData();
                    }
                });
    }

    /**
     * Builds the screen from mGroupObject: it scans the included items, sets the text fields and
     * the member or visitor controls, and then starts the events load and the moderator setup.
     */
    private void fillGroupData() {
        // One pass over the included items does two jobs. A group_photo entry loads its
        // original_url into the header image, and a group_member entry whose sgl relationship id
        // matches the current user marks membership.
        for (Included i : mGroupObject.getIncluded()) {
            if (i.getType().equals("group_photo")) {
                String photoURL = i.getAttributes().getOriginal_url();
                ImageLoader.getInstance().displayImage(photoURL, mGroupImage);
            }
            // Membership is taken only from the included list. For example, a group_member entry
            // whose sgl data id equals User.getMyID() sets the flag, and an entry for anyone else
            // leaves it as it was.
            if (i.getType().equals("group_member") && i.getRelationships().getSgl().getData().getId().equals(User.getMyID())) {
                isGroupMember = true;
            }
        }
        mGroupName.setText(mGroupObject.getData().getAttributes().getName());
        mGroupDescription.setText(mGroupObject.getData().getAttributes().getDescription());
        // A member sees leave and notification settings instead of join. The user options stay
        // hidden when the group is marked deleted, and the closed-group notice shows instead.
        if (isGroupMember) {
            mNotificationSettings.setVisibility(View.VISIBLE);
            mLeaveGroupButton.setVisibility(View.VISIBLE);
            mGroupJoinButton.setVisibility(View.GONE);
            if (mGroupObject.getData().getAttributes().isDeleted()) {
                mUserOptionsLayout.setVisibility(View.GONE);
                mClosedGroupInfo.setVisibility(View.VISIBLE);
            } else {
                mUserOptionsLayout.setVisibility(View.VISIBLE);
                mClosedGroupInfo.setVisibility(View.GONE);
            }
            mDiscussionsButton.setVisibility(View.VISIBLE);
        } else {
            // A non-member sees the join button and never the user options. The closed notice
            // still follows the deleted flag.
            mNotificationSettings.setVisibility(View.GONE);
            mLeaveGroupButton.setVisibility(View.GONE);
            mGroupJoinButton.setVisibility(View.VISIBLE);
            mUserOptionsLayout.setVisibility(View.GONE);
            if (mGroupObject.getData().getAttributes().isDeleted()) {
                mClosedGroupInfo.setVisibility(View.VISIBLE);
            } else {
                mClosedGroupInfo.setVisibility(View.GONE);
            }
            // A non-member sees the discussions button only when access_type is exactly "open".
            // Any other value, such as "closed", hides it.
            if (mGroupObject.getData().getAttributes().getAccess_type().equals("open")) {
                mDiscussionsButton.setVisibility(View.VISIBLE);
            } else {
                mDiscussionsButton.setVisibility(View.GONE);
            }
        }

        // The button labels are built from templates with a "{}" placeholder that is filled with
        // the count in parentheses on every fill. For example, "Discussions {}" with 5 discussions
        // becomes "Discussions (5)".
        mDiscussionsButton.setText(getString(R.string.group_discussions).replace("{}", "(" + mGroupObject.getData().getAttributes().getDiscussions_count() + ")"));
        mParticipantsButton.setText(getString(R.string.group_members).replace("{}", "(" + mGroupObject.getData().getAttributes().getMembers_count() + ")"));

        mGroupCreateDate.setText(mGroupObject.getData().getAttributes().getCreated_at());
        mGroupLastActive.setText(mGroupObject.getData().getAttributes().getUpdated_at(true));
        // The header counters show the raw numbers, while the button labels above wrap the same
        // counts in the template.
        mGroupParticipantsCount.setText(String.valueOf(mGroupObject.getData().getAttributes().getMembers_count()));
        mGroupDiscussCount.setText(String.valueOf(mGroupObject.getData().getAttributes().getDiscussions_count()));
        mGroupMessagesCount.setText(String.valueOf(mGroupObject.getData().getAttributes().getDiscussion_posts_count()));
        // These run after the visibility choices above on purpose: for a moderator,
        // groupManagerInclude hides the join button again, overriding the visitor branch.
        fillGroupEvents();
        groupManagerInclude();
    }

    /**
     * Fetches the group's events and rebuilds the events list. Errors are only printed, so the
     * previous list stays on screen.
     */
    private void fillGroupEvents() {
        APIConnect.getInstance().getGroupEvents(mGroupID)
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
                    public void onNext(final ListResponse response) {

                        // The "events" heading is shown only when at least one event came back. An
                        // empty response therefore shows no heading above an empty list.
                        if (response.getData().isEmpty()) {
                            mEventsText.setVisibility(View.GONE);
                        } else {
                            mEventsText.setVisibility(View.VISIBLE);
                        }
                        // The click looks up the event in the same response list that backs the
                        // adapter, so a row position maps directly to its event id.
                        mAdapter = new EventsAdapter(mActivity, response.getData(), new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                String eventID = response.getData().get(position).getId();
                                mActivity.goToEvent(eventID);
                            }
                        });
                        mAdapter.isJoinVisible = true;
                        mGroupsEventsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        mGroupsEventsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mGroupsEventsRecyclerView.setAdapter(mAdapter);
                        // With nested scrolling off, the list does not join a nested-scrolling
                        // parent's scroll.
                        mGroupsEventsRecyclerView.setNestedScrollingEnabled(false);
                        mAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Opens event creation with this group's id as the single element of the array.
     */
    @OnClick(R.id.create_event)
    protected void onEventCreateClick() {
        mActivity.showFragment(CreateEventFragment.newInstance(new String[]{mGroupID}));
    }

    /**
     * Shows the group's members in a dialog. The dialog opens at once with its own progress bar,
     * and the list is filled when the fetch returns.
     */
    @OnClick(R.id.participants_button)
    protected void onParticipantsClick() {
        View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_recycler_list, null);
        final RecyclerView usersRecyclerView = ButterKnife.findById(someLayoutView, R.id.recycler_view);
        final ProgressBar mProgressBar = ButterKnife.findById(someLayoutView, R.id.progress_bar);
        final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, "");
        mProgressBar.setVisibility(View.VISIBLE);
        // The second argument is passed as null here.
        APIConnect.getInstance().getGroupMembers(mGroupID, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On error only the dialog's spinner is hidden, so the dialog stays open
                        // with an empty list.
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(final ListResponse response) {
                        mProgressBar.setVisibility(View.GONE);
                        List<Data> usersData = new ArrayList<>();
                        final List<Included> dataList = new ArrayList<>();
                        // Only "sgl" entries from the included list are kept, and they replace the
                        // response's included list so the adapter sees just those. dataList keeps
                        // them in the same order for the click lookups by position.
                        for (Included i : response.getIncluded()) {
                            if (i.getType().equals("sgl")) {
                                dataList.add(i);
                                Gson gson = new Gson();
                                Data d = gson.fromJson(gson.toJson(i), Data.class);
                                usersData.add(d);
                            }
                        }

                        // When no sgl entries come back, no adapter is attached and the dialog
                        // stays empty.
                        if (dataList.size() != 0) {
                            response.setIncluded(dataList);
                            RecyclerView.Adapter adapter;
                            // A moderator gets a BannedAdapter that holds a reference back to this
                            // fragment. Everyone else gets an SGLAdapter set for multiple pages of
                            // this group. In both cases a row click closes the dialog and opens
                            // that member's profile.
                            if (amIModerator) {
                                adapter = new BannedAdapter(response, new OnItemClickListener() {
                                    @Override
                                    public void onClick(View view, int position) {
                                        alertDialog.dismiss();
                                        MainProfileFragment f = MainProfileFragment.newInstance(dataList.get(position).getId(), null);
                                        mActivity.showFragment(f);
                                    }
                                });
                                ((BannedAdapter) adapter).mainGroupFragment = MainGroupFragment.this;
                            } else {
                                adapter = new SGLAdapter(MainGroupFragment.this, false, response, new OnItemClickListener() {
                                    @Override
                                    public void onClick(View view, int position) {
                                        alertDialog.dismiss();
                                        MainProfileFragment f = MainProfileFragment.newInstance(dataList.get(position).getId(), null);
                                        mActivity.showFragment(f);
                                    }
                                });
                                ((SGLAdapter) adapter).setMultiplePages(mGroupID, true);
                            }
                            usersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            usersRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Opens the form for a new discussion. The send button posts it with the topic, the body and
     * the checkbox state.
     */
    @OnClick(R.id.create_discuss)
    protected void onCreateDiscussClick() {

        View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_discuss_create, null);

        final EditText topic = ButterKnife.findById(someLayoutView, R.id.input_topic);
        final EditText body = ButterKnife.findById(someLayoutView, R.id.input_body);
        final CheckBox checkBox = ButterKnife.findById(someLayoutView, R.id.response_checkbox);
        View sendPost = ButterKnife.findById(someLayoutView, R.id.send_post);

        final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, "");
        sendPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both topic and body must be non-empty. Otherwise a toast asks for all fields and
                // nothing is sent. Text made only of spaces counts as filled, because no trimming
                // happens.
                if (!topic.getText().toString().isEmpty() && !body.getText().toString().isEmpty()) {
                    APIConnect.getInstance().createNewDiscussion(mGroupID, topic.getText().toString(), body.getText().toString(), checkBox.isChecked())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    // On failure the error goes to ErrorManager and the form stays
                                    // open, so the text is kept for another try.
                                    ErrorManager.manageErrorFromResponse(mActivity, e);
                                }

                                @Override
                                public void onNext(final Response response) {

                                    // On success a confirmation dialog is shown, and its OK button
                                    // opens the new discussion using the id from the create
                                    // response.
                                    ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), getString(R.string.discussion_created_correctly), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String discussionID = response.getData().getId();
                                            DiscussionFragment f = DiscussionFragment.newInstance(discussionID);
                                            mActivity.showFragment(f);
                                        }
                                    });
                                    // The form is closed right away, without waiting for the
                                    // confirmation to be acknowledged.
                                    alertDialog.dismiss();
                                }
                            });
                } else {
                    Toast.makeText(mActivity, getString(R.string.all_fields_required), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Fetches the discussions, showing the activity's progress bar until completion or error.
     */
    @OnClick(R.id.discussions_button)
    protected void onDiscussionsClick() {
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
        APIConnect.getInstance().getGroupDiscussions(mGroupID)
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
                    public void onNext(final ListResponse response) {

                        // An empty list gives an error dialog instead of an empty picker.
                        if (response.getData().isEmpty()) {
                            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.no_discussions));
                        } else {

                            View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_recycler_list, null);
                            final RecyclerView usersRecyclerView = ButterKnife.findById(someLayoutView, R.id.recycler_view);
                            final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, "");

                            // A row click opens the discussion at that position of the response
                            // and closes the picker.
                            DiscussionAdapter mAdapter = new DiscussionAdapter(mActivity, response, new OnItemClickListener() {
                                @Override
                                public void onClick(View view, int position) {
                                    String discussionID = response.getData().get(position).getId();

                                    DiscussionFragment f = DiscussionFragment.newInstance(discussionID);
                                    mActivity.showFragment(f);
                                    alertDialog.dismiss();
                                }
                            });
                            // The adapter also gets the dialog itself.
                            mAdapter.alertDialog = alertDialog;
                            usersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            usersRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                        }

                    }
                });

    }


    /**
     * Joins the group through a notification-preferences dialog. The request goes out only when
     * the dialog's save button is pressed.
     */
    @OnClick(R.id.group_join)
    protected void onGroupJoinOrLeaveClick() {
        View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_group_notifications, null);

        final View button = ButterKnife.findById(someLayoutView, R.id.save_button);
        final CheckBox user = ButterKnife.findById(someLayoutView, R.id.new_users_check);
        final CheckBox post = ButterKnife.findById(someLayoutView, R.id.new_posts_check);
        final RadioGroup emails = ButterKnife.findById(someLayoutView, R.id.mails_radiogroup);

        final AlertDialog ad = ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, "");
        // The fourth radio child is preselected, which maps to "immediately" below, so the group
        // has a checked button as soon as it appears.
        RadioButton rb = (RadioButton) emails.getChildAt(3);
        rb.setChecked(true);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notificationsType = null;
                // The checked button's position among the group's children picks the frequency: 0
                // never, 1 daily, 2 weekly, 3 immediately. Any other index leaves the value null.
                int radioButtonID = emails.getCheckedRadioButtonId();
                View radioButton = emails.findViewById(radioButtonID);
                int idx = emails.indexOfChild(radioButton);
                switch (idx) {
                    case 0:
                        notificationsType = "never";
                        break;
                    case 1:
                        notificationsType = "daily";
                        break;
                    case 2:
                        notificationsType = "weekly";
                        break;
                    case 3:
                        notificationsType = "immediately";
                        break;
                }
                APIConnect.getInstance().joinToGroup(mGroupID, notificationsType, user.isChecked(), post.isChecked())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Response>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(final Response response) {

                                // The flag is set before the refetch, and the dialog closes only
                                // on success. On error the dialog stays open, because the error is
                                // only printed.
                                isGroupMember = true;
                                fillFields();
                                ad.dismiss();
                            }
                        });
            }
        });
    }


    /**
     * Leaves right away with no confirmation. On success the screen is refetched with membership
     * cleared; on error nothing changes on screen.
     */
    @OnClick(R.id.leave_group)
    protected void onLeaveGroupClick() {
        APIConnect.getInstance().leaveGroup(mGroupID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final Response response) {

                        isGroupMember = false;
                        fillFields();

                    }
                });
    }

    /**
     * Loads the current notification settings first, then shows the same dialog layout as joining,
     * prefilled with those values. Saving sends an update instead of a join.
     */
    @OnClick(R.id.notifications_settings)
    protected void onNotificationSettingsClick() {
        APIConnect.getInstance().getGroupNotificationSettings(mGroupID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final Response response) {

                        View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_group_notifications, null);

                        final View button = ButterKnife.findById(someLayoutView, R.id.save_button);
                        final CheckBox user = ButterKnife.findById(someLayoutView, R.id.new_users_check);
                        final CheckBox post = ButterKnife.findById(someLayoutView, R.id.new_posts_check);
                        final RadioGroup emails = ButterKnife.findById(someLayoutView, R.id.mails_radiogroup);
                        // Starts at 0, so an email_frequency outside the four known values
                        // preselects the first radio button, "never".
                        int index = 0;

                        user.setChecked(response.getData().getAttributes().getNew_users());
                        post.setChecked(response.getData().getAttributes().getNew_topicts());
                        switch (response.getData().getAttributes().getEmail_frequency()) {
                            case "never":
                                index = 0;
                                break;
                            case "daily":
                                index = 1;
                                break;
                            case "weekly":
                                index = 2;
                                break;
                            case "immediately":
                                index = 3;
                                break;
                        }

                        // Uses the same child order as the save mapping below. For example,
                        // "weekly" checks child 2, and saving unchanged sends "weekly" back.
                        RadioButton rb = (RadioButton) emails.getChildAt(index);
                        rb.setChecked(true);

                        final AlertDialog ad = ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, "");

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String notificationsType = null;
                                int radioButtonID = emails.getCheckedRadioButtonId();
                                View radioButton = emails.findViewById(radioButtonID);
                                // Same index-to-frequency mapping as the join dialog: 0 never, 1
                                // daily, 2 weekly, 3 immediately. Any other index sends null.
                                int idx = emails.indexOfChild(radioButton);
                                switch (idx) {
                                    case 0:
                                        notificationsType = "never";
                                        break;
                                    case 1:
                                        notificationsType = "daily";
                                        break;
                                    case 2:
                                        notificationsType = "weekly";
                                        break;
                                    case 3:
                                        notificationsType = "immediately";
                                        break;
                                }
                                APIConnect.getInstance().updateGroupNotificationSettings(mGroupID, notificationsType, user.isChecked(), post.isChecked())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Response>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                e.printStackTrace();
                                            }

                                            @Override
                                            public void onNext(final Response response) {
                                                // Closes the dialog only on success; the screen is
                                                // not refetched.
                                                ad.dismiss();
                                            }
                                        });
                            }
                        });

                    }
                });
    }


    /**
     * Scans the group_member entries for the current user's moderator role and counts banned and
     * waiting members. For a moderator it then shows the manager panel and wires its buttons.
     */
    private void groupManagerInclude() {
        final List<Included> usersList = new ArrayList<>();
        int waiting = 0;
        int banned = 0;
        for (Included i : mGroupObject.getIncluded()) {
            if (i.getType().equals("group_member")) {
                usersList.add(i);
                // The user counts as a moderator only when member_type is exactly "moderator" and
                // the entry's sgl id is the current user's.
                if (i.getAttributes().getMember_type().equals("moderator") && i.getRelationships().getSgl().getData().getId().equals(User.getMyID())) {
                    amIModerator = true;
                }
                // Banned and waiting are counted on their own, so one entry can add to both
                // totals.
                if (i.getAttributes().getBanned()) {
                    banned += 1;
                }
                // Waiting means approved but not accepted. For example, entries with flags
                // (approved true, accepted false), (true, true) and (false, false) give a waiting
                // count of 1.
                if (i.getAttributes().getApproved() && !i.getAttributes().getAccepted()) {
                    waiting += 1;
                }
            }
        }
        if (amIModerator) {
            mGroupManager.setVisibility(View.VISIBLE);
            // Hides join for a moderator even if fillGroupData had just shown it for a non-member.
            mGroupJoinButton.setVisibility(View.GONE);
            mAssignEvent.setVisibility(View.VISIBLE);
            Button waiting_participants = ButterKnife.findById(mGroupManager, R.id.waiting_participants);
            // The waiting button appears only when the count is above zero, but its label is still
            // set either way.
            if (waiting == 0) {
                waiting_participants.setVisibility(View.GONE);
            } else {
                waiting_participants.setVisibility(View.VISIBLE);
            }
            // Built from the template on every fill, as the discussion and participant labels.
            waiting_participants.setText(getString(R.string.group_waiting).replace("{}", String.valueOf(waiting)));
            // A new listener replaces the old one on each refresh. A click fetches the waiting
            // members and lists them.
            waiting_participants.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    APIConnect.getInstance().getWaitingGroupMembers(mGroupID)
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
                                public void onNext(final ListResponse response) {
                                    View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_recycler_list, null);
                                    final RecyclerView usersRecyclerView = ButterKnife.findById(someLayoutView, R.id.recycler_view);

                                    final List<Included> dataList = new ArrayList<>();
                                    // Keeps only the "sgl" entries from the included list and puts
                                    // them back on the response for the adapter. Their order
                                    // matches dataList for the click lookup.
                                    for (Included i : response.getIncluded()) {
                                        if (i.getType().equals("sgl")) {
                                            dataList.add(i);
                                        }
                                    }
                                    // The dialog is created only when at least one sgl entry came
                                    // back, so an empty result shows nothing at all.
                                    if (dataList.size() != 0) {
                                        response.setIncluded(dataList);

                                        final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, "");
                                        SGLAdapter mAdapter = new SGLAdapter(MainGroupFragment.this, false, response, new OnItemClickListener() {
                                            @Override
                                            public void onClick(View view, int position) {
                                                // Opens the profile of the tapped entry, then closes
                                                // the list.
                                                MainProfileFragment f = MainProfileFragment.newInstance(dataList.get(position).getId(), null);
                                                mActivity.showFragment(f);
                                                alertDialog.dismiss();
                                            }
                                        });

                                        usersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                                        usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                        usersRecyclerView.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
                                    }

                                }
                            });
                }
            });
            Button banned_participants = ButterKnife.findById(mGroupManager, R.id.banned_participants);
            // Shown only when at least one member is banned. For example, banned 2 with a template
            // "Banned {}" gives the label "Banned 2", with no parentheses, unlike the discussion
            // and member buttons.
            if (banned == 0) {
                banned_participants.setVisibility(View.GONE);
            } else {
                banned_participants.setVisibility(View.VISIBLE);
            }
            banned_participants.setText(getString(R.string.group_banned).replace("{}", String.valueOf(banned)));
            // A click fetches the banned members and shows them in a dialog with no check for an
            // empty result.
            banned_participants.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    APIConnect.getInstance().getBannedGroupMembers(mGroupID)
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
                                public void onNext(final ListResponse response) {

                                    View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_recycler_list, null);
                                    final RecyclerView usersRecyclerView = ButterKnife.findById(someLayoutView, R.id.recycler_view);
                                    final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, "");

                                    BannedAdapter mAdapter = new BannedAdapter(response, new OnItemClickListener() {
                                        @Override
                                        public void onClick(View view, int position) {
                                            // The profile id comes from the tapped data item's sgl
                                            // relationship, not from the item's own id.
                                            String sglID = response.getData().get(position).getRelationships().getSgl().getData().getId();
                                            mActivity.goToUserProfile(sglID);
                                            alertDialog.dismiss();
                                        }
                                    });
                                    // The adapter holds both the dialog and this fragment.
                                    mAdapter.alertDialog = alertDialog;
                                    mAdapter.mainGroupFragment = MainGroupFragment.this;
                                    usersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                                    usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                    usersRecyclerView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();

                                }
                            });
                }
            });
            Button edit_group = ButterKnife.findById(mGroupManager, R.id.edit_group);
            edit_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit form receives the whole loaded group response, not just its id.
                    CreateGroupFragment f = CreateGroupFragment.newInstance(mGroupObject);
                    mActivity.showFragment(f);
                }
            });
        }
    }

    /**
     * Lists members the user can invite, each with a checkbox, and sends the checked ones to the
     * group when the OK button is pressed.
     */
    @OnClick(R.id.invite_to_group)
    protected void onInviteToGroupClick() {
        APIConnect.getInstance().getGroupMembersToInvite(mGroupID)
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
                    public void onNext(final ListResponse response) {
                        // An empty candidate list gives an error dialog instead of an empty
                        // picker.
                        if (response.getData().isEmpty()) {
                            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.no_friends_to_invite));
                        } else {
                            View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_recycler_list, null);
                            final RecyclerView usersRecyclerView = ButterKnife.findById(someLayoutView, R.id.recycler_view);
                            // The dialog's button row is hidden in the shared list layout, so it
                            // is made visible here and OK is relabelled for inviting. Cancel just
                            // closes.
                            View buttonLayout = ButterKnife.findById(someLayoutView, R.id.button_layout);
                            buttonLayout.setVisibility(View.VISIBLE);
                            final Button okButton = ButterKnife.findById(someLayoutView, R.id.ok_button);
                            okButton.setText(R.string.invite_to_group);
                            View cancelButton = ButterKnife.findById(someLayoutView, R.id.cancel_button);


                            final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, "");

                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });

                            // Row clicks do nothing here. Selection is read only through the
                            // checkboxes when OK is pressed.
                            final SGLAdapter mAdapter = new SGLAdapter(MainGroupFragment.this, true, response, new OnItemClickListener() {
                                @Override
                                public void onClick(View view, int position) {
                                }
                            });
                            mAdapter.setCheckBoxEnabled(true);
                            usersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            usersRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    List<Data> users = mAdapter.getCheckedDataUserList();

                                    // With nothing checked, a toast is shown and the dialog stays
                                    // open.
                                    if (users.size() == 0) {
                                        Toast.makeText(mActivity, R.string.not_choose_any_sgl, Toast.LENGTH_LONG).show();
                                    } else {
                                        // Only the ids of the checked entries are sent. For
                                        // example, two checked users give a two-element list.
                                        List<String> userIDs = new ArrayList<>();
                                        for (Data user : users) {
                                            userIDs.add(user.getId());
                                        }

                                        // The group id comes from the loaded group object, not
                                        // from mGroupID, so this needs fillFields to have
                                        // delivered a response.
                                        APIConnect.getInstance().addFriendsToGroup(mGroupObject.getData().getId(), userIDs)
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
                                                    public void onNext(final ListResponse response) {
                                                        // The confirmation has no click listener, and the
                                                        // picker is closed behind it.
                                                        ShowAlertDialog.showOKDialog(mActivity, mActivity.getString(R.string.success), getString(R.string.added_participants_to_group), null);
                                                        alertDialog.dismiss();
                                                    }
                                                });
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches events not yet linked to the group and lets the user pick one to link.
     */
    @OnClick(R.id.assign_event)
    protected void onAssignEventClick() {
        APIConnect.getInstance().getNotConnectedEventsToGroup(mGroupID)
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
                    public void onNext(final ListResponse response) {

                        // With no such events, an error dialog is shown instead of an empty
                        // picker.
                        if (response.getData().isEmpty()) {
                            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.error), getString(R.string.no_events));
                        } else {

                            View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_recycler_list, null);
                            final RecyclerView usersRecyclerView = ButterKnife.findById(someLayoutView, R.id.recycler_view);

                            final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, getString(R.string.select_event_to_assign));

                            // A tap links the event at that position of the response and closes
                            // the picker at once, without waiting for the result.
                            EventsAdapter adapter = new EventsAdapter(mActivity, response.getData(), new OnItemClickListener() {
                                @Override
                                public void onClick(View view, int position) {
                                    Data event = response.getData().get(position);
                                    String eventID = event.getId();
                                    assignEventToGroup(eventID);
                                    alertDialog.dismiss();
                                }
                            });

                            usersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            usersRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }
                    }
                });
    }

    /**
     * Links the event to this group. Success refetches the whole group, which also reloads the
     * events list, and failures go through ErrorManager.
     */
    private void assignEventToGroup(String eventID) {
        APIConnect.getInstance().connectEventToGroup(mGroupID, eventID)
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
                        ErrorManager.manageErrorFromResponse(mActivity, e);
                    }

                    @Override
                    public void onNext(Response response) {
                        fillFields();
                    }
                });
    }

}
