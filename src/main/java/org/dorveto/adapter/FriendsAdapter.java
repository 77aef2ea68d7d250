/*
 * Shows a filterable, sortable list of users in a RecyclerView and lets the user smile at a listed
 * user or add one as a friend. The adapter keeps two lists. mAllFriends is the full set given to
 * the constructor or setFriends, and mFriends holds the rows on screen, which filterByFriends and
 * the name filter replace with subsets of mAllFriends. Each bound row stores its position as a
 * tag, and the holder's click handlers use that tag to index mFriends. After a smile or add-friend
 * request completes, the adapter calls fillFields on the owning FriendsFragment.
 */
package org.dorveto.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.dorveto.R;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.DatePickerFragment;
import org.dorveto.fragment.profile.FriendsFragment;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.Smile;
import org.dorveto.model.User;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.MyViewHolder>
        implements Filterable {
    /**
     * Rows currently on screen. After a filter this is a new list; otherwise it is the same object
     * as mAllFriends.
     */
    private List<Included> mFriends;
    private Activity mActivity;

    private ImageLoader loader;
    private OnItemClickListener listener;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * The full list that every filter starts from. It begins as the same list object passed to the
     * constructor or setFriends.
     */
    private List<Included> mAllFriends;

    /**
     * Receives fillFields after server updates. mActivity is read from this fragment once, in the
     * constructor, so an unattached fragment would leave mActivity null.
     */
    private final FriendsFragment friendsFragment;

    public FriendsAdapter(FriendsFragment friendsFragment, List<Included> mFriends,
                          OnItemClickListener listener) {
        this.friendsFragment = friendsFragment;
        this.mActivity = friendsFragment.getActivity();
        this.mFriends = mFriends;
        this.listener = listener;
        this.mAllFriends = mFriends;
        loader = ImageLoader.getInstance();
    }

    public void setFriends(List<Included> mFriends) {
        this.mFriends = mFriends;
        this.mAllFriends = mFriends;
        // Drops any filter: both fields point to the new list, and every row is rebound.
        notifyDataSetChanged();
    }

    public Included getFriend(int position) {
        // Indexes the displayed list, so positions count filtered rows, not entries of
        // mAllFriends.
        return mFriends.get(position);
    }

    /**
     * Sorts the full list and the displayed subset alike, so the rows shown follow the order and
     * later filters keep it.
     */
    public void sort(Comparator<Included> comparator) {
        // No notify call is made here, so the caller must refresh the view for the new order to
        // show. When both fields hold the same list, the second sort finds it already ordered.
        Collections.sort(mAllFriends, comparator);
        Collections.sort(mFriends, comparator);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.profile_background_image)
        ImageView mProfileBackground;
        @BindView(R.id.profile_image)
        ImageView mProfileImage;
        @BindView(R.id.profile_nickname)
        TextView mName;
        @BindView(R.id.additional_layout)
        View mAdditionalLayout;
        @BindView(R.id.smile_to_user)
        ImageView mSmileAction;
        @BindView(R.id.add_to_friends)
        ImageView mAddToFriends;

        /**
         * These values belong to the holder, not to one dialog. Opening the dialog clears them, so
         * a month and year picked for one friend are never sent for another.
         */
        Integer meetYear;
        Integer meetMonth;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.smile_to_user)
        void onSmileAction() {
            // The tag gives the position in mFriends as of the last bind. The friend is captured
            // before the request starts.
            final Included friend = mFriends.get((int) itemView.getTag());

            APIConnect.getInstance()
                    .sendSmileToUser(friend.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {
                            // Only completion refreshes the fragment. An error is only logged, and
                            // the row keeps its old smile state.
                            friendsFragment.fillFields();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Response response) {

                        }
                    });
        }

        @OnClick(R.id.add_to_friends)
        void onAddToFriends() {
            final Included friend = mFriends.get((int) itemView.getTag());
            // Inflated without a parent because the custom alert dialog holds this view.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.view_add_friend, null);
            meetYear = null;
            meetMonth = null;

            final CheckBox send_request_checkbox = ButterKnife.findById(v, R.id.send_request_checkbox);
            final Button met_level = ButterKnife.findById(v, R.id.met_level);
            final Button met_date = ButterKnife.findById(v, R.id.met_date);
            final CheckBox reality_met = ButterKnife.findById(v, R.id.reality_met);
            final EditText how_we_meet = ButterKnife.findById(v, R.id.how_we_meet);

            final Button ok = ButterKnife.findById(v, R.id.ok_button);
            Button cancel = ButterKnife.findById(v, R.id.cancel_button);

            // A one-element array lets the picker's anonymous listeners store the chosen level. It
            // stays null until the picker is confirmed, and if nothing is confirmed, null is sent.
            final Integer []meetLevel = new Integer[1];

            met_level.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog picker = new Dialog(mActivity);
                    picker.setTitle("");
                    picker.setContentView(R.layout.view_number_picker);
                    final Button confirmButton = (Button) picker.findViewById(R.id.button1);
                    Button cancelButton = (Button) picker.findViewById(R.id.button2);

                    final NumberPicker np = (NumberPicker) picker.findViewById(R.id.numberPicker1);
                    // Values 0 to 5 index the six labels below, so the confirmed value is also the
                    // level that is sent. For example, confirming the third label stores 2. The
                    // wheel starts on 1 when no level has been chosen yet.
                    np.setMaxValue(5);
                    np.setMinValue(0);
                    np.setDisplayedValues(new String[]{
                            mActivity.getString(R.string.we_not_know),
                            mActivity.getString(R.string.friend),
                            mActivity.getString(R.string.kolega),
                            mActivity.getString(R.string.sgl_friend),
                            mActivity.getString(R.string.kumpel),
                            mActivity.getString(R.string.przyjaciel)});
                    if(meetLevel[0] == null) {
                        np.setValue(1);
                    }
                    else {
                        np.setValue(meetLevel[0]);
                    }
                    // With wrapping off, scrolling stops at the first and last label.
                    np.setWrapSelectorWheel(false);
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Indexing the displayed values by getValue works because the minimum
                            // is 0, so each value equals its array index.
                            met_level.setText(np.getDisplayedValues()[np.getValue()]);
                            meetLevel[0] = np.getValue();
                            picker.dismiss();
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            picker.dismiss();
                        }
                    });

                    picker.show();
                }
            });

            met_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerFragment newFragment = DatePickerFragment.newInstance(true);
                    // The date picker reopens on day 1 of a month picked earlier for this friend.
                    // Before any pick, it is set up with setWithoutDay.
                    if (meetMonth != null) {
                        newFragment.setWithDay(meetYear, meetMonth, 1);
                    } else {
                        newFragment.setWithoutDay();
                    }
                    newFragment.show(mActivity.getFragmentManager(), "datePicker",
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // DatePicker months start at 0. A pick with monthOfYear 4 in
                                    // year Y shows 5/Y and stores meetMonth 5. The day is
                                    // discarded.
                                    met_date.setText(monthOfYear + 1 + "/" + year);
                                    meetMonth = monthOfYear + 1;
                                    meetYear = year;
                                }
                            });
                }
            });

            final AlertDialog dialog = ShowAlertDialog.showCustomDialog(mActivity, v,
                    mActivity.getString(R.string.add_to_friends));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A year is required only when the request checkbox is ticked. meetYear and
                    // meetMonth are set and cleared together, so both are null or both are set.
                    if (send_request_checkbox.isChecked() && meetYear == null) {
                        Toast.makeText(mActivity, R.string.meet_year_required, Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog stays open here and closes only when the request completes.
                        addToFriends(dialog, reality_met, how_we_meet, friend, send_request_checkbox,meetLevel);
                    }
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        private void addToFriends(final AlertDialog dialog, CheckBox reality_met, EditText how_we_meet,
                                  Included friend, CheckBox send_request_checkbox, Integer []meetLevel) {
            // meetYear and meetMonth are read from the holder when ok is tapped. The literal false
            // and the two trailing nulls are the same for every add made here.
            APIConnect.getInstance()
                    .addToFriends(friend.getId(), false,
                            send_request_checkbox.isChecked(),
                            reality_met.isChecked(),
                            meetLevel[0], meetYear, meetMonth,
                            how_we_meet.getText().toString(), null,null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ListResponse>() {
                        @Override
                        public void onCompleted() {
                            // The dialog closes only on success. On error it stays open with the
                            // entries intact.
                            friendsFragment.fillFields();
                            dialog.dismiss();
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

        @Override
        public void onClick(View v) {
            if(listener != null) {
                listener.onClick(v, (Integer)itemView.getTag());
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Returns the single ItemFilter, which matches names against mAllFriends.
        return mFilter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_friend, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Included mFriend = mFriends.get(position);

        loader.displayImage(mFriend.getAttributes().getPhoto().getThumbUrl(), holder.mProfileImage);
        holder.mName.setText(mFriend.getAttributes().getName());

        // A non-null, non-zero friendship level hides the smile and add actions. A null or 0 level
        // falls through to the checks below.
        if(mFriend.getAttributes().getFriendship_level() != null &&
                mFriend.getAttributes().getFriendship_level() != 0) {
            holder.mAdditionalLayout.setVisibility(View.GONE);
        }
        else {
            // The current user's own row never shows the actions, even with no friendship level.
            if(mFriend.getId().equals(User.getMyID())) {
                holder.mAdditionalLayout.setVisibility(View.GONE);
            }
            else {
                holder.mAdditionalLayout.setVisibility(View.VISIBLE);
                // Tag, colour and enabled state are reset before the smile state is applied,
                // because recycled holders carry the previous row's settings.
                holder.mSmileAction.setTag(null);
                holder.mSmileAction.setColorFilter(Color.BLACK);
                holder.mSmileAction.setEnabled(true);

                Smile smile = mFriend.getAttributes().getSmile();
                if (smile != null) {
                    if (smile.isAccepted()) {
                        // Every branch sets the smile view's visibility, so a recycled holder
                        // never stays hidden.
                        holder.mSmileAction.setVisibility(View.GONE);
                    } else {
                        holder.mSmileAction.setVisibility(View.VISIBLE);
                        holder.mSmileAction.setColorFilter(Color.GREEN);
                        holder.mSmileAction.setTag(smile.getSmile_id());
                    }

                    // A request that is pending and not accepted overrides the green tint set
                    // above with gray and disables the icon. For example, requested and not
                    // accepted gives a visible, tagged, gray, disabled icon; accepted gives a
                    // hidden icon.
                    if (smile.isRequested() && !smile.isAccepted()) {
                        holder.mSmileAction.setColorFilter(Color.GRAY);
                        holder.mSmileAction.setEnabled(false);
                    }
                } else {
                    // With no smile data, the icon shows with the black tint, no tag and enabled,
                    // as reset above.
                    holder.mSmileAction.setVisibility(View.VISIBLE);
                }
            }
        }

        // Rewritten on every bind, because the holder's click handlers index mFriends with it.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return mFriends == null ? 0 : mFriends.size();
    }

    // type 0 shows everyone, any other value only those with a friendship level
    public void filterByFriends(int type) {
        // Restores the full list object itself, not a copy, so later sorts again act on one shared
        // list.
        if(type == 0) {
            mFriends = mAllFriends;
        }
        else {
            // Builds a new list of mAllFriends entries with a non-null, non-zero level. Any name
            // filter in effect is discarded.
            List<Included> friends = new ArrayList<>();

            for (Included included : mAllFriends) {
                if(included.getAttributes().getFriendship_level() != null &&
                        included.getAttributes().getFriendship_level() != 0) {
                    friends.add(included);
                }
            }

            mFriends = friends;
        }

        notifyDataSetChanged();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter calls this on a worker thread. Matching is a case-insensitive substring test,
            // so an empty constraint keeps every entry.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always starts from mAllFriends, so a name filter replaces a friendship-level filter
            // rather than narrowing it.
            final List<Included> list = mAllFriends;

            int count = list.size();
            final ArrayList<Included> nlist = new ArrayList<Included>(count);

            for (Included included : list) {
                if(included.getAttributes().getName().toLowerCase().contains(filterString)) {
                    nlist.add(included);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the main thread, so mFriends is replaced and the rows rebound
            // there. The new list is a copy, so a later sort reorders both lists separately.
            mFriends = (ArrayList<Included>) results.values;
            notifyDataSetChanged();
        }

    }
}
