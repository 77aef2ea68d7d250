/*
 * Callback that receives a user as a Response through onUserGet.
 */
package org.dorveto.interfaces;

import org.dorveto.model.Response;

public interface GetUserListener {
    void onUserGet(Response user);
}
