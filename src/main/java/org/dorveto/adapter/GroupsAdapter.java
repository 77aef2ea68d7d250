/*
 * Shows a list of groups, one row each, with the group's photo, name, post and member counts, last
 * activity and an optional city. onBindViewHolder stores each row's position in the item view's
 * tag, and the holder's onClick reads it back and passes it to the OnItemClickListener. Only
 * getItemCount reads the public shortDisplay flag. A change to the flag therefore shows up once
 * the adapter is notified.
 */
package org.dorveto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.dorveto.R;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Stored as given, so rows show whatever the caller's list holds when they are bound.
     */
    private List<Data> mGroups;
    private ImageLoader loader;
    /**
     * May be null, in which case row taps are ignored.
     */
    private OnItemClickListener listener;
    public boolean shortDisplay = false;

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.group_img) ImageView mGroupImage;
        @BindView(R.id.group_name) TextView mGroupName;
        @BindView(R.id.group_posts) TextView mGroupPosts;
        @BindView(R.id.group_members) TextView mGroupMembers;
        @BindView(R.id.group_last_active) TextView mGroupLAstActive;
        @BindView(R.id.group_city) TextView mGroupCity;


        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position comes from the tag set in onBindViewHolder.
                listener.onClick(v, (Integer) itemView.getTag());
            }
        }
    }


    public GroupsAdapter(Context c, List<Data> mGroups, OnItemClickListener listener) {
        mContext = c;
        this.mGroups = mGroups;
        this.listener = listener;
        // The ImageLoader singleton is fetched once and reused for every bind.
        loader = ImageLoader.getInstance();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_group, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Data group = mGroups.get(position);

        // Every group needs attributes with a photo, because the chained getters are called with
        // no null checks. Loading the URL also replaces any image a recycled view still shows.
        loader.displayImage(group.getAttributes().getPhoto().getProfileUrl(), holder.mGroupImage);

        holder.mGroupName.setText(group.getAttributes().getName());
        // Each label is joined directly to the raw value: the posts label followed by 12, for
        // example, gives one string with no separator added.
        holder.mGroupPosts.setText(mContext.getString(R.string.group_posts) + group.getAttributes().getDiscussion_posts_count());
        holder.mGroupMembers.setText(mContext.getString(R.string.event_participants) + group.getAttributes().getMembers_count());
        holder.mGroupLAstActive.setText(mContext.getString(R.string.group_last_active) + group.getAttributes().getUpdated_at(true));

        if (group.getAttributes().getCity() != null) {
            holder.mGroupCity.setVisibility(View.VISIBLE);
            holder.mGroupCity.setText(mContext.getString(R.string.city_) + group.getAttributes().getCity());
        } else {
            holder.mGroupCity.setVisibility(View.GONE);
            // The text is cleared as well as hidden, so a recycled row never keeps another group's
            // city.
            holder.mGroupCity.setText("");
        }

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // in short display mode show at most the first 5 elements of the list
        return mGroups == null ? 0 : shortDisplay ? mGroups.size() > 5 ? 5 : mGroups.size() : mGroups.size();
    }
}
