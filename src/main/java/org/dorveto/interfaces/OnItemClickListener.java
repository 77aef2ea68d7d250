package org.dorveto.interfaces;

import android.view.View;

/**
 * Interface for recyclerview item click.
 */
public interface OnItemClickListener {
    /**
     * position is the adapter position of the tapped row.
     */
    void onClick(View view, int position);
}
