/*
 * Lists five kinds: user, user_photo and three profile_ variants.
 */
package org.dorveto.model;

public enum Type {
    user, user_photo, profile_mandatory, profile_optional, profile_setting

}
