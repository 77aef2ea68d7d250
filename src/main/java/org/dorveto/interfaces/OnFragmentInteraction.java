package org.dorveto.interfaces;

import android.support.v4.app.Fragment;

/**
 * Interface for communicating between fragments and activities.
 */
public interface OnFragmentInteraction {
    /**
     * Asks the host to display the given fragment.
     */
    void showFragment(Fragment fragment);
}
