/*
 * Read-only pair holding a friendship level number and a met-in-real-life flag.
 */
package org.dorveto.model;

public class Friendship {

    private int level;
    private boolean met_in_real;

    public int getLevel() {
        return level;
    }

    public boolean isMet_in_real() {
        return met_in_real;
    }
}
