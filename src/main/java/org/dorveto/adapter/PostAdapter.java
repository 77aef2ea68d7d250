/*
 * Lists discussion posts in a RecyclerView, showing each entry's discussion name and update time,
 * and passes row taps to an OnItemClickListener with the row's index. Setting isShortEnabled
 * limits the rows shown to five without changing the list behind them.
 */
package org.dorveto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.dorveto.R;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Attributes;
import org.dorveto.model.Included;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.MyViewHolder> {
    private List<Included> mItems;
    private OnItemClickListener listener;
    /**
     * Public and read on every getItemCount call. After changing it, the adapter must be notified
     * before the RecyclerView shows the new row count.
     */
    public boolean isShortEnabled;

    public PostAdapter(List<Included> list, OnItemClickListener listener) {
        this.listener = listener;
        this.mItems = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_post, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Attributes attributes = mItems.get(position).getAttributes();

        holder.mPostName.setText(attributes.getDiscussion_name());
        holder.mTimeAgoText.setText(attributes.getUpdated_at(true));
        // The tag holds the position bound here, so onClick on a recycled holder reports the index
        // it currently shows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows. With isShortEnabled, 8 entries show as 5 and 3 entries show as
        // 3; without it, every entry shows.
        return mItems == null ? 0 : isShortEnabled && mItems.size() > 5 ? 5 : mItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.post_name)
        TextView mPostName;
        @BindView(R.id.group_name)
        TextView mGroupNameText;
        @BindView(R.id.time_ago)
        TextView mTimeAgoText;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            // A null listener makes taps do nothing; otherwise it gets the index into mItems from
            // the last bind.
            if (listener != null) {
                listener.onClick(v, (int) itemView.getTag());
            }
        }
    }
}
