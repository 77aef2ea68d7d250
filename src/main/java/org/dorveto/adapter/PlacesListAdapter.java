/*
 * Lists places in a RecyclerView with one row per Data entry, showing the name and SGL count, each
 * after a label taken from a string resource. Each holder binds its views through ButterKnife when
 * it is created. Taps go to an OnItemClickListener together with the row's index in the list.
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

import java.util.List;

import org.dorveto.R;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;

public class PlacesListAdapter extends RecyclerView.Adapter<PlacesListAdapter.MyViewHolder> {

    private List<Data> mPlaces;
    private Context mContext;
    private OnItemClickListener listener;

    public PlacesListAdapter(Context c, List<Data> places, OnItemClickListener listener) {
        mContext = c;
        mPlaces = places;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_place, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Data place = mPlaces.get(position);
        // Each line is the label string followed by the raw value; for example, a count of 12
        // shows as the sgls_count text and then 12.
        holder.mPlaceName.setText(mContext.getString(R.string.search_name) + place.getAttributes().getName());
        holder.mSGLsCount.setText(mContext.getString(R.string.sgls_count) + place.getAttributes().getSgls_count());
        // The position is set as the tag on every bind, so a recycled holder reports the index it
        // shows now, and onClick reads it back.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound and the list is never read.
        return mPlaces == null ? 0 : mPlaces.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.place_name)
        public TextView mPlaceName;
        @BindView(R.id.region_name)
        public TextView mRegionName;
        @BindView(R.id.sgl_count)
        public TextView mSGLsCount;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps do nothing. Otherwise the listener gets the index from the
            // last bind, for example 3 for the fourth place, which it can use to index the same
            // list.
            if (listener != null) {
                listener.onClick(v, (int) itemView.getTag());
            }
        }
    }
}
