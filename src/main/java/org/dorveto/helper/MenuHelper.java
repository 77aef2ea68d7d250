/*
 * Builds the app's menu structures from string resources: a drawer tree and flat title arrays for
 * profile, event and edit-profile screens. initMenuList creates Menu entries with an id, title and
 * icon, and gives some of them a list of Submenu entries whose third argument is -1. The array
 * methods return titles in a fixed order. Every call builds new objects, so callers get
 * independent results each time.
 */
package org.dorveto.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.model.menu.Menu;
import org.dorveto.model.menu.Submenu;

public class MenuHelper {

    /**
     * This function sets menu items.
     *
     * @param c is application context
     * @return generated menu structure
     */
    public static List<Menu> initMenuList(Context c){

        // A fresh list per call, so changes by one caller do not reach another.
        List<Menu> menuList = new ArrayList<>();
        // Top-level ids used are 0, 1, 2, 4, 5, 6 and 7; 3 is skipped, so ids are not positions in
        // this list.
        Menu menu = new Menu(0, c.getString(R.string.menu_sgls), R.drawable.ic_person_outline_black_24dp);
        List<Submenu> submenuList = new ArrayList<>();
        // Submenu ids are distinct across all menus: 0 to 15 without 3 and 14, plus 99, 88 and 77
        // for the nearby entries, and they do not follow list order, since 99 sits between 1 and
        // 2.
        submenuList.add(new Submenu(0, c.getString(R.string.menu_find_sgls), -1));
        submenuList.add(new Submenu(1, c.getString(R.string.menu_map), -1));
        submenuList.add(new Submenu(99, c.getString(R.string.menu_near_sgls), -1));
        submenuList.add(new Submenu(2, c.getString(R.string.menu_my_friends), -1));
        menu.setSubmenu(submenuList);
        menuList.add(menu);

        menu = new Menu(1, c.getString(R.string.menu_events), R.drawable.ic_event_black_24dp);
        // Each menu gets its own new list rather than reusing the previous one.
        submenuList = new ArrayList<>();
        submenuList.add(new Submenu(4, c.getString(R.string.menu_search_events), -1));
        submenuList.add(new Submenu(88, c.getString(R.string.menu_near_events), -1));
        submenuList.add(new Submenu(5, c.getString(R.string.menu_create_event), -1));
        submenuList.add(new Submenu(6, c.getString(R.string.menu_my_events), -1));
        menu.setSubmenu(submenuList);
        menuList.add(menu);

        menu = new Menu(2, c.getString(R.string.menu_groups), R.drawable.ic_group_black_24dp);
        submenuList = new ArrayList<>();
        submenuList.add(new Submenu(7, c.getString(R.string.menu_search_groups), -1));
        submenuList.add(new Submenu(77, c.getString(R.string.menu_near_groups), -1));
        submenuList.add(new Submenu(8, c.getString(R.string.menu_create_group), -1));
        submenuList.add(new Submenu(9, c.getString(R.string.menu_my_city), -1));
        submenuList.add(new Submenu(10, c.getString(R.string.menu_my_groups), -1));
        menu.setSubmenu(submenuList);
        menuList.add(menu);

        // This and the next two menus get no setSubmenu call, so their submenu is whatever Menu
        // holds by default.
        menu = new Menu(4, c.getString(R.string.menu_smiles), R.drawable.ic_tag_faces_black_24dp);
        menuList.add(menu);

        menu = new Menu(5, c.getString(R.string.menu_chats), R.drawable.ic_chat_black_24dp);
        menuList.add(menu);

        menu = new Menu(6, c.getString(R.string.menu_notifications), R.drawable.ic_notifications_active_black_24dp);
        menuList.add(menu);

        menu = new Menu(7, c.getString(R.string.menu_profile), R.drawable.ic_person_pin_black_24dp);
        submenuList = new ArrayList<>();
        submenuList.add(new Submenu(11, c.getString(R.string.menu_verification), -1));
        submenuList.add(new Submenu(12, c.getString(R.string.menu_my_profile), -1));
        submenuList.add(new Submenu(13, c.getString(R.string.menu_edit_profile), -1));
        submenuList.add(new Submenu(15, c.getString(R.string.menu_logout), -1));
        menu.setSubmenu(submenuList);
        menuList.add(menu);

        return menuList;
    }

    /**
     * This function fills menu items for user profile.
     *
     * @param c is application context
     * @return generated menu structure
     */
    public static String[] initProfileMenu(Context c){
        // Six titles; an entry's index in the array is fixed by this order.
        String[] menu = {c.getString(R.string.profile), c.getString(R.string.menu_references), c.getString(R.string.menu_friends),
                c.getString(R.string.menu_photos), c.getString(R.string.menu_events_list), c.getString(R.string.menu_groups_list)};

        return menu;
    }

    /**
     * This function fills menu items for events.
     *
     * @param c is application context
     * @return generated menu structure
     */
    public static String[] initEventMenu(Context c){
        // Three titles in a fixed order: informations, participants, comments.
        String[] menu = {c.getString(R.string.menu_informations), c.getString(R.string.menu_participants), c.getString(R.string.menu_comments)};

        return menu;
    }

    /**
     * This function fills menu items for edit profile.
     *
     * @param c is application context
     * @return generated menu structure
     */
    public static String[] initEditProfileMenu(Context c){
        // Seven titles; reordering changes the index at which each appears.
        String[] menu = {c.getString(R.string.menu_countries), c.getString(R.string.menu_languages), c.getString(R.string.menu_beed_countries),
                c.getString(R.string.menu_photos_list), c.getString(R.string.menu_settings), c.getString(R.string.menu_email_notifications), c.getString(R.string.menu_fb_contacts)};

        return menu;
    }

}
