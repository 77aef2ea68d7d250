/*
 * Binds Data items to single-text rows and reports a row click to an OnItemClickListener. The
 * row's position reaches the click handler through the view tag set during binding.
 */
package org.dorveto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.dorveto.R;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;

/**
 * Lists places (countries) by name and reports clicks with the row position.
 */
public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.MyViewHolder> {
    private List<Data> mPlaces;
    /**
     * May be null, in which case clicks are ignored.
     */
    private OnItemClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.text_view);
        }

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onClick(view, (int) itemView.getTag());
        }
    }

    public PlaceAdapter(List<Data> places, OnItemClickListener listener) {
        this.mPlaces = places;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_single_text, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(mPlaces.get(position).getAttributes().getName());
        // The position is stored boxed as an Integer; onClick casts it back to int.
        holder.itemView.setTag(position);
        // The holder itself is the click listener, set again on every bind.
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // The list is null until the countries request has answered.
        return mPlaces == null ? 0 : mPlaces.size();
    }
}
