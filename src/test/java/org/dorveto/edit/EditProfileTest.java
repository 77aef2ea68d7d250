/*
 * Robolectric tests of the profile editor. Each test logs in, opens the editor from the drawer on
 * one pager tab, drives its views and dialogs, and then reads back what the server holds, either
 * through APIConnect or through a raw GET. The helpers share one flow: open selects the tab and
 * lets requests settle, click and the dialog helpers (dialogAfter, pick, confirm, pickFromGallery)
 * run the main looper and wait for each new dialog, and included looks up one included record of
 * the current user. Each test starts with open, which sets main; pickFromGallery and the
 * assertions read main afterwards.
 */
package org.dorveto.edit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;


import org.dorveto.R;
import org.dorveto.activity.LoginActivity;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.profile.edit.MainEditProfileFragment;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.stubs.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import com.orhanobut.hawk.Hawk;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area F: the edit-profile screen (drawer: Profile > Edit profile) and its seven tabs, as eva. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Replaced on every call to open, so tests that reopen the editor go on with the new activity.
     */
    private MainActivity main;

    /** Logs in, opens the drawer's Profile > Edit profile and shows the tab at that position. */
    private View open(String email, int tab) throws Exception {
        Host.start();
        Host.logIn(email);
        main = Host.openMain();
        Host.openFromDrawer(main, R.string.menu_profile, R.string.menu_edit_profile);
        // Waits until the container holds the editor, because the next lines read its ViewPager
        // from the editor's view.
        Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainEditProfileFragment);
        Fragment edit = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((ViewPager) edit.getView().findViewById(R.id.view_pager)).setCurrentItem(tab);
        // setCurrentItem does not attach the tab's fragment right away; page() returns null until
        // a fragment of the matching class has a view.
        Host.waitUntil(() -> page(edit, tab) != null);
        View page = page(edit, tab);
        // Gives the page's own loading requests time to answer before the test reads its fields.
        settle();
        return page;
    }

    /**
     * Maps a tab index to a page fragment by its simple class name: tab 3, for example, is
     * "GalleryFragment", the fourth name in the list. The list order must match the pager's tab
     * order. Child fragments that are null or have no view yet are skipped, and a class not in the
     * list gets index -1, so it matches no tab.
     */
    private static View page(Fragment edit, int tab) {
        List<String> order = Arrays.asList("EditProfileFragment", "LanguagesFragment", "CountriesFragment", "GalleryFragment",
                "ProfileSettingsFragment", "MailSettingsFragment", "FBContactsFragment");
        for (Fragment f : edit.getChildFragmentManager().getFragments()) {
            if (f != null && f.getView() != null && order.indexOf(f.getClass().getSimpleName()) == tab) {
                return f.getView();
            }
        }
        return null;
    }

    /** The stand-in's answer to a GET, as text (for what the app's models don't read). */
    private static String raw(String path) throws Exception {
        // Sends a GET to the server's base URL followed by path, carrying the bearer token that
        // Hawk holds under access_token, the same token the logged-in app has stored.
        Request get = new Request.Builder().url(Host.start().url() + path)
                .header("Authorization", "Bearer " + Hawk.get("access_token")).build();
        // The call runs synchronously on the test thread and reads the whole body as a string.
        return new OkHttpClient().newCall(get).execute().body().string();
    }

    /** Lets the app's requests answer (half a second of the main looper). */
    private static void settle() throws Exception {
        // The condition depends only on the clock, so the wait lasts the full half-second no
        // matter what the app does meanwhile.
        long end = System.currentTimeMillis() + 500;
        Host.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Taps the view and lets the main looper run what the tap posts. */
    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the tap posted, including what must finish before
        // the next tap is accepted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        // Casting to TextView also covers EditText and Button, which extend it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog dialogAfter(Dialog before) throws Exception {
        // The latest dialog is compared by identity with the one captured before the action, so
        // only a dialog opened afterwards is returned. With before set to null, any showing dialog
        // is accepted.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Picks value in the number-picker dialog that the view opens, and presses its OK. */
    private static void pick(View opener, int value) throws Exception {
        // Captured before the tap, so a dialog still reported as latest from earlier is not
        // mistaken for the picker.
        Dialog before = ShadowDialog.getLatestDialog();
        click(opener);
        Dialog d = dialogAfter(before);
        ((NumberPicker) d.findViewById(R.id.numberPicker1)).setValue(value);
        // The picker's OK is the view with id button1 in the app's own layout, so it is found by
        // id rather than through AlertDialog.getButton.
        click(d.findViewById(R.id.button1));
    }

    /** Presses the OK/Yes button of the next dialog the action shows and returns it. */
    private static Dialog confirm(Dialog before) throws Exception {
        Dialog d = dialogAfter(before);
        // The next dialog must be a support AlertDialog; any other kind fails the test with a
        // ClassCastException.
        click(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
        return d;
    }

    /** Chooses Gallery in the image-source dialog, and answers the gallery with a small image. */
    private void pickFromGallery(Dialog before) throws Exception {
        ((AlertDialog) dialogAfter(before)).getListView().performItemClick(null, 0, 0);
        // The pick request is started only once the item click has been handled, so it is polled
        // for before it is taken.
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // A temporary file with a .png suffix and a short byte sequence is enough for the app to
        // read and upload.
        File image = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The gallery's answer is delivered as RESULT_OK with the file's URI, as if the user had
        // chosen that image.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private static Included included(String type) {
        // Fetches the current user from the server on every call and blocks, so the check sees
        // what was saved most recently. Returns the first included record of that type, or null
        // when none has it.
        for (Included i : APIConnect.getInstance().getUser().toBlocking().first().getIncluded()) {
            if (i.getType().equals(type)) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void mainDataBirthdayAndCityAreSaved() throws Exception {
        View page = open("eva@example.com", 0);
        assertEquals("Main data", ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        // The name field is filled from the server after the page opens, so the test waits for it
        // before editing.
        Host.waitUntil(() -> text(page, R.id.input_name).equals("Eva"));
        assertEquals("Gdańsk, pomorskie", text(page, R.id.city_button));
        ((EditText) page.findViewById(R.id.input_name)).setText("Ewa");

        Dialog before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.birthday_date));
        DatePickerDialog date = (DatePickerDialog) dialogAfter(before);
        // The date picker opens on the stored birthday, whose year is 1992.
        assertEquals(1992, date.getDatePicker().getYear());
        // Months are zero-based, so (1991, 0, 2) is 2 January 1991, shown as 02.01.1991 and later
        // stored as 02-01-1991.
        date.updateDate(1991, 0, 2);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("02.01.1991", text(page, R.id.birthday_date));

        before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.city_button));
        Dialog cities = dialogAfter(before);
        ((SearchView) cities.findViewById(R.id.search_view)).setQuery("Krak", false);
        RecyclerView list = (RecyclerView) cities.findViewById(R.id.recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        click(list.getChildAt(0));
        assertEquals("Kraków, małopolskie", text(page, R.id.city_button));

        click(page.findViewById(R.id.start_button));
        // Saving runs asynchronously, so the test polls until the server's first name has changed
        // before checking the birthday and the place.
        Host.waitUntil(() -> "Ewa".equals(included("profile_mandatory").getAttributes().getFirst_name()));
        assertEquals("02-01-1991", included("profile_mandatory").getAttributes().getBirthday());
        // The chosen city is saved as the user's place record, checked here by its id.
        assertEquals("102", included("place").getId());

        ((EditText) page.findViewById(R.id.input_education)).setText("Gdańsk University");
        ((EditText) page.findViewById(R.id.input_about)).setText("Editor and sailor.");
        before = ShadowDialog.getLatestDialog();
        // Unlike the first button, this save goes through a confirmation dialog, which confirm
        // presses.
        click(page.findViewById(R.id.save_button));
        confirm(before);
        assertEquals("Gdańsk University", included("profile_optional").getAttributes().getEducation());
        assertEquals("Editor and sailor.", included("profile_mandatory").getAttributes().getAbout());
    }

    @Test
    public void mainPhotoIsReplacedAndRotated() throws Exception {
        View page = open("eva@example.com", 0);
        click(page.findViewById(R.id.edit_image));
        // null lets dialogAfter accept any showing dialog as the image-source chooser.
        pickFromGallery(null);
        // The upload is done once the user's photo URL ends with _image.png.
        Host.waitUntil(() -> included("user_photo").getAttributes().getOriginal_url().endsWith("_image.png"));

        click(page.findViewById(R.id.rotate_image));
        // The hidden progress bar marks the end of the rotate request.
        Host.waitUntil(() -> main.mProgressBar.getVisibility() == View.GONE);
        settle();
        // One tap on rotate must show up as rotation 90 in the raw user JSON.
        assertTrue(raw("user.json").contains("\"rotation\":90"));
    }

    @Test
    public void languagesAreAddedEditedAndRemoved() throws Exception {
        View page = open("eva@example.com", 1);
        // Value 1 in the language picker is English, as the next assertion checks.
        pick(page.findViewById(R.id.language_button), 1);
        // Level 3 is the level shown as the native_ string in the row.
        pick(page.findViewById(R.id.level_button), 3);
        assertEquals("English", text(page, R.id.language_button));
        Dialog before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.add_new_language));
        confirm(before);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.languages_list);
        // Both the row count and the row text are polled, since the list fills only once the add
        // request has answered.
        Host.waitUntil(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.lang_text).equals("English - " + main.getString(R.string.native_)));

        // Editing the row to value 0 gives the basic level, stored on the server as basic.
        pick(list.getChildAt(0).findViewById(R.id.edit_lang), 0);
        Host.waitUntil(() -> text(list.getChildAt(0), R.id.lang_text).equals("English - " + main.getString(R.string.basic)));
        assertEquals("basic", APIConnect.getInstance().getProfileLanguages().toBlocking().first().getData().get(0).getAttributes().getKnowledge_level());

        // A plain tap deletes the row with no confirmation dialog.
        click(list.getChildAt(0).findViewById(R.id.delete_lang));
        Host.waitUntil(() -> list.getChildCount() == 0);
        assertTrue(APIConnect.getInstance().getProfileLanguages().toBlocking().first().getData().isEmpty());

        // Two rows deleted at once: each answer removes its own row from the rows shown.
        for (int value : new int[]{2, 0}) { // Deutsch, then Polski
            pick(page.findViewById(R.id.language_button), value);
            pick(page.findViewById(R.id.level_button), 1);
            before = ShadowDialog.getLatestDialog();
            click(page.findViewById(R.id.add_new_language));
            confirm(before);
        }
        Host.waitUntil(() -> list.getChildCount() == 2);
        // Holds the adapter that shows both rows, so the last wait reads its count even if the
        // list later gets another adapter.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        deleteBothAtOnce(list);
        Host.waitUntil(() -> shown.getItemCount() == 0); // until the reload answers
    }

    @Test
    public void languageButtonBeforeTheLanguagesLoad() throws Exception {
        open("eva@example.com", 4);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Jumping to tab 3 and back to tab 1 without smooth scrolling makes the pager build the
        // languages page again.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(1, false); // a new languages page
        // The language button is tapped before the new page's languages have loaded.
        page(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container), 1).findViewById(R.id.language_button).performClick();
        // Lets the pending answers run; the test passes if nothing throws while they are handled.
        settle();
    }

    @Test
    public void visitedCountriesAreAddedAndRemoved() throws Exception {
        View page = open("eva@example.com", 2);
        // Value 1 in the country picker is Deutschland, stored with country code DE.
        pick(page.findViewById(R.id.country_button), 1);
        Dialog before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.add_new_country));
        confirm(before);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.countries_list);
        Host.waitUntil(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.lang_text).equals("Deutschland"));
        assertEquals("DE", APIConnect.getInstance().getProfileCountries().toBlocking().first().getData().get(0).getAttributes().getCountry_code());

        click(list.getChildAt(0).findViewById(R.id.delete_lang));
        Host.waitUntil(() -> list.getChildCount() == 0);
        assertTrue(APIConnect.getInstance().getProfileCountries().toBlocking().first().getData().isEmpty());

        for (int value : new int[]{2, 0}) { // France, then Polska
            pick(page.findViewById(R.id.country_button), value);
            before = ShadowDialog.getLatestDialog();
            click(page.findViewById(R.id.add_new_country));
            confirm(before);
        }
        Host.waitUntil(() -> list.getChildCount() == 2);
        deleteBothAtOnce(list);
        // Waits until both rows are gone from the list after the two overlapping deletes.
        Host.waitUntil(() -> list.getChildCount() == 0);
    }

    /** Deletes rows 0 and 1, the second before the first one's answer is taken. */
    private static void deleteBothAtOnce(RecyclerView list) throws Exception {
        // performClick is used instead of click, because click would idle the looper and let the
        // first answer remove row 0 before the second tap.
        list.getChildAt(0).findViewById(R.id.delete_lang).performClick();
        Thread.sleep(500); // its answer waits on the main looper
        Host.start(); // ButterKnife takes the next tap at once
        // Row 1 is tapped while row 0 is still shown, so both deletes are sent before either
        // answer is handled.
        list.getChildAt(1).findViewById(R.id.delete_lang).performClick();
    }

    @Test
    public void galleryUploadDescribeRotateBackgroundDelete() throws Exception {
        View page = open("eva@example.com", 3);
        GridView grid = (GridView) page.findViewById(R.id.grid_view);
        // The gallery starts with one photo, so one cell is expected before anything is uploaded.
        Host.waitUntil(() -> grid.getChildCount() == 1);
        click(page.findViewById(R.id.add_new_image));
        pickFromGallery(null);
        Host.waitUntil(() -> grid.getChildCount() == 2);
        // A successful upload also shows the added_photo toast.
        assertEquals(main.getString(R.string.added_photo), ShadowToast.getTextOfLatestToast());

        Dialog before = ShadowDialog.getLatestDialog();
        click(grid.getChildAt(1).findViewById(R.id.edit_image));
        Dialog edit = dialogAfter(before);
        click(edit.findViewById(R.id.rotate_image));
        // The edit dialog is now the latest one, so it is the reference for the confirmation that
        // the background button opens.
        before = edit;
        click(edit.findViewById(R.id.background_img));
        confirm(before);
        ((EditText) edit.findViewById(R.id.desc_input)).setText("Sunset");
        click(edit.findViewById(R.id.save_button));
        Host.waitUntil(() -> !edit.isShowing());
        // 61 is the id that loginUser returns for this account in the settings test below; the new
        // photo is at index 1.
        List<Data> photos = APIConnect.getInstance().getProfilePhotos("61").toBlocking().first().getData();
        assertEquals("Sunset", photos.get(1).getAttributes().getDescription());
        assertTrue(raw("sgls/61/photos.json").contains("\"rotation\":90"));
        // After the confirmation, the user's background photo relation points to the photo that
        // was edited.
        assertEquals(photos.get(1).getId(), APIConnect.getInstance().getUser().toBlocking().first().getData().getRelationships().getBackground_photo().getData().getId());

        click(grid.getChildAt(1).findViewById(R.id.delete_image));
        Host.waitUntil(() -> grid.getChildCount() == 1);
        assertEquals(1, APIConnect.getInstance().getProfilePhotos("61").toBlocking().first().getData().size());

        // Once its photo is deleted, row 1 shows the next one, and its buttons act on that one.
        for (int n = 2; n <= 3; n++) {
            click(page.findViewById(R.id.add_new_image));
            pickFromGallery(null);
            final int count = n;
            Host.waitUntil(() -> grid.getChildCount() == count);
        }
        click(grid.getChildAt(1).findViewById(R.id.delete_image));
        Host.waitUntil(() -> grid.getChildCount() == 2);
        // After row 1 is deleted, the photo now at index 1 on the server is the one that row
        // should act on.
        String next = APIConnect.getInstance().getProfilePhotos("61").toBlocking().first().getData().get(1).getId();
        before = ShadowDialog.getLatestDialog();
        click(grid.getChildAt(1).findViewById(R.id.set_background_image));
        confirm(before);
        // The background is set to that next photo, not the deleted one, so the row's buttons
        // follow the photo it now shows.
        assertEquals(next, APIConnect.getInstance().getUser().toBlocking().first().getData().getRelationships().getBackground_photo().getData().getId());
        before = ShadowDialog.getLatestDialog();
        click(grid.getChildAt(1).findViewById(R.id.edit_image));
        Dialog again = dialogAfter(before);
        ((EditText) again.findViewById(R.id.desc_input)).setText("Harbour");
        click(again.findViewById(R.id.save_button));
        Host.waitUntil(() -> !again.isShowing());
        // The description is also saved on the photo now at index 1.
        assertEquals("Harbour", APIConnect.getInstance().getProfilePhotos("61").toBlocking().first().getData().get(1).getAttributes().getDescription());
        click(grid.getChildAt(1).findViewById(R.id.delete_image));
        Host.waitUntil(() -> grid.getChildCount() == 1);
        assertEquals(1, APIConnect.getInstance().getProfilePhotos("61").toBlocking().first().getData().size());
    }

    @Test
    public void profileSettingsPasswordEmailAndLanguage() throws Exception {
        View page = open("eva@example.com", 4);
        Host.waitUntil(() -> text(page, R.id.email_address).equals("eva@example.com"));
        RadioGroup units = (RadioGroup) page.findViewById(R.id.unit_group);
        // Checking the second radio button selects miles, saved as the unit mile.
        units.check(units.getChildAt(1).getId());
        ((CheckBox) page.findViewById(R.id.guests_show)).setChecked(false);
        Dialog before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.save_action));
        confirm(before);
        assertEquals("mile", included("profile_setting").getAttributes().getUnit());
        assertFalse(included("profile_setting").getAttributes().isShow_profile());

        before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.change_password));
        Dialog form = dialogAfter(before);
        ((EditText) form.findViewById(R.id.old_password)).setText("secret123");
        ((EditText) form.findViewById(R.id.new_password)).setText("secret456");
        ((EditText) form.findViewById(R.id.repeat_password)).setText("secret456");
        click(form.findViewById(R.id.ok_button));
        // The change-password form is the latest dialog, so the confirmation that follows is found
        // against it.
        confirm(form);
        // Logging in with the new password returns this account's id, 61, which shows the change
        // reached the server.
        assertEquals("61", APIConnect.getInstance().loginUser("eva@example.com", "secret456", null).toBlocking().first().getData().getId());
        APIConnect.getInstance().changePassword("secret123", "secret123", "secret456").toBlocking().first();

        before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.change_email));
        form = dialogAfter(before);
        ((EditText) form.findViewById(R.id.old_password)).setText("wrong");
        ((EditText) form.findViewById(R.id.new_email)).setText("eva.lis@example.com");
        click(form.findViewById(R.id.ok_button));
        // A wrong password gives an error dialog whose message contains is invalid.
        Dialog error = dialogAfter(form);
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().contains("is invalid"));
        // The error dialog becomes the reference, so the next form is recognised as newer than it.
        before = error;
        click(page.findViewById(R.id.change_email));
        form = dialogAfter(before);
        ((EditText) form.findViewById(R.id.old_password)).setText("secret123");
        ((EditText) form.findViewById(R.id.new_email)).setText("eva.lis@example.com");
        click(form.findViewById(R.id.ok_button));
        confirm(form);
        assertEquals("eva.lis@example.com", APIConnect.getInstance().getUser().toBlocking().first().getData().getAttributes().getEmail());
        // Puts the earlier address back through the API, using the same pair of values the form
        // sends.
        APIConnect.getInstance().changeEmailAddress("eva@example.com", "secret123").toBlocking().first();

        before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.change_language));
        ((AlertDialog) dialogAfter(before)).getListView().performItemClick(null, 0, 0);
        assertEquals("pl", main.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Dane główne", main.getString(R.string.menu_countries));
        // The settings page's own labels, written in its layout, are Polish too.
        View polish = open("eva@example.com", 4);
        // The page comes from the second open, which also replaced main.
        assertEquals("Zmień język aplikacji", text(polish, R.id.change_language));
        assertEquals("Usuń konto", text(polish, R.id.remove_account));
    }

    @Test
    public void settingsShowForAUserWhoNeverChangedThem() throws Exception {
        View page = open("bob@example.com", 4);
        Host.waitUntil(() -> text(page, R.id.email_address).equals("bob@example.com"));
        // An account with no saved settings still shows this box checked.
        assertTrue(((CheckBox) page.findViewById(R.id.guests_show)).isChecked());
    }

    @Test
    public void accountSleepsWakesAndIsRemoved() throws Exception {
        View page = open("ola@example.com", 4);
        Host.waitUntil(() -> text(page, R.id.email_address).equals("ola@example.com"));
        Dialog before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.sleep_account));
        confirm(before);
        // The sleep request is asynchronous, so the server's slept flag is polled.
        Host.waitUntil(() -> APIConnect.getInstance().getUser().toBlocking().first().getData().getAttributes().isSlept());

        // Suspending recreates the main screen; the settings opened again offer waking up.
        View again = open("ola@example.com", 4);
        // A sleeping account's button is labelled wake_up_account instead.
        Host.waitUntil(() -> text(again, R.id.sleep_account).equals(main.getString(R.string.wake_up_account)));
        click(again.findViewById(R.id.sleep_account));
        // Waking needs no confirmation: one tap sets the label back and clears slept on the
        // server.
        Host.waitUntil(() -> text(again, R.id.sleep_account).equals(main.getString(R.string.sleep_account)));
        assertFalse(APIConnect.getInstance().getUser().toBlocking().first().getData().getAttributes().isSlept());

        before = ShadowDialog.getLatestDialog();
        click(again.findViewById(R.id.remove_account));
        confirm(before);
        Host.waitUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so every poll looks at the
            // next started activity until LoginActivity appears.
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        // onErrorReturn turns the failed login into null, so the removal is checked with an
        // assertion instead of an exception.
        assertTrue(APIConnect.getInstance().loginUser("ola@example.com", "secret123", null).onErrorReturn(e -> null).toBlocking().first() == null);
    }

    @Test
    public void mailSettingsAreSaved() throws Exception {
        View page = open("eva@example.com", 5);
        CheckBox chats = (CheckBox) page.findViewById(R.id.new_chat_mail);
        // Waiting for smile_mail to be checked shows that the saved settings have loaded before
        // chats is read as unchecked.
        Host.waitUntil(() -> ((CheckBox) page.findViewById(R.id.smile_mail)).isChecked());
        assertFalse(chats.isChecked());
        chats.setChecked(true);
        Dialog before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.save_button));
        confirm(before);
        // Checking the chats box is saved as chat_email_always true.
        assertTrue(included("profile_setting").getAttributes().isChat_email_always());
    }

    @Test
    public void facebookContactsAreListed() throws Exception {
        View page = open("eva@example.com", 6);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.sgls_list);
        Host.waitUntil(() -> list.getChildCount() == 1);
        // The contact's name is the first child view of its row.
        assertEquals("Zoe Facebook", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void facebookImportFillsMainDataAndUploadsThePhoto() throws Exception {
        View page = open("eva@example.com", 0);
        // Keeps the current photo URL, so the test can later detect that the import uploaded a new
        // one.
        String photo = included("user_photo").getAttributes().getOriginal_url();
        click(page.findViewById(R.id.facebook_import));
        Host.signInToFacebook(main);
        // The imported surname and city arrive asynchronously, so both are polled before the other
        // fields are checked.
        Host.waitUntil(() -> text(page, R.id.input_surname).equals("Wrona") && text(page, R.id.city_button).startsWith("Warszawa"));
        assertEquals("Maja", text(page, R.id.input_name));
        assertEquals("21.07.1991", text(page, R.id.birthday_date));
        Host.waitUntil(() -> !included("user_photo").getAttributes().getOriginal_url().equals(photo));
    }

    @Test
    public void facebookFriendsAreImportedAndListed() throws Exception {
        View page = open("anna@example.com", 6);
        click(page.findViewById(R.id.fb_contacts_import));
        Host.signInToFacebook(main);
        // matches() must cover the whole body, hence .* on both ends; each regex needs the id
        // before the name, and since . does not match line breaks the JSON has to be on one line.
        Host.waitUntil(() -> raw("facebook/friends.json").matches(".*1000101.*Bob Kowalski.*") && raw("facebook/friends.json").matches(".*1000102.*Tom Berg.*"));
        settle();
        // Takes the latest dialog as an AlertDialog and presses its positive button once the
        // requests have settled.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.sgls_list);
        Host.waitUntil(() -> Host.shows(list, "Bob Kowalski") && Host.shows(list, "Tom Berg"));
    }

    @Test
    public void facebookFriendsSyncedAfterLeavingTheTabShowNoError() throws Exception {
        View page = open("anna@example.com", 6);
        click(page.findViewById(R.id.fb_contacts_import));
        Host.signInToFacebook(main);
        // One task at a time, up to the one that sends the friends, so that no answer is handled yet.
        for (long end = System.currentTimeMillis() + 30000; main.mProgressBar.getVisibility() != View.VISIBLE; ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        Host.waitUntil(() -> main.mProgressBar.getVisibility() == View.GONE);
        // Once the progress bar is hidden, no AlertDialog may be showing, as the test name
        // requires.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
