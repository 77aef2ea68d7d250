/*
 * Robolectric tests of the event screens: showing an event's info, participants and comments,
 * choosing attendance, copying and sharing its link, showing it on the map, and creating, editing
 * and deleting events. Before each test the JVM's HTTP proxy is pointed at the test server, a user
 * is logged in, and main is opened. Tests that need a fresh event create it through APIConnect and
 * record its id in made. After each test the looper is idled, the proxy properties are cleared,
 * and removal is requested for each recorded event, with failures absorbed.
 */
package org.dorveto.events;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.MapFragment;
import org.dorveto.fragment.event.CreateEventFragment;
import org.dorveto.fragment.event.MainEventFragment;
import org.dorveto.fragment.profile.MainProfileFragment;
import org.dorveto.model.Included;
import org.dorveto.model.event.EventResponse;
import org.dorveto.stubs.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Set in openMain before every test.
     */
    private MainActivity main;
    /**
     * Ids of events to remove in clearProxy; filled by createEvent and by the dashboard scan in
     * the create test.
     */
    private final List<String> made = new ArrayList<>();

    @Before
    public void openMain() throws Exception {
        // The server's base URL is parsed only to get the host and port for the proxy properties.
        URI api = URI.create(Host.start().url());
        // The geocoder is an absolute http URL: the proxy setting sends it to the stand-in.
        System.setProperty("http.proxyHost", api.getHost());
        System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
        Host.logIn("anna@example.com");
        main = Host.openMain();
    }

    @After
    public void clearProxy() {
        // Lets ButterKnife's click debouncing, a static flag, re-enable itself for the next test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        for (String id : made) {
            // materialize turns a failed removal into a notification, so an event that is already
            // gone, as after organizerDeletesEvent, does not make the teardown throw.
            APIConnect.getInstance().removeEvent(id).materialize().toBlocking().first();
        }
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private View root() {
        // The window's decor view, so that Host.tap searches the whole screen.
        return main.getWindow().getDecorView();
    }

    private String text(int id) {
        // Throws if the view is missing; callers first wait for it to exist.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void openEvent(String id, String name) throws Exception {
        // The name check makes sure the screen shows this event and not an earlier one, and the
        // place view must exist before tests read it.
        main.goToEvent(id);
        Host.waitUntil(() -> screen() instanceof MainEventFragment && main.findViewById(R.id.event_name) != null
                && text(R.id.event_name).equals(name) && main.findViewById(R.id.event_place) != null);
    }

    private String createEvent(String name) {
        // Creates an event with fixed text, times in 2031, street Park 1 and coordinates 52.2,
        // 21.0, and blocks until the server returns it; its id is recorded for removal after the
        // test.
        String id = APIConnect.getInstance().createEvent(name, "Bring food.", "2031-05-01T10:00Z", "2031-05-01T12:00Z", "101",
                "Park 1", "", 52.2, 21.0, null, null, null).toBlocking().first().getData().getId();
        made.add(id);
        return id;
    }

    /** A tap, then the main looper runs (ButterKnife ignores a second tap until it has). */
    private static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        // The most recent dialog Robolectric saw, which may already have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eventScreenShowsInfoParticipantsAndComments() throws Exception {
        openEvent("701", "Old Town walk");
        // This user does not organize event 701, and its action row stays hidden; the create test
        // sees it VISIBLE for the user's own event.
        assertEquals(View.GONE, main.findViewById(R.id.action_layout).getVisibility());
        assertTrue(text(R.id.organizer_info).endsWith(" Bob"));
        assertTrue(text(R.id.event_place).endsWith("Rynek Starego Miasta 1, Warszawa, mazowieckie, Polska"));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals("Participants (2)", tabs.getTabAt(1).getText().toString());
        RecyclerView participants = (RecyclerView) main.findViewById(R.id.participants_list);
        Host.waitUntil(() -> participants.getAdapter() != null);
        // Measuring and laying out the list by hand gives it child views for Host.shows to search.
        participants.measure(0, 0);
        participants.layout(0, 0, 1000, 3000);
        assertTrue(Host.shows(participants, "Bob") && Host.shows(participants, "Organizer") && Host.shows(participants, "Anna"));
        tabs.getTabAt(2).select();
        // An event without comments shows no_comments_text once the comments tab has loaded.
        Host.waitUntil(() -> main.findViewById(R.id.comments_recycler_view) != null
                && main.findViewById(R.id.no_comments_text).getVisibility() == View.VISIBLE);
        // After the shown screen is recreated, the event name must appear again.
        Host.recreateShown(main);
        Host.waitUntil(() -> text(R.id.event_name).equals("Old Town walk"));
    }

    @Test
    public void attendanceFollowsTheChoice() throws Exception {
        openEvent("701", "Old Town walk");
        Host.tap(root(), main.getString(R.string.maybe));
        // The choice is sent to the server, which reports it as participate maybe; the next tap
        // changes it to attend.
        Host.waitUntil(() -> "maybe".equals(APIConnect.getInstance().getEventByID("701").toBlocking().first().getData().getAttributes().getParticipate()));
        Host.tap(root(), "I will attend");
        Host.waitUntil(() -> "attend".equals(APIConnect.getInstance().getEventByID("701").toBlocking().first().getData().getAttributes().getParticipate()));
    }

    @Test
    public void addedCommentShowsAndIsStored() throws Exception {
        // A new event is used so that its comment list starts empty.
        String id = createEvent("Book club");
        openEvent(id, "Book club");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        Host.waitUntil(() -> main.findViewById(R.id.comments_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.comments_recycler_view)).getAdapter() != null);
        ((EditText) main.findViewById(R.id.input_name)).setText("See you there!");
        click(main.findViewById(R.id.add_comment));
        RecyclerView comments = (RecyclerView) main.findViewById(R.id.comments_recycler_view);
        // The new comment appears in the list as its only item, and the server keeps its body.
        Host.waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("See you there!", APIConnect.getInstance().getEventComments(id).toBlocking().first().getData().get(0).getAttributes().getBody());
    }

    @Test
    public void reusedCommentRowAsksForNoOtherAuthorsPhoto() throws Exception {
        String id = createEvent("Chess evening");
        APIConnect.getInstance().addEventCommment(id, "Anna's move").toBlocking().first();
        // The second user comments on the same event and the test logs the first user back in, so
        // the list holds one comment from each.
        Host.logIn("bob@example.com");
        APIConnect.getInstance().updateEventParticipate(id, 0, false).toBlocking().first();
        APIConnect.getInstance().addEventCommment(id, "Bob's move").toBlocking().first();
        Host.logIn("anna@example.com");
        openEvent(id, "Chess evening");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        Host.waitUntil(() -> main.findViewById(R.id.comments_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.comments_recycler_view)).getAdapter() != null);
        RecyclerView comments = (RecyclerView) main.findViewById(R.id.comments_recycler_view);
        comments.measure(0, 0);
        comments.layout(0, 0, 1000, 1000);
        // The holder at position 0 shows the first user's comment, whose avatar has a photo to
        // load.
        RecyclerView.ViewHolder anna = comments.findViewHolderForAdapterPosition(0);
        ImageView avatar = (ImageView) anna.itemView.findViewById(R.id.user_avatar);
        // Waits until the image loader has a load pending for this avatar view.
        Host.waitUntil(() -> ImageLoader.getInstance().getLoadingUriForView(avatar) != null); // Anna's photo
        // The row is bound again and at once to Bob's comment (he has no photo), as when it scrolls.
        comments.getAdapter().bindViewHolder(anna, 0);
        comments.getAdapter().bindViewHolder(anna, 1);
        // Two seconds of looper time let any late load for the avatar get under way before the
        // check.
        long end = System.currentTimeMillis() + 2000;
        Host.waitUntil(() -> System.currentTimeMillis() > end);
        // With the row bound to a comment whose author has no photo, no load may remain for the
        // avatar view.
        assertNull(ImageLoader.getInstance().getLoadingUriForView(avatar));
    }

    @Test
    public void copyLinkPutsTheEventUrlOnTheClipboard() throws Exception {
        openEvent("701", "Old Town walk");
        click(main.findViewById(R.id.event_shortcut));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link copied is the event's page URL ending in its id, and a toast confirms the copy.
        assertEquals("https://events-site.example/events/701", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookShareOpensTheShareDialog() throws Exception {
        openEvent("701", "Old Town walk");
        // The INTERNET permission is granted before the share button is tapped.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        click(main.findViewById(R.id.fb_share));
        // Sharing starts the Facebook SDK's FacebookActivity.
        assertEquals("com.facebook.FacebookActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showOnMapOpensTheMap() throws Exception {
        openEvent("701", "Old Town walk");
        click(main.findViewById(R.id.show_on_map));
        Host.waitUntil(() -> screen() instanceof MapFragment && screen().getView() != null);
        SupportMapFragment map = (SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.map);
        // A one-element array, because the map callback cannot assign a local variable.
        LatLng[] target = new LatLng[1];
        Host.waitUntil(() -> {
            // getMapAsync is called again on every poll until the camera target's latitude is
            // within 1e-6 of the expected value.
            map.getMapAsync(m -> target[0] = m.getCameraPosition().target);
            return target[0] != null && Math.abs(target[0].latitude - 52.2497) < 1e-6;
        });
    }

    @Test
    public void createEventFromDrawerWithImageAndCycles() throws Exception {
        Host.openFromDrawer(main, R.string.menu_events, R.string.menu_create_event);
        Host.waitUntil(() -> screen() instanceof CreateEventFragment && main.findViewById(R.id.save_button) != null);

        // Saving an empty form shows the name_and_date_required dialog, which is then dismissed.
        click(main.findViewById(R.id.save_button));
        assertTrue(Host.shows(dialog().getWindow().getDecorView(), main.getString(R.string.name_and_date_required)));
        dialog().dismiss();

        ((EditText) main.findViewById(R.id.input_name)).setText("Picnic");
        click(main.findViewById(R.id.date_from));
        Host.waitUntil(() -> dialog() instanceof DatePickerDialog && dialog().isShowing());
        ((DatePickerDialog) dialog()).updateDate(2031, 4, 1);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> dialog() instanceof TimePickerDialog);
        ((TimePickerDialog) dialog()).updateTime(10, 0);
        ((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(main.findViewById(R.id.date_to));
        Host.waitUntil(() -> dialog() instanceof DatePickerDialog && dialog().isShowing());
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> dialog() instanceof TimePickerDialog && dialog().isShowing());
        ((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("01.05.2031 10:30", text(R.id.date_to));

        click(main.findViewById(R.id.city_button));
        Dialog city = dialog();
        ((SearchView) city.findViewById(R.id.search_view)).setQuery("Warsz", false);
        RecyclerView cities = (RecyclerView) city.findViewById(R.id.recycler_view);
        Host.waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() == 1);
        cities.measure(0, 0);
        cities.layout(0, 0, 1000, 1000);
        Host.tap(cities, "Warszawa, mazowieckie");
        ((EditText) main.findViewById(R.id.input_street)).setText("Park 1");
        // The street and city are placed on the map; the marker's latitude shows where they were
        // placed.
        click(main.findViewById(R.id.show_on_map_button));
        Fragment form = screen();
        SupportMapFragment map = (SupportMapFragment) form.getChildFragmentManager().findFragmentById(R.id.map);
        LatLng[] shown = new LatLng[1];
        Host.waitUntil(() -> {
            map.getMapAsync(m -> shown[0] = m.getMarkers().isEmpty() ? null : m.getMarkers().get(0).getPosition());
            return shown[0] != null;
        });
        assertEquals(52.2297, shown[0].latitude, 1e-6);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main.findViewById(R.id.main_image));
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick;
        // Skips any other activity started for a result until the gallery pick request is found.
        do {
            pick = shadowOf(main).getNextStartedActivityForResult();
        } while (!Intent.ACTION_PICK.equals(pick.intent.getAction()));
        Uri image = Uri.parse("content://media/external/images/1");
        // Registers bytes for the content URI, so that the app's content resolver can read the
        // picked image.
        shadowOf(main.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        Host.waitUntil(() -> main.findViewById(R.id.image_manage_view).getVisibility() == View.VISIBLE);

        // Amount 2, then cycle type 1 (monthly), then amount 3; the last amount and type are what
        // the save uses.
        click(main.findViewById(R.id.cycles_amount));
        ((NumberPicker) dialog().findViewById(R.id.numberPicker1)).setValue(2);
        dialog().findViewById(R.id.button1).performClick();
        click(main.findViewById(R.id.cycle_type));
        ((NumberPicker) dialog().findViewById(R.id.numberPicker1)).setValue(1);
        dialog().findViewById(R.id.button1).performClick();
        click(main.findViewById(R.id.cycles_amount));
        ((NumberPicker) dialog().findViewById(R.id.numberPicker1)).setValue(3);
        dialog().findViewById(R.id.button1).performClick();
        assertEquals(main.getString(R.string.monthly), text(R.id.cycle_type));

        click(main.findViewById(R.id.save_button));
        // The save is done when the dialog shows the correctly_event_created message.
        Host.waitUntil(() -> dialog() instanceof AlertDialog && dialog().isShowing()
                && main.getString(R.string.correctly_event_created).equals(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
        ok(dialog());
        Host.waitUntil(() -> screen() instanceof MainEventFragment && main.findViewById(R.id.event_name) != null
                && text(R.id.event_name).equals("Picnic"));
        // The creator sees the event's action row, unlike on an event organized by someone else.
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_layout).getVisibility());

        int picnics = 0, photos = 0, july = 0;
        // Scans the dashboard for every event named Picnic, records each id for removal, and
        // counts events, event photos and July starts.
        for (Included i : APIConnect.getInstance().getDashBoard().toBlocking().first().getIncluded()) {
            if (i.getType().equals("event") && "Picnic".equals(i.getAttributes().getName())) {
                picnics++;
                made.add(i.getId());
                EventResponse e = APIConnect.getInstance().getEventByID(i.getId()).toBlocking().first();
                assertNotNull(e.getData().getRelationships().getEvent_cycle());
                assertEquals(52.2297, e.getData().getAttributes().getCoordinates().getLatitude(), 1e-6);
                july += e.getData().getAttributes().getFrom(true).startsWith("2031-07-01") ? 1 : 0;
                for (Included photo : e.getIncluded()) {
                    photos += photo.getType().equals("event_photo") ? 1 : 0;
                }
            }
        }
        // Three monthly events starting 1 May 2031 fall in May, June and July, so exactly one
        // starts on 2031-07-01, and the single picked image is attached once across them.
        assertEquals(3, picnics);
        assertEquals(1, photos);
        assertEquals(1, july); // monthly cycles
    }

    @Test
    public void organizerEditsEvent() throws Exception {
        String id = createEvent("Barbecue");
        openEvent(id, "Barbecue");
        click(main.findViewById(R.id.edit_action));
        Host.waitUntil(() -> screen() instanceof CreateEventFragment && main.findViewById(R.id.input_name) != null);
        // After the edit form is recreated, the street field must still hold Park 1.
        Host.recreateShown(main);
        assertEquals("Park 1", ((EditText) main.findViewById(R.id.input_street)).getText().toString());
        ((EditText) main.findViewById(R.id.input_name)).setText("Barbecue at six");
        SupportMapFragment map = (SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.map);
        boolean[] located = new boolean[1];
        // Waits until the map has a marker before saving the edit.
        Host.waitUntil(() -> {
            map.getMapAsync(m -> located[0] = !m.getMarkers().isEmpty());
            return located[0];
        });
        click(main.findViewById(R.id.save_button));
        Host.waitUntil(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        ok(dialog());
        Host.waitUntil(() -> screen() instanceof MainEventFragment && main.findViewById(R.id.event_name) != null
                && text(R.id.event_name).equals("Barbecue at six"));
        // The new name reaches both the event screen and the server.
        assertEquals("Barbecue at six", APIConnect.getInstance().getEventByID(id).toBlocking().first().getData().getAttributes().getName());
    }

    @Test
    public void organizerDeletesEvent() throws Exception {
        String id = createEvent("Quiz night");
        openEvent(id, "Quiz night");
        click(main.findViewById(R.id.delete_action));
        // Deleting asks for confirmation, which ok presses.
        ok(dialog());
        Host.waitUntil(() -> screen() instanceof MainProfileFragment);
        // Once the app returns to the profile screen, fetching the event must end in an error.
        assertTrue(APIConnect.getInstance().getEventByID(id).materialize().toBlocking().first().isOnError());
    }
}
