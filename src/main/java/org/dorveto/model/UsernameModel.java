package org.dorveto.model;

import com.orhanobut.hawk.Hawk;

import org.dorveto.interfaces.OnFragmentInteractionListener;

/**
 * Keeps the session of the logged-in user and tells the login screen when a login or registration
 * has succeeded. The session (user id and access token) lives in Hawk, so it survives restarts.
 */
public class UsernameModel {
    /**
     * Created on first use; one instance serves the whole process.
     */
    private static UsernameModel sInstance;

    private OnFragmentInteractionListener mListener;

    public static UsernameModel instanceOf() {
        if (sInstance == null) {
            sInstance = new UsernameModel();
        }
        return sInstance;
    }

    public void setListener(OnFragmentInteractionListener listener) {
        // One listener at a time: a new one replaces the last, and null stops the reports.
        mListener = listener;
    }

    /**
     * Keeps the session when the response carries an access token (a registration answers without
     * one), then hands the response to the listener.
     */
    public void setIsLoginSuccess(Response response) {
        // Assumes the response has data and attributes.
        String token = response.getData().getAttributes().getAccess_token();
        if (token != null) {
            Hawk.put("user_id", response.getData().getId());
            Hawk.put("access_token", token);
        }
        // The response is handed on even without a token, so the login screen also learns of a
        // registration.
        if (mListener != null) {
            mListener.onFragmentInteraction(response);
        }
    }
}
