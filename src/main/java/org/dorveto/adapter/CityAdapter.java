/*
 * Shows a list of Data entries as single-line rows, each holding the entry's normal label. Each
 * bind stores the row position in the item view's tag and sets the holder as its click listener. A
 * click passes that position to the optional OnItemClickListener. onClickView hands out the
 * PublishSubject typed as an Observable of views.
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
import org.dorveto.model.Attributes;
import org.dorveto.model.Data;

import rx.Observable;
import rx.subjects.PublishSubject;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.MyViewHolder> {
    private List<Data> mCities;
    private OnItemClickListener listener;
    /**
     * A PublishSubject passes each subscriber only the items emitted after that subscriber
     * subscribed.
     */
    private PublishSubject<View> clickedView = PublishSubject.create();

    public Observable<View> onClickView() {
        return clickedView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            // The view is found by id directly, so row_single_text must contain text_view, or
            // title stays null and binding fails.
            title = (TextView) view.findViewById(R.id.text_view);
        }

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onClick(view, (int) itemView.getTag());

            Attributes city = mCities.get((int)itemView.getTag()).getAttributes();
        }
    }

    public CityAdapter(List<Data> cities, OnItemClickListener listener) {
        this.mCities = cities;
        this.listener = listener;
    }

    @Override
    public CityAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_single_text, parent, false);

        return new CityAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CityAdapter.MyViewHolder holder, int position) {
        Attributes city = mCities.get(position).getAttributes();
        holder.title.setText(city.getLabels().getNormal());
        // onClick reads this tag as the row's index into mCities.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mCities == null ? 0 : mCities.size();
    }
}
