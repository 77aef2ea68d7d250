package org.dorveto.model;

import android.content.Context;
import android.content.Intent;

import com.orhanobut.hawk.Hawk;

import okhttp3.ResponseBody;

import org.dorveto.activity.LoginActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.GetUserListener;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A to-one relationship, whose data holds the related record's {id, type}. The static members
 * work on the session of the logged-in user, which UsernameModel keeps in Hawk.
 */
public class User {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Null when no one is logged in: endSession deletes the key, and only a login response with a
     * token puts it.
     */
    public static String getMyID() {
        return Hawk.get("user_id");
    }

    /**
     * Loads the logged-in user's profile; the listener gets null when the request fails.
     */
    public static void getMyProfile(final GetUserListener listener) {
        // The request runs on the io scheduler and results come back on the main thread, so the
        // listener may touch views.
        APIConnect.getInstance().getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Null is the only failure signal, so every listener must handle it as
                        // well as a response.
                        listener.onUserGet(null);
                    }

                    @Override
                    public void onNext(Response response) {
                        listener.onUserGet(response);
                    }
                });
    }

    /**
     * Ends the session on the server, then forgets it here and opens the login screen as a new
     * task. A failed request (e.g. the account was just removed) still ends the local session.
     */
    public static void logout(final Context context) {
        APIConnect.getInstance().logoutUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // The session ends only after the server call has finished, whatever it
                        // answered.
                        endSession(context);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        endSession(context);
                    }

                    // The body is not read; the session ends in onCompleted or onError.
                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }
                });
    }

    private static void endSession(Context context) {
        Hawk.delete("user_id");
        Hawk.delete("access_token");
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start it; CLEAR_TASK drops the back stack, so Back
        // cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
