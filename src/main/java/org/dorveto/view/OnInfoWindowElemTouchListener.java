package org.dorveto.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a map info window (touches arrive through MapWrapperLayout).
 * A press shows the pressed background and a release inside the view confirms the click shortly
 * after; the window is redrawn on each change because the map shows it as a picture.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

    private final View view;
    private final Drawable bgDrawableNormal;
    private final int bgPressedResource;
    /**
     * Built on the thread that creates the listener, which must have a Looper; the main thread
     * does.
     */
    private final Handler handler = new Handler();

    private Marker marker;
    private boolean pressed = false;

    /**
     * bgPressedResource is the background drawn while pressed; 0 keeps the normal one.
     */
    public OnInfoWindowElemTouchListener(View view, int bgPressedResource) {
        this.view = view;
        // Saved once, at construction, and put back after every press; a background set later is
        // replaced by it.
        this.bgDrawableNormal = view.getBackground();
        this.bgPressedResource = bgPressedResource;
    }

    /**
     * Set before touches come: it is what gets redrawn and what onClickConfirmed receives. Null
     * skips the redraws.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View vv, MotionEvent event) {
        // Coordinates are relative to the view, as MapWrapperLayout offsets them; points on the
        // edge count as inside.
        if (0 <= event.getX() && event.getX() <= view.getWidth()
                && 0 <= event.getY() && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    // A short delay lets the pressed state be seen before the action runs.
                    handler.postDelayed(confirmClickRunnable, 150);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
                default:
                    break;
            }
        } else {
            // Moving out of the view cancels the press.
            endPress();
        }
        // false lets the touch go on, so the view's own touch handling still runs.
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            // Drops a confirm still pending from an earlier release, so the new press does not
            // fire it.
            handler.removeCallbacks(confirmClickRunnable);
            if (bgPressedResource != 0) {
                view.setBackgroundResource(bgPressedResource);
            }
            if (marker != null) {
                // Without this redraw the pressed background would not appear in the window.
                marker.showInfoWindow();
            }
        }
    }

    private boolean endPress() {
        // true only when a press was active, so a release after moving out confirms nothing.
        if (pressed) {
            pressed = false;
            handler.removeCallbacks(confirmClickRunnable);
            view.setBackground(bgDrawableNormal);
            if (marker != null) {
                marker.showInfoWindow();
            }
            return true;
        }
        return false;
    }

    private final Runnable confirmClickRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires only while still pressed: a cancel or a move out within the 150ms stops the
            // click.
            if (endPress()) {
                onClickConfirmed(view, marker);
            }
        }
    };

    /**
     * Called on a completed click, with the view and the marker whose window holds it.
     */
    protected abstract void onClickConfirmed(View v, Marker marker);
}
