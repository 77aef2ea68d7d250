/*
 * Shows dashboard entries in a RecyclerView and builds each row's label by matching the entry's
 * type and id against a shared list of included records. Each bind stores the adapter position as
 * the row's tag, and both the row tap and the remove button read that tag back to find the entry.
 * A row tap opens a user profile or an event through the activity. Remove asks the API to hide the
 * entry and, when that succeeds, drops it from the list and refreshes every row. The entry list is
 * the caller's own list and is changed in place.
 */
package org.dorveto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TodoAdapter extends RecyclerView.Adapter<TodoAdapter.MyViewHolder> {

    /**
     * Entries shown as rows, indexed by adapter position; a null list gives zero rows.
     */
    private List<Data> mItems;
    /**
     * Related records searched by id to label rows and to find profile targets; they are iterated
     * with no null check, so entries of the looked-up types need this list set.
     */
    private List<Included> includedList;
    private MainActivity mActivity;

    /**
     * Holders are reused across positions, so their row tag and click listener are set again on
     * every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text)
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            // Fills title and attaches the remove-button handler through the generated view
            // binding.
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.remove_action)
        void onRemove(){
            // The position comes from the tag written in onBindViewHolder, not from the holder's
            // own adapter position.
            Data item = mItems.get((Integer) itemView.getTag());
            // The hide request runs on the io scheduler and its result is delivered on the main
            // thread, so the list change and refresh happen on the UI thread.
            APIConnect.getInstance().hideDashboardElement(item.getType(), item.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request is only printed, and the row stays in the list.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Response response) {
                            // The item read at the tap is removed, so a rebind or another
                            // removal in the meantime does not change which row goes.
                            mItems.remove(item);
                            TodoAdapter.this.notifyDataSetChanged();
                        }
                    });
        }

        /**
         * Picks the screen by entry type. For smile, friend, vouch and reference it searches the
         * included records for a match and opens the profile of the user linked from that record.
         * Events open by the entry's own id, and any other type uses the first set relationship on
         * the entry itself.
         */
        @Override
        public void onClick(View v) {
            Data item = mItems.get((Integer) itemView.getTag());
            switch (item.getType()) {
                case "smile":
                    // Smiles match on the smile id inside each record's attributes and open the
                    // record's own id, and records without a smile are skipped.
                    for (Included i : includedList) {
                        if (i.getAttributes().getSmile() != null) {
                            if (i.getAttributes().getSmile().getSmile_id().equals(item.getId())) {
                                mActivity.goToUserProfile(i.getId());
                                // This break leaves only the for loop, and the break after the
                                // loop ends the case.
                                break;
                            }
                        }
                    }
                    break;
                case "friend":
                    for (Included i: includedList) {
                        if (i.getId().equals(item.getId())) {
                            mActivity.goToUserProfile(i.getRelationships().getSgl().getData().getId());
                        }
                    }
                    break;
                case "vouch":
                    for (Included i : includedList) {
                        if (i.getId().equals(item.getId())) {
                            mActivity.goToUserProfile(i.getRelationships().getVouted_by().getData().getId());
                            break;
                        }
                    }
                    break;
                case "reference":
                    for (Included i : includedList) {
                        if (i.getId().equals(item.getId())) {
                            mActivity.goToUserProfile(i.getRelationships().getCreated_by().getData().getId());
                        }
                    }
                    break;
                case "event":
                    mActivity.goToEvent(item.getId());
                    break;
                default:
                    // Example: an entry with no sgl but with a created_by opens the creator's
                    // profile. If relationships is null, or none of the four is set, nothing
                    // opens.
                    String userId = null;
                    if (item.getRelationships() != null) {
                        if (item.getRelationships().getSgl() != null)
                            userId = item.getRelationships().getSgl().getData().getId();
                        else if (item.getRelationships().getCreated_by() != null)
                            userId = item.getRelationships().getCreated_by().getData().getId();
                        else if (item.getRelationships().getSender() != null)
                            userId = item.getRelationships().getSender().getData().getId();
                        else if (item.getRelationships().getUser() != null)
                            userId = item.getRelationships().getUser().getData().getId();

                        if (userId != null)
                            mActivity.goToUserProfile(userId);
                    }
                    break;
            }
        }
    }

    /**
     * Both lists are kept as the references passed in, so the adapter sees the caller's later
     * changes to them.
     */
    public TodoAdapter(MainActivity activity, List<Data> itemsList, List<Included> included) {
        mActivity = activity;
        this.includedList = included;
        this.mItems = itemsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_todo, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TodoAdapter.MyViewHolder holder, int position) {
        Data item = mItems.get(position);
        // The label is cleared first, so a type with no case here (or no matching record) shows
        // no text rather than a recycled holder's previous label.
        holder.title.setText(null);
        switch (item.getType()) {
            // Smile label: name, age and the smile text of the first record whose smile id equals
            // the entry id.
            case "smile":
                for (Included i: includedList) {
                    if (i.getAttributes().getSmile() != null) {
                        if (i.getAttributes().getSmile().getSmile_id().equals(item.getId())) {
                            holder.title.setText(i.getAttributes().getName() + ", " + i.getAttributes().getAge() + " " + mActivity.getString(R.string.send_you_smile_response));
                            break;
                        }
                    }
                }
                break;
            case "friend":
                // For friend, vouch and reference, the entry id first finds a record, and that
                // record's sgl, vouted_by or created_by id then finds a second record that
                // supplies the name and age. For friend, the outer loop stops at the first id
                // match even if no second record is found.
                for (Included i: includedList) {
                    if (i.getId().equals(item.getId())) {
                        for (Included j : includedList) {
                            if (j.getId().equals(i.getRelationships().getSgl().getData().getId())) {
                                holder.title.setText(j.getAttributes().getName() + ", " + j.getAttributes().getAge() + " " + mActivity.getString(R.string.friend_request));
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            case "vouch":
                for (Included i : includedList) {
                    if (i.getId().equals(item.getId())) {
                        for (Included j: includedList) {
                            if (j.getId().equals(i.getRelationships().getVouted_by().getData().getId())) {
                                holder.title.setText(j.getAttributes().getName() + ", " + j.getAttributes().getAge() + " " + mActivity.getString(R.string.vouche_text));
                                break;
                            }
                        }
                    }
                }
                break;
            case "reference":
                for (Included i : includedList) {
                    if (i.getId().equals(item.getId())) {
                        for (Included j: includedList) {
                            if (j.getId().equals(i.getRelationships().getCreated_by().getData().getId())) {
                                holder.title.setText(j.getAttributes().getName() + ", " + j.getAttributes().getAge() + " " + mActivity.getString(R.string.reference_text_dd));
                                break;
                            }
                        }
                    }
                }
                break;
            case "event":
                for (Included i : includedList) {
                    if (i.getId().equals(item.getId())) {
                        // The label is the nearby-events string followed directly by the record's
                        // name, with no separator added.
                        holder.title.setText(mActivity.getString(R.string.nearby_events) + i.getAttributes().getName());
                        break;
                    }
                }
                break;
        }

        // Both click handlers read this tag to find the entry, so it must be written on every bind
        // because holders are recycled.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItems == null ? 0 : mItems.size();
    }
}
