/*
 * Lists the friends of one profile, with text filtering, a radio group that narrows the list by
 * friend type, and a dialog that sorts by friendship level, name or friendship date. fillFields
 * requests the profile's friends. On each result, the included records of type "sgl" other than
 * the profile itself become the friend list, while the raw relation records stay in mFriendsData
 * for the date sort. The first result creates the adapter and the text watcher; later ones only
 * replace the adapter's data. onDestroyView drops the adapter so the next view gets a fresh one.
 */
package org.dorveto.fragment.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.FriendsAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendsFragment extends Fragment {

    private FriendsAdapter mAdapter;
    private Response mResponse;
    /**
     * The included records kept as friends; rebuilt on every result.
     */
    private List<Included> mFriendsList;
    /**
     * Relation records from the response; the date sort reads created_at from them by matching
     * each record's sgl relationship id to a friend's id.
     */
    public List<Data> mFriendsData;
    private MainActivity mActivity;
    /**
     * Used by fillFields both for the request and to leave the profile itself out of its own
     * friend list.
     */
    private String profileID;
    @BindView(R.id.filter_edittext)
    protected EditText mFilterEditText;
    @BindView(R.id.friend_type_group)
    protected RadioGroup mFriendTypeGroup;
    @BindView(R.id.friend_type_layout)
    protected View mFriendTypeLayout;
    @BindView(R.id.friends_list)
    protected RecyclerView mFriendsRecyclerView;

    /**
     * response must not be null, since its data id is read at once. The response lives only in a
     * field, while profileID also goes in the arguments, from which onCreateView takes it back if
     * the system recreates the fragment.
     */
    public static FriendsFragment newInstance(Response response){
        FriendsFragment fragment = new FriendsFragment();
        fragment.mResponse = response;
        fragment.profileID = response.getData().getId();
        Bundle args = new Bundle();
        args.putString("profileID", fragment.profileID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friends, container, false);
        mActivity = (MainActivity)getActivity();
        ButterKnife.bind(this, v);
        // Null when the fragment was built without newInstance; the id is then taken back from the
        // arguments, while the response itself is not restored.
        if (profileID == null) {
            profileID = getArguments().getString("profileID");
        }
        // Runs after binding because fillFields uses mFriendTypeGroup straight away.
        fillFields();

        return v;
    }

    public void fillFields(){
        // Shown before the request and hidden again by onCompleted or onError.
        mActivity.mProgressBar.setVisibility(View.VISIBLE);
            APIConnect.getInstance().getProfileFriends(profileID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ListResponse>() {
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
                public void onNext(ListResponse response) {
                    mFriendsList = new ArrayList<>();
                    mFriendsData = response.getData();
                    for (Included i : response.getIncluded()) {
                        // Example: for profile id "7", included records sgl 7, sgl 9 and one of
                        // another type give a list holding only sgl 9.
                        if (i.getType().equals("sgl") && i.getId().equals(profileID) == false)
                            mFriendsList.add(i);
                    }

                    // Only the first result after the view is created builds the adapter, so the
                    // text watcher below is added once per EditText and later calls to fillFields
                    // do not stack watchers.
                    if (mAdapter == null) {
                        mAdapter = new FriendsAdapter(FriendsFragment.this, mFriendsList, new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                // The position is that of the row shown, so it is looked up in the
                                // adapter's displayed list.
                                String userID = mAdapter.getFriend(position).getId();
                                mActivity.goToUserProfile(userID);
                            }
                        });
                        mFriendsRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        mFriendsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mFriendsRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        mFilterEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                // Every keystroke refilters with the whole current text, not just
                                // the changed part.
                                mAdapter.getFilter().filter(charSequence);
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    } else {
                        // Replaces the data in the existing adapter and keeps the text watcher and
                        // list setup from the first result.
                        mAdapter.setFriends(mFriendsList);
                    }
                }
            });

        // Registered right away, before any result arrives. A change before the first onNext, while
        // mAdapter is still null, filters nothing.
        mFriendTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // filterByFriends gets the checked button's position among the group's children,
                // for example 1 for the second child, not its view id; the i argument is not used.
                int radioButtonID = mFriendTypeGroup.getCheckedRadioButtonId();
                View radioButton = mFriendTypeGroup.findViewById(radioButtonID);
                int idx = mFriendTypeGroup.indexOfChild(radioButton);
                if (mAdapter != null) {
                    mAdapter.filterByFriends(idx);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view so the next onCreateView builds a new adapter for the new
        // RecyclerView and EditText, instead of updating one tied to the destroyed views.
        mAdapter = null;
    }

    @OnClick(R.id.type_button)
    protected void onTypeButtonClick(final Button typeButton){
        // The item index matches the case numbers below.
        final CharSequence items[] = new CharSequence[]{getString(R.string.knowledge_lvl), getString(R.string.alphabetically), getString(R.string.friend_date)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.choose_type);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Before the friends have loaded there is nothing to sort.
                if (mAdapter == null) {
                    return;
                }
                typeButton.setText(getString(R.string.sort_by) + String.valueOf(items[item]));
                switch (item){
                    case 0: //By level
                        mAdapter.sort(new Comparator<Included>() {
                            @Override
                            public int compare(Included first, Included second) {
                                // The arguments are swapped, so the highest level comes first:
                                // levels 3 and 5 sort as 5, then 3.
                                return second.getAttributes().getFriendship_level().compareTo(first.getAttributes().getFriendship_level());
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 1: //By name
                        mAdapter.sort(new Comparator<Included>() {
                            @Override
                            public int compare(Included first, Included second) {
                                // Case-sensitive string order, since String.compareTo compares
                                // char codes.
                                return first.getAttributes().getName().compareTo(second.getAttributes().getName());
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 2: //By friendship date
                        mAdapter.sort(new Comparator<Included>() {
                            @Override
                            public int compare(Included first, Included second) {
                                // A friend with no matching relation record keeps the empty string
                                // and so sorts before every friend that has a date.
                                String from1 = "", from2 = "";
                                // Each comparison scans all of mFriendsData, so the sort repeats
                                // that scan once per comparison.
                                for (Data d : mFriendsData) {
                                    if (d.getRelationships().getSgl().getData().getId().equals(first.getId()))
                                        from1 = d.getAttributes().created_at;
                                    if (d.getRelationships().getSgl().getData().getId().equals(second.getId()))
                                        from2 = d.getAttributes().created_at;
                                }
                                // The dates compare as strings, so the order is that of their
                                // text.
                                return from1.compareTo(from2);
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
