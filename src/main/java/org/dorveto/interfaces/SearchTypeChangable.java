/*
 * Callback told the new int search type through onTypeChanged.
 */
package org.dorveto.interfaces;

public interface SearchTypeChangable {
    void onTypeChanged(int searchType);
}
