/*
 * Lists included records in a RecyclerView with one simple two-line row each: the linked user's
 * name and the record's creation time. Each bind stores the row's position as its tag and makes
 * the holder the row's click listener.
 */
package org.dorveto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.dorveto.R;
import org.dorveto.model.Included;

public class VouchAdapter extends RecyclerView.Adapter<VouchAdapter.MyViewHolder> {

    /**
     * Records shown, one per row; a null list gives zero rows.
     */
    private List<Included> mItemsList;
    private Context mContext;
    private ImageLoader loader;

    /**
     * Holds the two text views filled from ButterKnife bindings on construction.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.text1)
        public TextView mText1;

        @BindView(R.id.text2)
        public TextView mText2;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            int pos = (int) itemView.getTag();
        }

    }


    public VouchAdapter(Context c, List<Included> items) {
        mContext = c;
        mItemsList = items;
        loader = ImageLoader.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_simple, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Included item = mItemsList.get(position);
        // A record with no linked user gets an empty first line, which also clears text left over
        // from a recycled holder.
        if (item.getAttributes().getUser() != null)
            holder.mText1.setText(item.getAttributes().getUser().getAttributes().getName());
        else
            holder.mText1.setText("");
        holder.mText2.setText(item.getAttributes().getCreated_at());

        // The tag and listener are set again on every bind because holders are reused across
        // positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return mItemsList == null ? 0 : mItemsList.size();
    }
}
