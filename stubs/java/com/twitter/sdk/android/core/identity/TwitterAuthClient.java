// Stand-in for Twitter Kit: signing in opens no screen; it at once gives the session of a local
// account and keeps it in TwitterCore.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = new TwitterSession(1L);
        TwitterCore.getInstance().setActiveSession(session);
        callback.success(new Result<>(session, null));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No sign-in screen is started, so there is no result to take.
    }
}
