package org.dorveto.interfaces;

/**
 * Interface for recyclerview item click.
 */
public interface OnChildClickListener {
    /**
     * Receives the clicked item as an untyped object.
     */
    void onClick(Object object);
}
