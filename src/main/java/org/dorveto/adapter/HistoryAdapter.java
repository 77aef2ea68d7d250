/*
 * Lists saved searches. Each row shows a text built from whichever search attributes are set,
 * followed by the time of the search. A tap on the row and a tap on its search button both report
 * the row position, read from the item view's tag, to the listener given to
 * setOnItemClickListener. Until a listener is set, taps do nothing.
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
import butterknife.OnClick;

import java.util.List;

import org.dorveto.R;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Attributes;
import org.dorveto.model.Data;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Held as given; rows show the list's contents at bind time.
     */
    private List<Data> mItemsList;
    private OnItemClickListener listener;

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.history_text) TextView mText;
        @BindView(R.id.history_date) TextView mHistoryDate;


        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v, (Integer)itemView.getTag());
            }
        }

        /**
         * search button tap
         */
        @OnClick(R.id.search_button)
        protected void onSearchButtonTap() {
            if (listener != null) {
                // Passes itemView rather than the button, so the listener receives the same view
                // and position as for a plain row tap.
                listener.onClick(itemView, (Integer)itemView.getTag());
            }
        }
    }


    public HistoryAdapter(Context c, List<Data> mItemsList) {
        mContext = c;
        this.mItemsList = mItemsList;
    }
    /**
     * Holders read this field when they are tapped, so a listener set later also applies to rows
     * that are already bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Data item = mItemsList.get(position);

        // The parts are appended in a fixed order, each with its own label. Only the order part
        // chooses its separator by checking whether text already comes before it.
        String description = "";
        // up all information and generate the string
        Attributes a = item.getAttributes();
        if (a.getQ()!= null) description = description  + "Nazwa SGL'a: " + a.getQ();
        if (a.getOrder() != null) {
            // With only order set, the text starts with the order label. With a query as well, it
            // becomes the query part, then the comma separator, then the order part.
            if (!description.isEmpty()) {
                description = description  + ",  Sortowanie: " + a.getOrder();
            } else {
                description = description + "Sortowanie: " + a.getOrder();
            }
        }
        if (a.getGender() != null) description = description  + ",  Płeć: " + a.getGender();
        if (a.getAge_from() != null) description = description  + ",  Od: " + a.getAge_from();
        if (a.getAge_to() != null) description = description  + ",  Do: " + a.getAge_to();
        if (a.getLast_login() != null) description = description  + ",  Ostatnio: " + a.getLast_login();
        // The ambassador value appears only when it is a non-empty List; any other type, or an
        // empty list, is left out.
        if (a.getAmbassador() != null && a.getAmbassador() instanceof List) {
            if (!((List)a.getAmbassador()).isEmpty())
            description = description  + ",  Ambasador: " + a.getAmbassador();
        }
        if (a.getVouch()!= null ) description = description  + ",  Poręczenie: " + a.getVouch();
        if (a.getKeywords() != null) description = description  + ",  Słowa kluczowe: " + a.getKeywords();
        if (a.getLanguages() != null) description = description  + ",  Znany język: " + a.getLanguages();
        if (a.getKids() != null) description = description  + ",  Ma dzieci: " + a.getKids();
        if (a.getSmoking() != null) description = description  + ",  Palenie: " + a.getSmoking();
        // groups must be non-empty as well as non-null before its part is added.
        if (a.getGroups() != null && !a.getGroups().isEmpty()) description = description  + ",  W mojej grupie: " + a.getGroups();
        if (a.getPlace() != null) {
            description = description + ",  Miejsce: " + a.getPlace();
        }

        // set description to textview
        holder.mText.setText(description);

        // set the search date
        holder.mHistoryDate.setText(mContext.getString(R.string.search_whrn) + a.getUpdated_at(false));

        // save position in the view tag
        holder.itemView.setTag(position);
        // The holder's onClick reads the position saved in the tag just above.
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mItemsList == null ? 0 : mItemsList.size();
    }
}
