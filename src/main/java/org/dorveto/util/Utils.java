package org.dorveto.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Utils {

    /**
     * The device's ANDROID_ID, sent with the login so the server knows the device.
     */
    public static String getDeviceID(Context context) {
        // ANDROID_ID can change after a factory reset and, on newer Android, differs per app
        // signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isEmailValid(String email) {
        // Throws on null; an empty string returns false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showCenteredToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Hides the keyboard opened for the view that has the focus; does nothing when no view has it.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard through the window itself, so it works also when the focus has just been
     * lost.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi / 160 is the dp scale: 10dp at 480dpi gives 10 * 480 / 160 = 30px. The result
        // is not rounded.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }
}
