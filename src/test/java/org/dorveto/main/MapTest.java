/*
 * Tests the map screen of the main activity: markers and their info windows, the actions on the
 * window buttons, the own-position marker and the temporary pin, a recreated map, a first load
 * with nothing near, and the near lists opened from the drawer. The setup only logs in and resets
 * state. Most tests then call open, which reaches the map through the MainScreenTest helpers,
 * waits for the first fit and moves the camera over the seeded area. Markers are found by type and
 * id in the fragment's marker-to-data map. Window buttons are pressed with touch events at their
 * screen position, because the wrapper layout around the map draws the window.
 */
package org.dorveto.main;

import android.Manifest;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.fragment.MapFragment;
import org.dorveto.fragment.event.MainEventFragment;
import org.dorveto.fragment.group.MainGroupFragment;
import org.dorveto.fragment.profile.MainProfileFragment;
import org.dorveto.model.Data;
import org.dorveto.stubs.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.dorveto.main.MainScreenTest.map;
import static org.dorveto.main.MainScreenTest.openMap;
import static org.dorveto.main.MainScreenTest.settle;
import static org.dorveto.main.MainScreenTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Set by open or by the test itself; the helpers below read these fields, so they must be set
     * before any marker or window lookup.
     */
    private MainActivity main;
    private MapFragment mapFragment;
    private GoogleMap map;

    @Before
    public void openMapScreen() throws Exception {
        // Host.start() returns the stub host here, and its missing set is emptied before any
        // screen loads.
        Host.start().missing.clear(); // a pin that an earlier test took off the server
        Host.logIn("anna@example.com");
        MapFragment.firstLoad = true; // as in a fresh process
    }

    private void open() throws Exception {
        main = Host.openMain();
        mapFragment = openMap(main);
        map = map(mapFragment);
        // Waiting until firstLoad clears keeps the first fit from replacing the camera position
        // set on the next line.
        Host.waitUntil(() -> !MapFragment.firstLoad); // fitted to the pins loaded first, maybe a single one
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.232, 21.0065), 15)); // the seeded neighbours
        // Only after the move are the three seeded markers awaited, because the tests look them up
        // directly.
        Host.waitUntil(() -> marker("sgl", "11") != null && marker("sgl", "12") != null && marker("event", "713") != null);
    }

    /**
     * Scans the fragment's marker-to-data map for the entry with this type and id; it returns null
     * while no such marker exists, and callers poll on that.
     */
    private Marker marker(String type, String id) {
        for (Map.Entry<Marker, Data> e : mapFragment.mMarkersList.entrySet()) {
            if (e.getValue().getType().equals(type) && e.getValue().getId().equals(id)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The view the map shows in the open window, as the wrapper around the map holds it. */
    private View window() throws ReflectiveOperationException {
        // The window view is a private field of the wrapper layout and is read by reflection; if
        // the field is renamed, this throws.
        java.lang.reflect.Field f = org.dorveto.view.MapWrapperLayout.class.getDeclaredField("infoWindow");
        f.setAccessible(true);
        return (View) f.get(main.findViewById(R.id.wrapper_layout));
    }

    /** Opens the marker's window and taps its button there as a finger on the map would. */
    private Button tapInWindow(String type, String id, int button) throws Exception {
        // zooms out around the seeded neighbours, and lets the map's marker requests and pins finish
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.232, 21.0065), map.getCameraPosition().zoom > 14.5 ? 14 : 15));
        // Ten rounds of a 100 ms real sleep followed by a settle give both background work and
        // main-looper tasks time to finish.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            settle();
        }
        Host.waitUntil(() -> marker(type, id) != null);
        Marker marker = marker(type, id);
        map.performMarkerClick(marker);
        settle();
        View window = window();
        Button b = (Button) window.findViewById(button);
        // The window is centred above the marker and lifted by its own height plus a fixed 59 dp,
        // which is rounded to pixels with + 0.5; at density 2.0, for example, the offset is 118.5,
        // cut to 118 pixels.
        android.graphics.Point at = map.getProjection().toScreenLocation(marker.getPosition());
        int bottom = (int) ((39 + 20) * main.getResources().getDisplayMetrics().density + 0.5f);
        // The point is the button's centre: with the marker at x 500, a window 300 wide, the
        // button's parent at left 10 and the button at left 20 and 100 wide, x is 500 - 150 + 10 +
        // 20 + 50 = 430. y is built the same way, upward from the marker.
        float x = at.x - window.getWidth() / 2 + ((View) b.getParent()).getLeft() + b.getLeft() + b.getWidth() / 2;
        float y = at.y - window.getHeight() - bottom + ((View) b.getParent()).getTop() + b.getTop() + b.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make one tap; dispatching them to the
        // wrapper lets it route the touch into the window, and each event is recycled after use.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
            main.findViewById(R.id.wrapper_layout).dispatchTouchEvent(ev);
            ev.recycle();
        }
        settle();
        return b;
    }

    /**
     * Waits for a dialog that is showing, checks its message and presses its positive button,
     * android.R.id.button1.
     */
    private void ok(String message) throws Exception {
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        settle();
    }

    @Test
    public void markersOpenWindowsAndProfile() throws Exception {
        open();
        // At least the three seeded markers are present; other markers in the area may add to the
        // count.
        assertTrue(map.getMarkers().size() >= 3);
        map.performMarkerClick(marker("event", "713"));
        settle();
        assertEquals("Vistula picnic", ((TextView) window().findViewById(R.id.name_text)).getText().toString());
        assertEquals(main.getString(R.string.signin), ((Button) window().findViewById(R.id.smile_button)).getText().toString());
        // Both image caches are cleared so that the next photo has to be fetched, and the host
        // then holds that answer back for 3000 ms.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        Host.start().slow.put("/uploads/sgl/12.png", 3000L); // Dan's photo comes over a slow network
        long tapped = System.currentTimeMillis();
        map.performMarkerClick(marker("sgl", "12"));
        // Taking under 1500 ms while the photo needs 3000 ms shows that the marker click does not
        // wait for the image.
        assertTrue(System.currentTimeMillis() - tapped < 1500); // the window opens without waiting for it
        settle();
        assertEquals("Dan", ((TextView) window().findViewById(R.id.name_text)).getText().toString());
        Host.waitUntil(() -> ((ImageView) window().findViewById(R.id.photo_image)).getDrawable() != null);
        // Removing the delay keeps the rest of the loads in this test at normal speed.
        Host.start().slow.clear();
        assertFalse(((TextView) window().findViewById(R.id.data_text)).getText().toString().contains("null")); // last login
        tapInWindow("sgl", "12", R.id.show_profile_button);
        Host.waitUntil(() -> shown(main) instanceof MainProfileFragment);
    }

    @Test
    public void windowSmilesAnswersAndSignsUp() throws Exception {
        open();
        Button smile = tapInWindow("sgl", "12", R.id.smile_button);
        ok(main.getString(R.string.send_smile_to));
        // Each poll clicks the marker again while it is on the map, so the window is redrawn with
        // the latest state before the button is checked.
        Host.waitUntil(() -> {
            if (marker("sgl", "12") != null) {
                map.performMarkerClick(marker("sgl", "12"));
            }
            return !smile.isEnabled() && main.getString(R.string.send_smile).contentEquals(smile.getText());
        });
        // Before any tap, marker 11's button already offers to answer a smile, so that user has
        // smiled first.
        assertEquals(main.getString(R.string.response_to_smile), tapInWindow("sgl", "11", R.id.smile_button).getText().toString());
        ok(main.getString(R.string.you_response_to_smile));
        Host.waitUntil(() -> {
            if (marker("sgl", "11") != null) {
                map.performMarkerClick(marker("sgl", "11"));
            }
            // The check reuses the button reference taken at marker 12, read after marker 11's
            // window has been opened.
            return !smile.isEnabled() && main.getString(R.string.change_smiles).contentEquals(smile.getText());
        });
        // On the event window the same button saves participation, and after the dialog the event
        // screen opens.
        tapInWindow("event", "713", R.id.smile_button);
        ok(main.getString(R.string.correctly_save_to_event));
        Host.waitUntil(() -> shown(main) instanceof MainEventFragment && main.findViewById(R.id.more_info) != null);
        // The event screen fills its text fields without a literal null.
        assertFalse(((TextView) main.findViewById(R.id.more_info)).getText().toString().contains("null"));
        assertTrue(((TextView) main.findViewById(R.id.event_place)).getText().toString().contains("Bulwar Flotylli Wiślanej, Warszawa"));
        assertEquals("Participants (2)", ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).getText().toString()); // with its organizer
    }

    @Test
    public void openWindowKeepsTheOtherKindsMarkers() throws Exception {
        // This test logs in as another seeded account, replacing the setup's login.
        Host.logIn("dan@example.com");
        main = Host.openMain();
        mapFragment = openMap(main);
        map = map(mapFragment);
        Host.waitUntil(() -> !MapFragment.firstLoad); // the first load has fitted the map to what is near
        LatLng anna = new LatLng(52.2319, 21.0067);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(anna, 16)); // the walk, 2 km north, out of view
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            settle();
        }
        Host.waitUntil(() -> marker("sgl", "1") != null);
        map.performMarkerClick(marker("sgl", "1"));
        // Zooming out to 13 after a window has been opened must still load the other kind of
        // marker, event 701, around the first one.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(anna, 13));
        Host.waitUntil(() -> marker("event", "701") != null);
    }

    @Test
    public void ownPositionAndTemporaryPin() throws Exception {
        // Location permissions are granted before the map opens, so the screen can take fixes from
        // the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.2330);
        fix.setLongitude(21.0100);
        shadowOf((LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The marker is expected at exactly the latitude of the simulated fix.
        Host.waitUntil(() -> map.getMarkers().stream().anyMatch(m -> main.getString(R.string.my_position).equals(m.getTitle())
                && m.getPosition().latitude == 52.2330));
        // The camera also follows the fix.
        assertEquals(52.2330, map.getCameraPosition().target.latitude, 1e-6);
        main.findViewById(R.id.temp_icon).performClick();
        // Arming the temporary pin only shows a toast; the long click then places the pin.
        assertEquals(main.getString(R.string.add_marker_toast), ShadowToast.getTextOfLatestToast());
        map.performMapLongClick(new LatLng(52.24, 21.02));
        Host.waitUntil(() -> main.tempMarker != null);
        assertEquals(52.24, main.tempMarker.getPosition().latitude, 1e-6);
        // Index 4 of positionParams holds the pin's latitude as a float, hence the 1e-4 tolerance.
        assertEquals(52.24f, main.positionParams.get(4), 1e-4);

        main.findViewById(R.id.temp_icon).performClick(); // the pin is taken off, then placed again
        settle();
        main.findViewById(R.id.temp_icon).performClick();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // The sleep of 1500 ms is longer than the 1000 ms hold, so the late picture answer comes
        // in after the map has been left and before the position is checked.
        Host.start().slow.put("/uploads/photos/1/temp_pin.png", 1000L); // the map is left before its picture comes
        map.performMapLongClick(new LatLng(52.25, 21.03));
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        Thread.sleep(1500);
        settle();
        Host.start().slow.clear();
        // The new latitude is kept in the position parameters even though the map was left before
        // the pin's picture loaded.
        assertEquals(52.25f, main.positionParams.get(4), 1e-4);
    }

    @Test
    public void recreatedMapLoadsItsMarkers() throws Exception {
        open();
        // A recreated fragment has its own map, so the map is looked up again before it is moved.
        mapFragment = (MapFragment) Host.recreateShown(main);
        map = map(mapFragment);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.232, 21.0065), 14)); // the user moves the map
        Host.waitUntil(() -> marker("sgl", "12") != null);
    }

    @Test
    public void nothingNearAtFirstThenNeighboursPastAPinThatFails() throws Exception {
        // The fix is set far from the seeded area before the activity opens, so the first request
        // finds nothing near.
        Location nowhere = new Location(LocationManager.GPS_PROVIDER);
        nowhere.setLatitude(60.0);
        nowhere.setLongitude(25.0);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(nowhere);
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        Host.start().missing.add("/uploads/pins/sgl-11.png"); // Carol's pin fails; Dan's comes after it
        main = Host.openMain();
        mapFragment = openMap(main);
        map = map(mapFragment);
        for (int i = 0; i < 10; i++) { // the first answers, with nothing near
            Thread.sleep(100);
            settle();
        }
        // With nothing near, the marker map stays empty after the first answers.
        assertTrue(mapFragment.mMarkersList.isEmpty());
        Host.waitUntil(() -> {
            // The move is repeated on each poll, with a 100 ms sleep, until marker 12 shows.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.232, 21.0065), 15));
            Thread.sleep(100);
            return marker("sgl", "12") != null;
        });
        Host.start().missing.clear();
        // Marker 11 stays absent while marker 12 is shown, so one failed pin does not stop the
        // pins after it.
        assertEquals(null, marker("sgl", "11"));
    }

    @Test
    public void nearListsShowNearestAndOpenThem() throws Exception {
        open();
        View list = MainScreenTest.openFromDrawer(main, R.string.menu_sgls, R.string.menu_near_sgls);
        String first = ((TextView) list.findViewById(R.id.sgl_name)).getText().toString();
        // The list is ordered by distance from the phone, so its first row names the nearest
        // seeded user.
        assertTrue(first, first.startsWith("Carol, ")); // nearest first
        main.onBackPressed();
        // Each list is a new screen; back returns to the map before the next drawer entry is
        // opened.
        assertTrue(Host.shows(MainScreenTest.openFromDrawer(main, R.string.menu_events, R.string.menu_near_events), "Vistula picnic"));
        main.onBackPressed();
        View groups = MainScreenTest.openFromDrawer(main, R.string.menu_groups, R.string.menu_near_groups);
        // Group rows show their post count, and tapping one opens the group screen.
        assertTrue(Host.shows(groups, "Posts: 1"));
        Host.tap(groups, "Warsaw Walkers");
        Host.waitUntil(() -> shown(main) instanceof MainGroupFragment);
    }

    @Test
    public void nearListOfThePinComesBackAfterRecreation() throws Exception {
        open();
        main.findViewById(R.id.temp_icon).performClick();
        // A pin far from the seeded area makes the near list order its rows by distance from the
        // pin.
        map.performMapLongClick(new LatLng(50.06, 19.94)); // Kraków
        Host.waitUntil(() -> main.tempMarker != null);
        View list = MainScreenTest.openFromDrawer(main, R.string.menu_sgls, R.string.menu_near_sgls);
        String first = ((TextView) list.findViewById(R.id.sgl_name)).getText().toString();
        assertFalse(first, first.startsWith("Carol, ")); // the nearest to the pin, not to the phone
        // The wait compares against the first row seen before recreation, so the restored list
        // must again be ordered from the pin.
        Host.recreateShown(main); // as after a rotation: the list near the pin again
        Host.waitUntil(() -> main.findViewById(R.id.sgl_name) != null
                && first.contentEquals(((TextView) main.findViewById(R.id.sgl_name)).getText()));
    }
}
