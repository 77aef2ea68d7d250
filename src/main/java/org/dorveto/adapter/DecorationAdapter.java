/*
 * Shows a list of badges as icons, each loaded from its icon URL through the shared ImageLoader.
 * Tapping a badge shows its name in a long Toast. The list is taken as given and read by position
 * both in binding and in clicks.
 */
package org.dorveto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.dorveto.R;
import org.dorveto.model.Included;

public class DecorationAdapter extends RecyclerView.Adapter<DecorationAdapter.MyViewHolder> {
    private List<Included> mBadgesList;
    private Context mContext;
    private ImageLoader loader;

    public DecorationAdapter(Context c, List<Included> mBadgesList) {
        this.mContext = c;
        this.mBadgesList = mBadgesList;
        // ImageLoader is a singleton, so every adapter shares one loader and its cache.
        loader = ImageLoader.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_badge, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Included badge = mBadgesList.get(position);
        // displayImage loads asynchronously into the view. Loading into a recycled view again
        // replaces the previous request for that view.
        loader.displayImage(badge.getAttributes().getIcon_url(), holder.mBadgeImage);

        // The position kept in the tag lets onClick find the badge without asking the
        // RecyclerView.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (mBadgesList == null) ? 0 : mBadgesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.badge_image)
        ImageView mBadgeImage;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            // The index comes from the tag set at the last bind and reads the same list the row
            // was drawn from.
            int i = (int) itemView.getTag();
            Included badge = mBadgesList.get(i);
            Toast.makeText(mContext, badge.getAttributes().getName(), Toast.LENGTH_LONG).show();
        }
    }
}
