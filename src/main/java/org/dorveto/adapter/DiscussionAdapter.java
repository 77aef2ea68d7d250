/*
 * Shows discussions, each with title, last-active text, post count and author. The author is
 * looked up among the response's included records of type "sgl". Tapping an author's avatar opens
 * that user's profile through MainActivity and dismisses alertDialog. Tapping the row passes its
 * position to the OnItemClickListener. All strings come from the activity's resources.
 */
package org.dorveto.adapter;

import android.support.v7.app.AlertDialog;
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
import org.dorveto.activity.MainActivity;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.User;

public class DiscussionAdapter extends RecyclerView.Adapter<DiscussionAdapter.MyViewHolder> {
    private ListResponse mItems;
    /**
     * The avatar click calls dismiss() on this, so it must be set before any author avatar can be
     * tapped.
     */
    public AlertDialog alertDialog;
    private OnItemClickListener listener;
    /**
     * The activity supplies string resources and goToUserProfile for avatar clicks.
     */
    private MainActivity c;

    public DiscussionAdapter(MainActivity c, ListResponse mItems, OnItemClickListener listener) {
        this.c = c;
        this.listener = listener;
        this.mItems = mItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_discussion, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Data data = mItems.getData().get(position);

        holder.mDiscussName.setText(data.getAttributes().getName());
        holder.mLastActiveText.setText(c.getString(R.string.last_active_discussion)
                + data.getAttributes().getUpdated_at(false));

        // The count attribute is shown only when a last-post relationship exists. Otherwise the
        // label is followed by "0", whatever the attribute says.
        if (data.getRelationships().getLast_post() != null)
            holder.mPostCountText.setText(c.getString(R.string.posts) + data.getAttributes().getPosts_count());
        else holder.mPostCountText.setText(c.getString(R.string.posts) + "0");

        // A recycled row's author avatar, place and profile click are cleared first. A null author,
        // or one without an included record, means the account was removed, so only a placeholder
        // name is shown.
        ImageLoader.getInstance().displayImage(null, holder.mUserAvatar);
        holder.mUserPlace.setText("");
        holder.mUserAvatar.setOnClickListener(null);
        User sgl = data.getRelationships().getSgl();
        if (sgl != null) {
            // userID is final because the avatar click listener below captures it.
            final String userID = sgl.getData().getId();
            // The placeholder is set first and stays only if no matching included record is found
            // below.
            holder.mDiscussUser.setText(R.string.account_removed);
            for (Included i : mItems.getIncluded())
                if (i.getType().equals("sgl") && i.getId().equals(userID)) {
                    ImageLoader.getInstance().displayImage(i.getAttributes().getPhoto().getProfileUrl(), holder.mUserAvatar);
                    holder.mDiscussUser.setText(i.getAttributes().getName() + ", " + i.getAttributes().getAge());
                    holder.mUserPlace.setText(i.getAttributes().getLives_in().getName());
                    /** Click for User Profile **/
                    holder.mUserAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            c.goToUserProfile(userID);
                            // The profile is opened before the dialog is dismissed.
                            alertDialog.dismiss();
                        }
                    });
                    // Only the first matching record is used.
                    break;
                }
        }
        else {
            holder.mDiscussUser.setText(R.string.account_removed);
        }

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // Null data gives zero rows.
        return (mItems.getData() == null) ? 0 : mItems.getData().size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title_text)
        TextView mDiscussName;
        @BindView(R.id.sgl_name)
        TextView mDiscussUser;
        @BindView(R.id.sgl_place)
        TextView mUserPlace;
        @BindView(R.id.user_avatar)
        ImageView mUserAvatar;
        @BindView(R.id.posts_count_text)
        TextView mPostCountText;
        @BindView(R.id.date_text)
        TextView mLastActiveText;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            // The position passed on is the one stored in the tag at the last bind.
            if (listener != null) listener.onClick(v, (int) itemView.getTag());
        }
    }
}
