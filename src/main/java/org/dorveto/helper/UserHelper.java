package org.dorveto.helper;

import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.GetUserListener;
import org.dorveto.model.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads users by id for views that only know the id.
 */
public class UserHelper {

    /**
     * Fetches the user's profile (GET sgls/{id}.json) and hands it to the listener on the main
     * thread; a failed request is only logged.
     */
    public static void getUserByID(String userID, final GetUserListener listener) {
        // On failure the listener is never called, so callers get nothing back.
        APIConnect.getInstance().getSGLProfile(userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        // This runs on the main thread, so the listener may update views directly.
                        listener.onUserGet(response);
                    }
                });
    }
}
