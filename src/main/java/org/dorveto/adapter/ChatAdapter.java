/*
 * Lists chat messages from a ListResponse and draws each sender's avatar from the included record
 * matched by the message's sgl relationship id. The constructor reverses the message list in
 * place, and updateChat appends new messages to the end of that list. getItemViewType splits rows
 * by whether the sender is the current user, and onCreateViewHolder picks one of two layouts by
 * that type. Row taps go to the optional listener with the row position.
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

import java.util.Collections;

import org.dorveto.R;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.User;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    private ListResponse mComments;
    private ImageLoader loader;
    private OnItemClickListener listener;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.user_avatar) public ImageView mUserAvatar;
        @BindView(R.id.comment_text) public TextView mUserComment;
        @BindView(R.id.comment_date) public TextView mCommentDate;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) listener.onClick(view, (int) itemView.getTag());
        }
    }

    public ChatAdapter(Context context, ListResponse comments, OnItemClickListener listener) {
        this.mContext = context;
        this.mComments = comments;
        this.listener = listener;
        loader = ImageLoader.getInstance();
        // This reverses the caller's own list rather than a copy. The caller therefore sees it
        // reordered, and the entry that came first is shown last.
        Collections.reverse(this.mComments.getData());
    }

    public void updateChat(Response comment) {
        // The new message goes after the reversed history, so it lands at the bottom, and then
        // every row is rebound.
        mComments.getData().add(comment.getData());
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        // Type 0 and any unknown type inflate row_chat, and type 1 inflates row_chat_right.
        switch (viewType) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_chat, parent, false);
                holder = new MyViewHolder(itemView);
                break;
            case 1:
                View itemView2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_chat_right, parent, false);
                holder = new MyViewHolder(itemView2);
                break;
            default:
                View itemView3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_chat, parent, false);
                holder = new MyViewHolder(itemView3);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Data comment = mComments.getData().get(position);
        // Only the first included record with the sender's id is used. With none, a recycled
        // holder keeps the avatar of the row it showed before.
        for (Included i : mComments.getIncluded()) {
            if (i.getId().equals(comment.getRelationships().getSgl().getData().getId())) {
                if (holder.mUserAvatar.getTag() != i.getAttributes().getPhoto().getProfileUrl()) {
                    holder.mUserAvatar.setTag(i.getAttributes().getPhoto().getProfileUrl());
                    loader.displayImage(i.getAttributes().getPhoto().getProfileUrl(), holder.mUserAvatar);
                }
                break;
            }
        }
        holder.mUserComment.setText(comment.getAttributes().getBody());
        holder.mCommentDate.setText(comment.getAttributes().getUpdated_at(true));

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemViewType(int position) {
        if (mComments != null && mComments.getData() != null) {
            Data comment = mComments.getData().get(position);
            // Messages whose sender id equals User.getMyID() get type 0, and all others get type
            // 1.
            if (comment.getRelationships().getSgl().getData().getId()
                    .equals(User.getMyID()))
                return 0;
            else
                return 1;
        } else
            return 0;
    }

    @Override
    public int getItemCount() {
        // A null response and a null data list both count as zero rows.
        return mComments != null && mComments.getData() != null ? mComments.getData().size() : 0;
    }
}
