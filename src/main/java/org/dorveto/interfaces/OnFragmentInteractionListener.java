package org.dorveto.interfaces;

/**
 * Interface for communicating between fragments.
 */
public interface OnFragmentInteractionListener {
    /**
     * The flag is untyped; sender and receiver must agree on its meaning.
     */
    void onFragmentInteraction(Object flag);
}
