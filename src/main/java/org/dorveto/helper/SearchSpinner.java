package org.dorveto.helper;

import android.content.Context;

import org.dorveto.R;

/**
 * Builds the string arrays shown in the search spinners; index order is what callers map back to
 * options.
 */
public class SearchSpinner {

    /**
     * This function fills Yes/No spinner.
     *
     * @param c is application context
     * @return generated Yes/No spinner list.
     */
    public static String[] initYesNo(Context c){
        // Index 0 is the "select" placeholder, so yes is 1 and no is 2.
        return new String[]{
                c.getString(R.string.select),
                c.getString(R.string.yes),
                c.getString(R.string.no)
        };
    }

    /**
     * This function fills event sort spinner.
     *
     * @param c is application context
     * @return generated event sort spinner list.
     */
    public static String[] initEventSortSpinner(Context c){
        // Eight options in pairs of opposite directions: indices 0 to 7.
        return new String[]{
                c.getString(R.string.start_desc), c.getString(R.string.start_asc), c.getString(R.string.popularity_desc),
                c.getString(R.string.popularity_asc), c.getString(R.string.nearest_me), c.getString(R.string.longest_from_me),
                c.getString(R.string.name_desc), c.getString(R.string.name_asc)
        };
    }

    /**
     * This function fills event type spinner.
     *
     * @param c is application context
     * @return generated event type spinner list.
     */
    public static String[] initEventTypeSpinner(Context c){
        // Three options, indices 0 to 2.
        return new String[]{
                c.getString(R.string.event_all), c.getString(R.string.event_i_participe), c.getString(R.string.event_created)
        };
    }

    /**
     * This function fills group sort spinner.
     *
     * @param c is application context
     * @return generated group sort spinner list.
     */
    public static String[] initGroupSortSpinner(Context c){
        // Eight options, indices 0 to 7, shares popularity and name labels with the event sort
        // list.
        return new String[]{
                c.getString(R.string.popularity_desc), c.getString(R.string.popularity_asc), c.getString(R.string.discussion_desc),
                c.getString(R.string.discussion_asc), c.getString(R.string.last_active), c.getString(R.string.oldest_active),
                c.getString(R.string.name_desc), c.getString(R.string.name_asc)
        };
    }

    /**
     * This function fills group last active spinner.
     *
     * @param c is application context
     * @return generated group last active spinner list.
     */
    public static String[] initGroupLastActiveSpinner(Context c){
        // Index 0 is the "select" placeholder; 1 to 3 are the time ranges.
        return new String[]{
                c.getString(R.string.select), c.getString(R.string.last_24h), c.getString(R.string.last_week),
                c.getString(R.string.last_month)
        };
    }

}
