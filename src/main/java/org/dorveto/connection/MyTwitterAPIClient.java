/*
 * Extends the Twitter SDK API client for one session so that the app's own UsersService endpoints
 * can be created from it.
 */
package org.dorveto.connection;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

public class MyTwitterAPIClient extends TwitterApiClient {
    public MyTwitterAPIClient(TwitterSession session) {
        super(session);
    }

    public UsersService getUsersService() {
        return getService(UsersService.class);
    }
}
