/*
 * RecyclerView adapter that shows each Included item's name in a single-text row and treats a null
 * list as empty.
 */
package org.dorveto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.dorveto.R;
import org.dorveto.model.Included;

/**
 * Shows the name of each included item as one line of text.
 */
public class TextAdapter extends RecyclerView.Adapter<TextAdapter.MyViewHolder> {
    private List<Included> mItemsList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mText;

        public MyViewHolder(View view) {
            super(view);
            mText = (TextView) view.findViewById(R.id.text_view);
        }
    }

    public TextAdapter(List<Included> items) {
        // The list is held, not copied; changes show only after the owner notifies the adapter.
        this.mItemsList = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_single_text, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bind sets the whole text, so a recycled row keeps nothing from an earlier position.
        holder.mText.setText(mItemsList.get(position).getAttributes().getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItemsList == null ? 0 : mItemsList.size();
    }
}
