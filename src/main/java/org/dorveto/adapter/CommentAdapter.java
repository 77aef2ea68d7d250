/*
 * Lists comments from a ListResponse in the given order, using one layout for all rows. Text and
 * date are bound at once. The author's photo comes from a separate user lookup through UserHelper,
 * keyed by the comment's sgl relationship id. Row taps go to the optional listener with the row
 * position, read from the tag set at each bind.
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
import org.dorveto.helper.UserHelper;
import org.dorveto.interfaces.GetUserListener;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {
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
            if (listener != null)
                listener.onClick(view, (int) itemView.getTag());
        }
    }

    public CommentAdapter(Context context, ListResponse comments, OnItemClickListener listener) {
        this.mContext = context;
        this.mComments = comments;
        this.listener = listener;
        loader = ImageLoader.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_comment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Data comment = mComments.getData().get(position);

        // Every bind clears the avatar a recycled row still shows and starts a user lookup by the
        // comment's author id. The avatar is set in the callback, only if the holder still shows
        // this row, while the text fields below are set right away.
        loader.displayImage(null, holder.mUserAvatar);
        UserHelper.getUserByID(comment.getRelationships().getSgl().getData().getId(), new GetUserListener() {
            @Override
            public void onUserGet(Response user) {
                // For example, a lookup started for row 3 that answers after the holder was
                // rebound to row 9 sees getAdapterPosition return 9 and leaves the avatar alone.
                if (holder.getAdapterPosition() != position)
                    return;
                // Every included record of type user_photo is displayed in turn, so if there are
                // several, the last one stays on screen.
                for (Included i : user.getIncluded()) {
                    if (i.getType().equals("user_photo")) {
                        loader.displayImage(i.getAttributes().getProfile_url(), holder.mUserAvatar);
                    }
                }
            }
        });

        holder.mUserComment.setText(comment.getAttributes().getBody());
        holder.mCommentDate.setText(comment.getAttributes().getUpdated_at(true));
        // onClick reads this tag as the row's index.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null response and a null data list both count as zero rows.
        return mComments != null && mComments.getData() != null ? mComments.getData().size() : 0;
    }
}
