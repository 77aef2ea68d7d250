/*
 * ArrayAdapter of search type names. Through SearchTypeChangable it learns the chosen position and
 * shows that entry in bold in the drop-down.
 */
package org.dorveto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.dorveto.interfaces.SearchTypeChangable;

/**
 * Spinner adapter of the toolbar search types; the chosen type is shown bold in the drop-down.
 */
public class SearchTypeAdapter extends ArrayAdapter<String> implements SearchTypeChangable {

    /**
     * Index of the chosen type; it is 0 until onTypeChanged runs, so the first entry starts bold.
     */
    private int mSelected;

    public SearchTypeAdapter(Context context, int resource, List<String> types) {
        super(context, resource, types);
        // Drop-down rows use the same layout as the closed spinner; getDropDownView casts each row
        // to a TextView, so the layout must be one.
        setDropDownViewResource(resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(null, position == mSelected ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }

    @Override
    public void onTypeChanged(int searchType) {
        mSelected = searchType;
        // Redraws the drop-down rows so the bold style moves to the new choice.
        notifyDataSetChanged();
    }
}
