/*
 * Lists users in a RecyclerView with their presence and role, and reports row taps with the row's
 * position to an optional listener. The photo, name and city are not on the Data item itself. Each
 * bind searches the response's included list for the entry whose id matches the item's sgl
 * relationship id. The item's state and role strings select the localized labels for presence and
 * type.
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

import org.dorveto.R;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;

public class ParticipantsAdapter
        extends RecyclerView.Adapter<ParticipantsAdapter.MyViewHolder> {
    private Context mContext;
    private ListResponse mParticipants;
    private OnItemClickListener listener;
    /**
     * The shared ImageLoader instance that loads avatars into the row image views.
     */
    private ImageLoader loader;


    public ParticipantsAdapter(Context context, ListResponse partcipants, OnItemClickListener listener) {
        mContext = context;
        this.mParticipants = partcipants;
        this.listener = listener;
        loader = ImageLoader.getInstance();
    }


    @Override
    public ParticipantsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_user, parent, false);

        return new ParticipantsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ParticipantsAdapter.MyViewHolder holder, final int position) {
        // Called only for positions below getItemCount, which is zero when the list or its data is
        // null.
        Data user = mParticipants.getData().get(position);
        // Scans every included entry on each bind and applies every match, so when several ids
        // match, the last one's values remain.
        for (Included i : mParticipants.getIncluded()) {
            if (i.getId().equals(user.getRelationships().getSgl().getData().getId())) {
                // The image loader fetches the profile photo and puts it into the avatar view.
                loader.displayImage(i.getAttributes().getPhoto().getProfileUrl(), holder.mUserAvatar);
                holder.mUserCityname.setText(i.getAttributes().getLast_location().getName());
                holder.mUsername.setText(i.getAttributes().getName());
            }
        }

        // Only attend and maybe set a presence label; any other state leaves the view's existing
        // text.
        switch (user.getAttributes().getState()) {
            case "attend":
                holder.mUserPresence.setText(R.string.yes);
                break;
            case "maybe":
                holder.mUserPresence.setText(R.string.maybe);
                break;
        }

        // Only these three roles set a type label; any other role leaves the view's existing text.
        switch (user.getAttributes().getRole()) {
            case "organizer":
                holder.mUserType.setText(R.string.organizator);
                break;
            case "coorganizer":
                holder.mUserType.setText(R.string.coorganizer);
                break;
            case "participant":
                holder.mUserType.setText(R.string.participant);
                break;
        }
        // Stored so that the holder's onClick can report the position of the row it currently
        // shows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // Guards against missing data, so the list shows as empty instead of failing.
        return mParticipants != null && mParticipants.getData() != null ? mParticipants.getData().size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.user_avatar)
        public ImageView mUserAvatar;
        @BindView(R.id.user_name)
        public TextView mUsername;
        @BindView(R.id.user_city_name)
        public TextView mUserCityname;
        @BindView(R.id.event_presence)
        public TextView mUserPresence;
        @BindView(R.id.user_type)
        public TextView mUserType;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Passes the position written by the last bind of this holder.
                listener.onClick(v, (int) itemView.getTag());
            }
        }
    }
}
