/*
 * RecyclerView adapter that shows one single-text row per Data item in the list, with the name
 * taken from the item's attributes.
 */
package org.dorveto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.dorveto.R;
import org.dorveto.model.Data;

/**
 * Lists the user's synchronized Facebook friends by name.
 */
public class FBAdapter extends RecyclerView.Adapter<FBAdapter.MyViewHolder> {
    private List<Data> mFriends;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;

        public MyViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.text_view);
        }
    }

    public FBAdapter(List<Data> friends) {
        // The list is held, not copied, so later changes show only after the owner notifies the
        // adapter.
        this.mFriends = friends;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_single_text, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mName.setText(mFriends.get(position).getAttributes().getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be set before the friends are loaded.
        return mFriends == null ? 0 : mFriends.size();
    }
}
