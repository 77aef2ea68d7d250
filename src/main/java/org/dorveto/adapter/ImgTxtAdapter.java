/*
 * Binds a list of Included items to image-and-text rows. The icon URL goes to the shared
 * ImageLoader, and the name gets a localized level suffix chosen by the knowledge_level key.
 */
package org.dorveto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.dorveto.R;
import org.dorveto.model.Attributes;
import org.dorveto.model.Included;

/**
 * Shows each included language with its icon, name and knowledge level.
 */
public class ImgTxtAdapter extends RecyclerView.Adapter<ImgTxtAdapter.MyViewHolder> {
    private List<Included> mItemsList;
    /**
     * Used only to read the level strings in onBindViewHolder.
     */
    private Context mContext;
    /**
     * The app-wide ImageLoader, set up in MyApplication.onCreate with memory and disk caching as
     * its defaults.
     */
    private ImageLoader loader;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public TextView mText;

        public MyViewHolder(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.img_view);
            mText = (TextView) view.findViewById(R.id.text_view);
        }
    }

    public ImgTxtAdapter(Context c, List<Included> items) {
        this.mContext = c;
        this.mItemsList = items;
        loader = ImageLoader.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_img_txt, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Attributes item = mItemsList.get(position).getAttributes();
        // displayImage loads asynchronously into the recycled ImageView, using the default caching
        // options.
        loader.displayImage(item.getIcon_url(), holder.mImage);
        // Same level keys as LanguageAdapter; another key leaves only the name.
        holder.mText.setText(item.getName());
        // setText above resets any suffix left from the row's earlier binding, so each bind
        // appends at most one suffix. For example, name German with key good shows German, a dash,
        // then the good string.
        switch (item.getKnowledge_level()) {
            case "native":
                holder.mText.append(" - " + mContext.getString(R.string.native_));
                break;
            case "advanced":
                holder.mText.append(" - " + mContext.getString(R.string.advanced));
                break;
            case "good":
                holder.mText.append(" - " + mContext.getString(R.string.good));
                break;
            case "basic":
                holder.mText.append(" - " + mContext.getString(R.string.basic));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItemsList == null ? 0 : mItemsList.size();
    }
}
