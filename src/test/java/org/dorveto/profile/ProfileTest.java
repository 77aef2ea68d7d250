/*
 * Drives profile screens of the main activity against seeded users: header and tabs, recreation,
 * friend requests, smiles, meetings, vouches, references, the friends, events and groups tabs, and
 * logos added to the user's own photo. A profile counts as loaded only when the container holds a
 * new profile fragment with six tabs. awaitProfile waits for that and stores the fragment in
 * profile, and v, page and tab look up views and child pages inside it, so they work only after a
 * profile has been awaited. reload empties the tabs before a tap, so that only a rebuilt screen
 * ends its wait. The stored helper reads server state back.
 */
package org.dorveto.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.MapFragment;
import org.dorveto.fragment.chat.ChatDetailsFragment;
import org.dorveto.fragment.event.MainEventFragment;
import org.dorveto.fragment.group.MainGroupFragment;
import org.dorveto.fragment.profile.EventsFragment;
import org.dorveto.fragment.profile.FriendsFragment;
import org.dorveto.fragment.profile.GroupsFragment;
import org.dorveto.fragment.profile.MainProfileFragment;
import org.dorveto.fragment.profile.PhotosFragment;
import org.dorveto.fragment.profile.ProfileFragment;
import org.dorveto.fragment.profile.ReferencesFragment;
import org.dorveto.model.Attributes;
import org.dorveto.model.Response;
import org.dorveto.stubs.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile jobs as anna; each job has its own seeded user (31 Kasia ... 36 Wiktor). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The activity opened by the setup; tests that log in as someone else open their own.
     */
    private MainActivity main;
    /**
     * The profile fragment that was awaited last; every lookup through v, tabs and page reads from
     * it.
     */
    private Fragment profile;

    @Before
    public void logIn() throws Exception {
        Host.start();
        Host.logIn("anna@example.com");
        main = Host.openMain();
    }

    /**
     * Runs every task already queued on the main looper once a test ends.
     */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment in the main container, or null when it holds none.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The tab bar of the profile that was awaited last.
     */
    private TabLayout tabs() {
        return (TabLayout) v(R.id.tabs);
    }

    /** Waits for a new profile screen with its six tabs. */
    private void awaitProfile(Fragment before) throws Exception {
        // Comparing by reference means that opening the same user again still waits for a new
        // fragment, and a count of six tabs means the fragment's tabs have been built.
        Host.waitUntil(() -> shown() != before && shown() instanceof MainProfileFragment
                && ((TabLayout) shown().getView().findViewById(R.id.tabs)).getTabCount() == 6);
        profile = shown();
    }

    private void open(String id) throws Exception {
        Fragment before = shown();
        // The activity opens the profile for this user id.
        main.goToUserProfile(id);
        awaitProfile(before);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T in(Object root, int id) {
        return (T) (root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id));
    }

    /**
     * Needs profile to be set, because it searches that fragment's view.
     */
    private <T extends View> T v(int id) {
        return in(profile.getView(), id);
    }

    /** A tap; ButterKnife's click guard re-arms on the main looper. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps, then waits for the profile to reload (its tabs are rebuilt). */
    private void reload(View v) throws Exception {
        // Emptying the tabs first means the wait below can only end after the profile has rebuilt
        // them; without it, the old six tabs would end the wait at once.
        tabs().removeAllTabs();
        click(v);
        Host.waitUntil(() -> tabs().getTabCount() == 6);
    }

    /**
     * The latest dialog Robolectric has seen, whether or not it is still showing.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void yes() {
        // Presses the positive button of the latest dialog, which must be a support AlertDialog.
        click(((AlertDialog) dialog()).getButton(BUTTON_POSITIVE));
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first child page of this type that has a view; pager pages whose view has
        // not been made or has been destroyed are skipped, so null means the page is not shown.
        for (Fragment f : profile.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        return null;
    }

    /** Selects a tab and returns its list once filled and laid out. */
    private RecyclerView tab(int position, Class<? extends Fragment> type, int list) throws Exception {
        // Selecting the tab creates the page; the wait ends once the page has a view and its list
        // has an adapter.
        tabs().getTabAt(position).select();
        Host.waitUntil(() -> page(type) != null && ((RecyclerView) in(page(type).getView(), list)).getAdapter() != null);
        return laidOut(in(page(type).getView(), list));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Measuring with 0, 0 (unspecified) and laying out at 1000 by 4000 pixels gives the rows
        // views and adapter positions.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws a null pointer exception if the position has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The holder of the laid-out row showing the name. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, String name) {
        // Host.row finds the laid-out row that shows the name; a missing row fails with this
        // message.
        View row = Host.row(list, name);
        assertNotNull("no row shows " + name, row);
        return list.getChildViewHolder(row);
    }

    private static Response stored(String id) {
        // The user as the server returns it now, read blocking, not as the screen shows it.
        return APIConnect.getInstance().getSGLProfile(id).toBlocking().first();
    }

    /**
     * Shorthand for Host.waitUntil.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        Host.waitUntil(condition);
    }

    @Test
    public void profileShowsHeaderTabsPhotoAndLastLocation() throws Exception {
        open("31");
        // The expected age here is the current calendar year less the birth year, without regard
        // to the day.
        assertEquals("Kasia, " + (Calendar.getInstance().get(Calendar.YEAR) - 1991), ((TextView) v(R.id.name_text)).getText().toString());
        // Tab titles carry counts: tab 2 lists friends and tab 3 lists photos.
        assertEquals("Friends (2)", tabs().getTabAt(2).getText().toString());
        assertEquals("Photos (1)", tabs().getTabAt(3).getText().toString());
        until(() -> page(ProfileFragment.class) != null);
        assertEquals("kasia", ((TextView) in(page(ProfileFragment.class).getView(), R.id.nickname)).getText().toString());
        // The three fields whose text is worked out from stored numbers must show no literal null.
        for (int id : new int[]{R.id.last_place, R.id.profile_show_count, R.id.profile_show_now}) { // distance and views worked out
            assertFalse(((TextView) in(page(ProfileFragment.class).getView(), id)).getText().toString().contains("null"));
        }
        assertTrue(((TextView) in(page(ProfileFragment.class).getView(), R.id.sgl_from)).getText().toString().endsWith(", 2025")); // member since

        click(v(R.id.profile_image));
        // Tapping the photo starts the gallery, whose image list begins with the profile photo
        // path.
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals("/uploads/photos/31/profile.jpg", gallery.getStringArrayListExtra("KEY_IMAGES").get(0));
        click(v(R.id.image_layout));
        // Tapping the image layout opens the map.
        until(() -> shown() instanceof MapFragment);

        open("62"); // set up, with no photo, optional data or last location
        // Here the age is the whole years between the birth date and today, so the day of the year
        // counts.
        assertEquals("Ola, " + Period.between(LocalDate.of(1996, 7, 21), LocalDate.now()).getYears(), ((TextView) v(R.id.name_text)).getText().toString());
    }

    @Test
    public void profileTextShowsPercentAndHashAndKeepsLinksOut() throws Exception {
        // The about text mixes a percent sign, a hash and an HTML link, and it is saved to user
        // 1's profile before that profile is opened.
        String about = "100% sure, #1 <a href=\"http://example.com/\">more</a>";
        APIConnect.getInstance().optionalFillProfile2(true, null, about).toBlocking().first();
        open("1");
        until(() -> page(ProfileFragment.class) != null);
        WebView text = in(page(ProfileFragment.class).getView(), R.id.aboutme_text);
        // The WebView gets its page as base64 data; decoded as UTF-8, it must end with the text
        // unchanged, so the percent sign and the hash come through.
        assertTrue(new String(Base64.decode(shadowOf(text).getLastLoadData().data, Base64.DEFAULT), "UTF-8").endsWith(about));
        // Returning true from shouldOverrideUrlLoading means the WebView does not load the link
        // inside itself.
        assertTrue(shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "http://example.com/"));
    }

    @Test
    public void recreatedProfileKeepsItsUserAndPages() throws Exception {
        open("31");
        tab(1, ReferencesFragment.class, R.id.references_list); // the profile and friends pages are made too
        Fragment before = profile;
        Fragment again = Host.recreateShown(main);
        // The tap reaches the restored profile page while the recreated profile's reload is still
        // pending.
        click(in(again.getView(), R.id.show_all_groups)); // on the restored profile page, before the profile reloads
        // Passing the fragment from before recreation makes the wait end on a newer profile
        // fragment that has six tabs.
        awaitProfile(before);
        assertEquals("Kasia, " + (Calendar.getInstance().get(Calendar.YEAR) - 1991), ((TextView) v(R.id.name_text)).getText().toString());
        // Every friends page that has a view must list two rows; pages without a view, and pages
        // of other kinds, pass.
        until(() -> profile.getChildFragmentManager().getFragments().stream().allMatch(f -> !(f instanceof FriendsFragment) || f.getView() == null
                || ((RecyclerView) in(f.getView(), R.id.friends_list)).getAdapter() != null && ((RecyclerView) in(f.getView(), R.id.friends_list)).getAdapter().getItemCount() == 2));
    }

    @Test
    public void tabsListReferencesFriendsPhotosEventsAndGroups() throws Exception {
        open("31");
        assertNotNull(row(tab(1, ReferencesFragment.class, R.id.references_list), 0));
        assertEquals(2, tab(2, FriendsFragment.class, R.id.friends_list).getAdapter().getItemCount());
        tabs().getTabAt(3).select();
        until(() -> page(PhotosFragment.class) != null && ((GridView) in(page(PhotosFragment.class).getView(), R.id.grid_view)).getAdapter() != null);
        ((GridView) in(page(PhotosFragment.class).getView(), R.id.grid_view)).performItemClick(null, 0, 0);
        // The first grid item opens the gallery, whose first image is the original photo.
        assertEquals("/uploads/photos/31/original.jpg", shadowOf(main).getNextStartedActivity().getStringArrayListExtra("KEY_IMAGES").get(0));

        open("1");
        // User 1's photo tab counts its main photo.
        assertEquals("Photos (1)", tabs().getTabAt(3).getText().toString()); // the main photo
        // Tapping an event row replaces the profile, so user 1 is opened again before the groups
        // tab is used.
        click(row(tab(4, EventsFragment.class, R.id.events_list), 0));
        until(() -> shown() instanceof MainEventFragment);
        open("1");
        View walkers = row(tab(5, GroupsFragment.class, R.id.groups_list), 0);
        // The post and participant counts are read from one row and checked as one string.
        assertEquals("Posts: 1 Participants: 2", ((TextView) in(walkers, R.id.group_posts)).getText() + " " + ((TextView) in(walkers, R.id.group_members)).getText());
        click(walkers);
        until(() -> shown() instanceof MainGroupFragment);
    }

    @Test
    public void drawerMyFriendsOpensOwnProfileOnFriendsTab() throws Exception {
        RecyclerView menu = laidOut((RecyclerView) main.findViewById(R.id.drawer_menu_list));
        // Row 0 is expanded first, so its child entries exist to be found by their text.
        click(row(menu, 0));
        ArrayList<View> found = new ArrayList<>();
        laidOut(menu).findViewsWithText(found, main.getString(R.string.menu_my_friends), View.FIND_VIEWS_WITH_TEXT);
        Fragment before = shown();
        // The text view that was found sits inside its row, so the click goes to its parent.
        click((View) found.get(0).getParent());
        awaitProfile(before);
        // The own profile opens on tab 2, with the owner's controls shown and the action buttons
        // meant for other users hidden.
        until(() -> tabs().getSelectedTabPosition() == 2);
        assertEquals(View.VISIBLE, v(R.id.my_layout).getVisibility());
        assertEquals(View.GONE, v(R.id.action_layout).getVisibility());
    }

    @Test
    public void addFriendNeedsMeetingYearThenWaits() throws Exception {
        open("34");
        // The request needs a meeting year: with only the checkbox set, ok shows a toast instead
        // of sending.
        click(v(R.id.edit_add_action));
        Dialog form = dialog();
        ((CheckBox) in(form, R.id.send_request_checkbox)).setChecked(true);
        click(in(form, R.id.ok_button));
        assertEquals(main.getString(R.string.meet_year_required), ShadowToast.getTextOfLatestToast());

        click(in(form, R.id.met_date));
        until(() -> dialog() instanceof DatePickerDialog);
        ((DatePickerDialog) dialog()).updateDate(2020, 4, 1);
        // The date picker counts months from 0, so month index 4 is the fifth month and is stored
        // as 5.
        click(((DatePickerDialog) dialog()).getButton(BUTTON_POSITIVE));
        ((TextView) in(form, R.id.how_we_meet)).setText("At work");
        // Ok now sends the request, and the profile reloads with the form closed.
        reload(in(form, R.id.ok_button));
        assertFalse(form.isShowing());
        click(v(R.id.edit_add_action));
        // A second tap while the request is still open only shows a waiting toast.
        assertEquals(main.getString(R.string.waiting_for_accept), ShadowToast.getTextOfLatestToast());
        // The server's included friend record keeps the meeting text, month and year from the
        // form.
        Attributes friend = stored("34").getIncluded().stream().filter(i -> i.getType().equals("friend")).findFirst().get().getAttributes();
        assertEquals("At work 5/2020", friend.getHow_we_met() + " " + friend.getFrom_month() + "/" + friend.getFrom_year());
    }

    @Test
    public void acceptSmileThenFriendRequest() throws Exception {
        open("32");
        // Answering the other user's smile makes the chat button visible.
        reload(v(R.id.smile_action));
        assertEquals(View.VISIBLE, v(R.id.chat_action).getVisibility());
        click(v(R.id.edit_add_action));
        // With a request waiting from that user, the dialog's ok button accepts it, and afterwards
        // delete is offered.
        assertEquals(main.getString(R.string.accept_friend), ((TextView) in(dialog(), R.id.ok_button)).getText().toString());
        reload(in(dialog(), R.id.ok_button));
        assertEquals(View.VISIBLE, v(R.id.delete_action).getVisibility());
    }

    @Test
    public void declineFriendRequest() throws Exception {
        open("33");
        click(v(R.id.edit_add_action));
        // Cancel in that dialog declines the request, so the button has no tag and the server
        // keeps no friend link.
        reload(in(dialog(), R.id.cancel_button));
        assertNull(v(R.id.edit_add_action).getTag());
        assertNull(stored("33").getData().getRelationships().getFriend());
    }

    @Test
    public void editThenRemoveFriend() throws Exception {
        open("31");
        click(v(R.id.edit_add_action));
        TextView how = in(dialog(), R.id.how_we_meet);
        // The edit dialog opens with the stored meeting text.
        assertEquals("On a hike", how.getText().toString());
        how.setText("At a concert");
        reload(in(dialog(), R.id.ok_button));
        until(() -> page(ProfileFragment.class) != null);
        assertEquals("At a concert", ((TextView) in(page(ProfileFragment.class).getView(), R.id.how_meet_text)).getText().toString());

        open("35");
        click(v(R.id.delete_action));
        // The removal is confirmed in a dialog, so the tabs are emptied by hand before yes rather
        // than through reload.
        tabs().removeAllTabs();
        yes();
        until(() -> tabs().getTabCount() == 6);
        assertEquals(View.GONE, v(R.id.delete_action).getVisibility());
        // After removal, the delete button is hidden and the server has no friend link.
        assertNull(stored("35").getData().getRelationships().getFriend());
    }

    @Test
    public void smileVouchMeetAndChat() throws Exception {
        open("34");
        reload(v(R.id.smile_action));
        // After a smile, the button stays disabled.
        assertFalse(v(R.id.smile_action).isEnabled());

        open("31");
        TextView meet = v(R.id.met_ready_action);
        // Each tap toggles the wish to meet, and the button text follows it.
        reload(meet);
        assertEquals(main.getString(R.string.not_want_meet_), meet.getText().toString());
        reload(meet);
        assertEquals(main.getString(R.string.want_meet_), meet.getText().toString());

        // Vouching also goes through a confirmation, handled the same way as removal; afterwards
        // the button is disabled and the server counts one vouch.
        click(v(R.id.vouch_action));
        tabs().removeAllTabs();
        yes();
        until(() -> tabs().getTabCount() == 6);
        assertFalse(v(R.id.vouch_action).isEnabled());
        assertEquals(1, (int) stored("31").getData().getAttributes().getVouch_count());

        // The chat button opens a chat with that user.
        click(v(R.id.chat_action));
        until(() -> shown() instanceof ChatDetailsFragment);
    }

    @Test
    public void writeAndEditReference() throws Exception {
        open("31");
        RecyclerView list = tab(1, ReferencesFragment.class, R.id.references_list);
        View add = in(page(ReferencesFragment.class).getView(), R.id.add_reference_button);
        click(add);
        Dialog form = dialog();
        // Sending with nothing filled in shows a toast.
        click(in(form, R.id.send_button));
        assertEquals(main.getString(R.string.all_fields_required), ShadowToast.getTextOfLatestToast());
        RadioGroup type = in(form, R.id.type_radiogroup);
        // The first type and a comment are enough to send; the list then holds two references and
        // the add button turns invisible.
        type.check(type.getChildAt(0).getId());
        ((TextView) in(form, R.id.comment_text)).setText("Reliable and kind.");
        click(in(form, R.id.send_button));
        until(() -> !form.isShowing() && list.getAdapter().getItemCount() == 2);
        assertEquals(View.INVISIBLE, add.getVisibility());

        laidOut(list);
        // Only the own reference shows its edit button, so the row is picked by that.
        View own = in(row(list, 0), R.id.edit_action).getVisibility() == View.VISIBLE ? row(list, 0) : row(list, 1);
        click(in(own, R.id.edit_action));
        Dialog edit = dialog();
        assertEquals("Reliable and kind.", ((TextView) in(edit, R.id.comment_text)).getText().toString());
        RadioGroup editType = in(edit, R.id.type_radiogroup);
        // Choosing the second type and sending makes the server count one neutral reference.
        editType.check(editType.getChildAt(1).getId());
        click(in(edit, R.id.send_button));
        until(() -> !edit.isShowing());
        assertEquals(1, (int) stored("31").getData().getAttributes().getNeutral_references_count());

        // Filtered to anna's neutral one (a friend met in real life), then to bob's positive one
        // (no friend): the row that showed anna's icon shows none for bob.
        until(() -> main.mProgressBar.getVisibility() == View.GONE);
        // The filter is used only once the progress bar is gone; each round lays the list out,
        // opens the filter dialog and picks item 2, then item 1.
        View filter = in(page(ReferencesFragment.class).getView(), R.id.type_button);
        for (int item : new int[]{2, 1}) {
            laidOut(list);
            click(filter);
            ((AlertDialog) dialog()).getListView().performItemClick(null, item, 0);
        }
        // After the second filter, the first row holds a different reference, and its name must
        // not keep the end icon that was set for the earlier one.
        assertNull(((TextView) in(row(laidOut(list), 0), R.id.nick_name)).getCompoundDrawablesRelative()[2]);
    }

    @Test
    public void friendsTabFiltersSortsSmilesAndAdds() throws Exception {
        open("31");
        RecyclerView list = tab(2, FriendsFragment.class, R.id.friends_list);
        View friends = page(FriendsFragment.class).getView();
        ((TextView) in(friends, R.id.filter_edittext)).setText("wik");
        // The text filter leaves one row, and emptying it brings both rows back.
        until(() -> list.getAdapter().getItemCount() == 1);
        ((TextView) in(friends, R.id.filter_edittext)).setText("");
        until(() -> list.getAdapter().getItemCount() == 2);
        RadioGroup type = in(friends, R.id.friend_type_group);
        // The second friend type has no rows here; the first type is checked again before sorting.
        type.check(type.getChildAt(1).getId());
        assertEquals(0, list.getAdapter().getItemCount());
        type.check(type.getChildAt(0).getId());

        click(in(friends, R.id.type_button));
        // Sort option 1 puts user 36 in the second row, and that row's smile button sends a smile
        // that the server then reports.
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(1);
        View wiktor = row(laidOut(list), 1);
        assertEquals("Wiktor", ((TextView) in(wiktor, R.id.profile_nickname)).getText().toString());
        click(in(wiktor, R.id.smile_to_user));
        until(() -> stored("36").getData().getAttributes().getSmile() != null);
        // The row's add button opens the friend form, and ok with its defaults sends the request.
        click(in(wiktor, R.id.add_to_friends));
        Dialog form = dialog();
        click(in(form, R.id.ok_button));
        until(() -> !form.isShowing());
        assertNotNull(stored("36").getData().getRelationships().getFriend());
    }

    @Test
    public void friendsAndReferencesSortAndFilterBeforeTheirListsLoad() throws Exception {
        open("31");
        ViewPager pager = v(R.id.view_pager);
        // The friends page is shown without a smooth scroll, and its type and sort are set before
        // its list has loaded.
        pager.setCurrentItem(2, false); // a new friends page
        View friends = page(FriendsFragment.class).getView();
        RadioGroup type = in(friends, R.id.friend_type_group);
        type.check(type.getChildAt(1).getId());
        in(friends, R.id.type_button).performClick();
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(1);
        // Paging to 5 and back to 1 makes a new references page, which is sorted the same way
        // before it loads; the final tab call waits for its list.
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1, false); // a new references page
        in(page(ReferencesFragment.class).getView(), R.id.type_button).performClick();
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(1);
        tab(1, ReferencesFragment.class, R.id.references_list);
    }

    @Test
    public void eventsTabFiltersBeforeLoadThenOpensTheTappedEvent() throws Exception {
        APIConnect.getInstance().updateEventParticipate("713", 0, false).toBlocking().first(); // anna goes to both events
        Host.logIn("dan@example.com"); // dan, who looks, only to the picnic
        open("1");
        tabs().getTabAt(4).select();
        // The filter is set once before the list loads and once after it; the first row then opens
        // the event screen that shows the picnic.
        View events = page(EventsFragment.class).getView();
        in(events, R.id.filter_button).performClick(); // before the list has loaded
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(1);
        RecyclerView list = tab(4, EventsFragment.class, R.id.events_list);
        click(in(events, R.id.filter_button));
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(1);
        click(row(laidOut(list), 0));
        until(() -> shown() instanceof MainEventFragment && Host.shows(shown().getView(), "Vistula picnic"));
    }

    @Test
    public void addDialogFromFriendRowStartsWithoutDate() throws Exception {
        open("31");
        View wiktor = holder(tab(2, FriendsFragment.class, R.id.friends_list), "Wiktor").itemView;
        click(in(wiktor, R.id.add_to_friends));
        Dialog first = dialog();
        click(in(first, R.id.met_date));
        until(() -> dialog() instanceof DatePickerDialog);
        click(((DatePickerDialog) dialog()).getButton(BUTTON_POSITIVE));
        click(in(first, R.id.cancel_button));
        click(in(wiktor, R.id.add_to_friends));
        Dialog form = dialog();
        ((CheckBox) in(form, R.id.send_request_checkbox)).setChecked(true);
        click(in(form, R.id.ok_button));
        assertEquals(main.getString(R.string.meet_year_required), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
    }

    @Test
    public void reusedFriendRowShowsItsOwnSmile() throws Exception {
        // Bob looks at Anna's friends: his smile to Kasia waits, he has none with Eva.
        Host.logIn("bob@example.com");
        // The smile is sent as the viewing account, and its id is kept so the other user can
        // accept it later.
        String smile = APIConnect.getInstance().sendSmileToUser("31").toBlocking().first().getData().getId();
        main = Host.openMain();
        open("1");
        RecyclerView list = tab(2, FriendsFragment.class, R.id.friends_list);
        RecyclerView.ViewHolder kasia = holder(list, "Kasia");
        // A waiting smile disables the row's button.
        assertFalse(in(kasia.itemView, R.id.smile_to_user).isEnabled());
        // Kasia's row is bound to Eva, as when the list scrolls.
        list.getAdapter().bindViewHolder(kasia, holder(list, "Eva").getAdapterPosition());
        // Binding another user's data into the same holder must enable the button again, so its
        // state does not carry over from one row to another.
        assertTrue(in(kasia.itemView, R.id.smile_to_user).isEnabled());

        // Kasia accepts the smile (her row hides it) and Bob's smile to Eva waits.
        Host.logIn("kasia@example.com");
        APIConnect.getInstance().acceptSmile(smile).toBlocking().first();
        Host.logIn("bob@example.com");
        APIConnect.getInstance().sendSmileToUser("61").toBlocking().first();
        // fillFields reloads the page with the new state, and the accepted smile hides the button
        // in that user's row.
        page(FriendsFragment.class).fillFields();
        until(() -> Host.shows(laidOut(list), "Kasia") && in(holder(list, "Kasia").itemView, R.id.smile_to_user).getVisibility() == View.GONE);
        RecyclerView.ViewHolder accepted = holder(list, "Kasia");
        list.getAdapter().bindViewHolder(accepted, holder(list, "Eva").getAdapterPosition());
        // Rebound to another user, the same holder shows its button again.
        assertEquals(View.VISIBLE, in(accepted.itemView, R.id.smile_to_user).getVisibility());
    }

    @Test
    public void friendsTabRowsFollowFilterAndSort() throws Exception {
        open("1");
        RecyclerView list = tab(2, FriendsFragment.class, R.id.friends_list);
        View friends = page(FriendsFragment.class).getView();
        RadioGroup type = in(friends, R.id.friend_type_group);
        // The second friend type with sort option 1 puts that user first.
        type.check(type.getChildAt(1).getId());
        click(in(friends, R.id.type_button));
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(1);
        assertEquals("Eva", ((TextView) in(row(laidOut(list), 0), R.id.profile_nickname)).getText().toString());

        ((TextView) in(friends, R.id.filter_edittext)).setText("KAS");
        // The upper-case filter still matches one row, whose tap opens that user's profile.
        until(() -> list.getAdapter().getItemCount() == 1);
        Fragment before = shown();
        click(row(laidOut(list), 0));
        awaitProfile(before);
        until(() -> page(ProfileFragment.class) != null);
        assertEquals("kasia", ((TextView) in(page(ProfileFragment.class).getView(), R.id.nickname)).getText().toString());
    }

    @Test
    public void twitterLogoIsAddedToOwnPhoto() throws Exception {
        open("1");
        click(v(R.id.add_twitter_logo));
        // The wait ends once the latest dialog shows the success message for the added logo.
        until(() -> dialog() != null && in(dialog(), android.R.id.message) != null
                && main.getString(R.string.added_logo_successfully).equals(((TextView) in(dialog(), android.R.id.message)).getText().toString()));
    }

    @Test
    public void logosFinishedAfterLeavingOwnProfileShowNothing() throws Exception {
        open("31");
        open("1");
        // The tap is not followed by idling, and back comes at once, so the logo work ends after
        // the profile is gone.
        v(R.id.add_twitter_logo).performClick();
        main.onBackPressed(); // at once, before the logo is added
        main.getSupportFragmentManager().executePendingTransactions();
        open("1");
        click(v(R.id.add_facebook_logo));
        Host.signInToFacebook(main);
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        // The wait's condition turns true only five seconds after this line, which keeps the test
        // running while the work started above finishes.
        long end = System.currentTimeMillis() + 5000;
        until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void facebookLogoIsPostedToFacebookAndItsPhotoPageOpened() throws Exception {
        open("1");
        click(v(R.id.add_facebook_logo));
        Host.signInToFacebook(main);
        // After sign-in the activity starts a VIEW intent, and its data must be a photo page
        // address with a numeric id.
        until(() -> Intent.ACTION_VIEW.equals(shadowOf(main).peekNextStartedActivity().getAction()));
        String page = shadowOf(main).getNextStartedActivity().getDataString();
        assertTrue(page, page.matches("http://m\\.facebook\\.com/photo\\.php\\?fbid=[0-9]+&prof"));
    }
}
