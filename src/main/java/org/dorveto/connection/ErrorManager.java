/*
 * Turns a failed request into a user-facing error dialog and returns it. For an HTTP error it
 * reads the JSON error body, taking an optional message, every string inside the details arrays
 * and an optional name. Any other throwable, or any exception while reading or parsing, yields a
 * generic unknown-error dialog. When the name is not_confirmed, it first opens a custom dialog
 * that lets the user request a new activation link, and the error dialog is still shown after it.
 */
package org.dorveto.connection;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.ResponseBody;

import org.dorveto.R;
import org.dorveto.activity.LoginActivity;
import org.dorveto.model.Response;
import org.dorveto.util.Utils;
import org.dorveto.view.ShowAlertDialog;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ErrorManager {
    /**
     * Whichever branch runs, the result is the dialog returned by ShowAlertDialog.showERRORDialog,
     * so callers always get a dialog back rather than null from this method itself.
     */
    public static AlertDialog manageErrorFromResponse(final Context context, Throwable error) {
        AlertDialog errorDialog;
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            // OkHttp's string() consumes the error body, so it is read exactly once here and the
            // parsed text is reused below.
            ResponseBody responseBody = httpException.response().errorBody();
            try {
                String json = responseBody.string();
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
                String message = null;
                String details = "";
                Log.e("ERROR?", json + " " + jsonObject);
                // When the key is absent, message stays null and is passed to showERRORDialog as
                // is.
                if (jsonObject.get("message") != null) {
                    message = jsonObject.get("message").getAsString();
                }
                // The details object is required: if it is missing or not an object, the exception
                // lands in the catch below and the generic unknown-error dialog replaces the
                // parsed one.
                JsonObject jsonDetails = jsonObject.get("details").getAsJsonObject();
                // Flattens every array under details into one string joined by blank lines. For
                // example, {"email":["taken"],"password":["short","weak"]} gives taken, short and
                // weak separated by \n\n. A details value that is not an array also ends in the
                // catch block.
                for (Map.Entry<String, JsonElement> entry : jsonDetails.entrySet()) {
                    JsonArray jsonArrayValue = entry.getValue().getAsJsonArray();
                    for (int i = 0; i < jsonArrayValue.size(); i++) {
                        if (details.isEmpty()) {
                            details += entry.getValue().getAsJsonArray().get(i).getAsString();
                        } else {
                            details += "\n\n" + entry.getValue().getAsJsonArray().get(i).getAsString();
                        }
                    }
                }
                // Defaults to empty so the switch never receives null, which would throw. Only
                // not_confirmed has a case; any other name falls through to the plain error
                // dialog.
                String service_name = "";
                Log.e("JSON?", jsonObject + " " + json);
                if (jsonObject.get("name") != null) {
                    service_name = jsonObject.get("name").getAsString();
                }
                switch (service_name) {
                    case "not_confirmed":
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        final View dialogView = layoutInflater.inflate(R.layout.view_resend_link, null);
                        // The resend dialog is created before the error dialog below, so for an
                        // unconfirmed account both are opened.
                        final AlertDialog resendDialog = ShowAlertDialog.showCustomDialog(context, dialogView, null);
                        ButterKnife.findById(dialogView, R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EditText emailEditText = ButterKnife.findById(dialogView, R.id.email_address);
                                // An invalid address only shows a toast and leaves the dialog open
                                // for another try.
                                if (!Utils.isEmailValid(emailEditText.getText().toString())) {
                                    Toast.makeText(context, R.string.invalid_email, Toast.LENGTH_LONG).show();
                                } else {
                                    final LoginActivity loginActivity;
                                    // The progress bar is only toggled when the dialog was opened
                                    // from LoginActivity; any other context skips it.
                                    if (context instanceof LoginActivity) {
                                        loginActivity = (LoginActivity) context;
                                    } else {
                                        loginActivity = null;
                                    }
                                    if (loginActivity != null) {
                                        loginActivity.mProgressBar.setVisibility(View.VISIBLE);
                                    }
                                    // The dialog is dismissed before the request starts, leaving
                                    // the progress bar as the only feedback until a callback runs.
                                    resendDialog.dismiss();
                                    // The request runs on the io scheduler and its callbacks on
                                    // the main thread, which they need because they change views
                                    // and show dialogs.
                                    APIConnect.getInstance()
                                            .resendActivationLink(emailEditText.getText().toString())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<Response>() {
                                                @Override
                                                public void onCompleted() {
                                                    // Success is reported on completion, not in onNext,
                                                    // whose Response is ignored.
                                                    ShowAlertDialog.showOKDialog(context, context.getString(R.string.success), "Link aktywacyjny został wysłany na twoją skrzynkę e-mail", null);
                                                    if (loginActivity != null) {
                                                        loginActivity.mProgressBar.setVisibility(View.GONE);
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    // A failed resend is only printed and the progress
                                                    // bar hidden; no dialog tells the user.
                                                    e.printStackTrace();
                                                    if (loginActivity != null) {
                                                        loginActivity.mProgressBar.setVisibility(View.GONE);
                                                    }
                                                }

                                                @Override
                                                public void onNext(Response response) {

                                                }
                                            });
                                }
                            }
                        });
                        ButterKnife.findById(dialogView, R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resendDialog.dismiss();
                            }
                        });
                        Log.e("CATCH IT!", service_name);
                        break;
                }
                // This is reached for every HTTP error whose body parsed, including not_confirmed,
                // because that case ends in break rather than returning.
                errorDialog = ShowAlertDialog.showERRORDialog(context, message, details);
            } catch (Exception e) {
                e.printStackTrace();
                // This covers any exception while reading or parsing the body, such as non-JSON
                // text or a missing details key.
                errorDialog = ShowAlertDialog.showERRORDialog(context, null, context.getString(R.string.unknown_error));
            }
        } else {
            // Non-HTTP failures, such as a network error, carry no response body to parse.
            errorDialog = ShowAlertDialog.showERRORDialog(context, null, context.getString(R.string.unknown_error));
        }
        return errorDialog;
    }
}
