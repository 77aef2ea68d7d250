/*
 * Shows search results and lets the owner refresh them in one step: setData replaces the results,
 * the type filter and the query, then redraws. Each bind bolds the first case-insensitive match of
 * the query in the name and maps the result type to a search_types label, shown only when no type
 * is set. It also stores the position in the row tag for the click handler.
 */
package org.dorveto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dorveto.R;
import org.dorveto.interfaces.OnSearchResultClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;

/**
 * Results of the toolbar search: each row shows the result's name, with the typed query in bold,
 * and, when all types are searched, the kind of result. A tap hands the result to the listener.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The data list inside is read on every bind, count and click.
     */
    private ListResponse mResults;
    private OnSearchResultClickListener listener;
    /**
     * Null means all types were searched; only then is the type label shown.
     */
    private String mType;
    /**
     * Starts empty, so nothing is bolded before the first setData.
     */
    private String mQuery = "";

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mName;
        public TextView mType;

        public MyViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.search_name);
            mType = (TextView) view.findViewById(R.id.search_type);
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onSearchResultClick(mResults.getData().get((int) itemView.getTag()));
        }
    }

    public SearchAdapter(Context context, ListResponse results, OnSearchResultClickListener listener) {
        this.mContext = context;
        this.mResults = results;
        this.listener = listener;
    }

    /**
     * Replaces the shown results with those found for the query and type (null type: all types).
     */
    public void setData(ListResponse results, String type, String query) {
        mResults = results;
        mType = type;
        mQuery = query;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search_result, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Data item = mResults.getData().get(position);
        String name = item.getAttributes().getName();
        SpannableStringBuilder text = new SpannableStringBuilder(name);
        // Example: name Berlin Mitte with query mit gives index 7, so characters 7 to 10 (Mit)
        // turn bold. An empty query is skipped because indexOf of an empty string returns 0.
        int start = mQuery.isEmpty() ? -1 : name.toLowerCase().indexOf(mQuery.toLowerCase());
        if (start >= 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + mQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.mName.setText(text);

        // The labels are the search_types entries: 1 SGLs, 2 events, 3 cities, 4 groups.
        int label = 0;
        // A type other than the four listed keeps label 0, which selects entry 0 of search_types.
        switch (item.getType()) {
            case "sgl":
                label = 1;
                break;
            case "event":
                label = 2;
                break;
            case "place":
                label = 3;
                break;
            case "group":
                label = 4;
                break;
        }
        holder.mType.setVisibility(mType == null ? View.VISIBLE : View.GONE);
        holder.mType.setText(mContext.getResources().getStringArray(R.array.search_types)[label]);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null response or null data list counts as no results.
        return mResults != null && mResults.getData() != null ? mResults.getData().size() : 0;
    }
}
