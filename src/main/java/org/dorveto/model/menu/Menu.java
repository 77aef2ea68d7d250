/*
 * Holds one top-level navigation entry (id, label, icon resource and badge count) plus its
 * optional sub-entries, and exposes them to the expandable list library as a parent with children.
 */
package org.dorveto.model.menu;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

public class Menu implements Parent<Submenu> {

    private String name;
    private int id;
    private List<Submenu> mSubmenu;
    private int imageSrc;
    /**
     * Zero means no badge; RecipeViewHolder hides the badge view for that value.
     */
    private int badges = 0;

    public Menu(int id, String name, int imageSrc) {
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

    public int getImageSrc() {
        return imageSrc;
    }

    /**
     * Keeps the given list object itself, so later changes to that list show up in getChildList.
     */
    public void setSubmenu(List<Submenu> submenuList) {
        mSubmenu = submenuList;
    }

    /**
     * False both when no list was set and when the set list is empty.
     */
    public boolean hasChild() {
        return mSubmenu != null && mSubmenu.size() > 0;
    }

    @Override
    public List<Submenu> getChildList() {
        // The stored list itself; an empty list when setSubmenu was never called, as the adapter
        // walks every parent's children.
        return mSubmenu != null ? mSubmenu : java.util.Collections.<Submenu>emptyList();
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public int getBadges() {
        return badges;
    }

    public void setBadges(int badges) {
        this.badges = badges;
    }
}
