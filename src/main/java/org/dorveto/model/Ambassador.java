/*
 * Holds one ambassador record: a place name, several type strings for display and styling, and
 * three icon paths at city, country and global level. Nothing in the class assigns the fields, so
 * they are filled from outside and only read here.
 */
package org.dorveto.model;

public class Ambassador {

    private String place_name;
    private String ambassador_type;
    private String display_ambassador_type;
    private String display_name;
    private String ambassador_type_class;
    private String city_ambassador_icon;
    private String country_ambassador_icon;
    private String global_ambassador_icon;

    /**
     * Puts the fixed host prefix in front of the stored path on every call. The country and global
     * icon getters below work the same way, and the other getters return their fields as stored.
     */
    public String getCity_ambassador_icon() {
        return "https://socialapp.example"+city_ambassador_icon;
    }

    public String getCountry_ambassador_icon() {
        return "https://socialapp.example"+country_ambassador_icon;
    }

    public String getGlobal_ambassador_icon() {
        return "https://socialapp.example"+global_ambassador_icon;
    }

    public String getPlace_name() {
        return place_name;
    }

    public String getAmbassador_type() {
        return ambassador_type;
    }

    public String getDisplay_ambassador_type() {
        return display_ambassador_type;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getAmbassador_type_class() {
        return ambassador_type_class;
    }
}
