/*
 * Lists countries by name, and each row has a delete icon. Tapping it sends a removeCountry
 * request for that item's ID on an IO thread. When the server responds, the item is removed from
 * the shared list on the main thread and the list is redrawn. The list passed in is changed in
 * place.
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
import butterknife.OnClick;

import org.dorveto.R;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> {
    /**
     * This is the caller's list object, and deletions remove entries from it directly.
     */
    private ListResponse mItemsList;
    private Context mContext;

    public CountryAdapter(Context c, ListResponse mItemsList) {
        this.mContext = c;
        this.mItemsList = mItemsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_country, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Data item = mItemsList.getData().get(position);
        holder.mText.setText(item.getAttributes().getName());

        // The tag holds the position that onDeleteLang() later uses to find the item.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null list or null data gives zero rows.
        return (mItemsList != null && mItemsList.getData() != null) ? mItemsList.getData().size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.lang_text)
        public TextView mText;
        @BindView(R.id.delete_lang)
        public ImageView remove;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.delete_lang)
        protected void onDeleteLang() {
            // The item is read when the click happens and removed itself when the response
            // arrives, so rows removed in the meantime do not change which one goes.
            final int index = (int) itemView.getTag();
            // The index is the position from the last bind. If rows shifted since then without a
            // rebind, it can name a different item.
            final Data country = mItemsList.getData().get(index);
            String countryID = country.getId();
            // The request runs on Schedulers.io(), and callbacks come back on the main thread,
            // where the adapter may be modified.
            APIConnect.getInstance().removeCountry(countryID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the item stays in the list and nothing is redrawn.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Response response) {
                            // Removal goes by object, not index, so it takes out the country read
                            // at click time even if positions have changed.
                            mItemsList.getData().remove(country);
                            notifyDataSetChanged();
                        }
                    });
        }

        @Override
        public void onClick(View v) {

        }
    }
}
