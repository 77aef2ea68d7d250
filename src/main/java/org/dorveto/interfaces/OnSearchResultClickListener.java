package org.dorveto.interfaces;

import org.dorveto.model.Data;

/**
 * Interface for click on search list.
 */
public interface OnSearchResultClickListener {
    /**
     * Receives the data item of the clicked result.
     */
    void onSearchResultClick(Data item);
}
