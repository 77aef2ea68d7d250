package org.dorveto.model.menu;

/**
 * Child row of the expandable drawer list; the id is what the drawer's click handling switches
 * on.
 */
public class Submenu {

    /**
     * Must be unique among the drawer's rows, since clicks are told apart by it.
     */
    private int id;
    private String name;
    private int imageSrc;

    public Submenu(int id, String name, int imageSrc) {
        this.id = id;
        this.name = name;
        this.imageSrc = imageSrc;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
