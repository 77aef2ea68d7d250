package org.dorveto.model.menu;

import com.bignerdranch.expandablerecyclerview.model.ParentListItem;

import java.util.List;

/**
 * Parent row of the expandable list; its children are the submenu list set after construction,
 * which may stay null.
 */
public class Menu implements ParentListItem {

    private String name;
    private int id;
    private List<Submenu> mSubmenu;
    private int imageSrc;
    /**
     * Zero means no badge is drawn by RecipeViewHolder.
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

    public void setSubmenu(List<Submenu> submenuList) {
        mSubmenu = submenuList;
    }

    public boolean hasChild() {
        // False both when no submenu was set and when an empty list was set.
        return mSubmenu != null && mSubmenu.size() > 0;
    }

    @Override
    public List<?> getChildItemList() {
        // Returns the stored list itself, so it may be null when setSubmenu was never called.
        return mSubmenu;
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
