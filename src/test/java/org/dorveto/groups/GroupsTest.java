/*
 * Robolectric tests that drive the group, event and discussion screens of MainActivity and check
 * both what is shown and what the server then reports. Each test starts with open, or with
 * Host.start and logIn, because every view helper reads the main field that open sets. Waits poll
 * a condition while advancing the main looper 50 ms per poll. dialogWith remembers the dialog it
 * returned, so a later wait only accepts a newer dialog. Server state is read synchronously
 * through APIConnect with toBlocking().first().
 */
package org.dorveto.groups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.event.CreateEventFragment;
import org.dorveto.fragment.group.CreateGroupFragment;
import org.dorveto.fragment.group.DiscussionFragment;
import org.dorveto.fragment.group.MainGroupFragment;
import org.dorveto.model.Attributes;
import org.dorveto.model.Data;
import org.dorveto.model.test.RecipeAdapter;
import org.dorveto.stubs.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Set only by open; screen, tap, shown, drawer and posts all read it, so calling any of them
     * before open throws a NullPointerException.
     */
    private MainActivity main;
    /**
     * The dialog dialogWith returned last, kept so the next wait skips it even while it still
     * shows; it starts null, so the first wait in a test accepts any showing dialog that holds the
     * view.
     */
    private Dialog last;

    /**
     * With a null groupId the main screen is left as opened; otherwise the test navigates to the
     * group and blocks until its page is filled.
     */
    private void open(String email, String groupId) throws Exception {
        Host.start();
        Host.logIn(email);
        main = Host.openMain();
        if (groupId != null) {
            main.goToGroup(groupId);
            // A non-empty group name is the sign that the group's data has arrived, since the
            // fragment can be in the container before its fields are filled.
            waitFor(() -> screen() instanceof MainGroupFragment && text(main, R.id.group_name).length() > 0);
        }
    }

    /**
     * Returns null while the container holds no fragment, so instanceof checks on it are simply
     * false.
     */
    private Object screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(Object root, int id) {
        // The root must be a Dialog or an Activity, and the view must be a TextView or a subclass
        // such as EditText; anything else throws a ClassCastException.
        View v = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        // Both INVISIBLE and GONE count as not shown, as does a view missing from the current
        // layout.
        return main.findViewById(id) != null && main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Host.waitUntil, with the looper's clock let run so frames happen. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        Host.waitUntil(() -> {
            // Each poll lets 50 ms of looper time pass, running tasks posted to the main thread
            // and delayed ones falling due in that window, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** Expands Groups in the drawer and taps the item. */
    private void drawer(String item) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.drawer_menu_list);
        ((RecipeAdapter) list.getAdapter()).expandParent(2);
        // row lays the list out first, so the rows that appear after the parent expands exist as
        // child views.
        row(list, item).performClick();
    }

    /** A dialog newer than the last one waited for, holding the view. */
    private Dialog dialogWith(int id) throws Exception {
        // All four checks are needed: a dialog exists, it is not the one returned earlier, it is
        // showing, and it holds the view, so a wait passes over dialogs that lack the id.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != last
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        // Recording the result in last is what lets the next call wait for a different dialog.
        return last = ShadowDialog.getLatestDialog();
    }

    private static View row(Dialog dialog, String shown) throws Exception {
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // The dialog can be showing before its list gets an adapter, so the wait comes before the
        // lookup.
        waitFor(() -> list.getAdapter() != null);
        return row(list, shown);
    }

    /** The row of a list showing the text, once laid out as on a screen. */
    private static View row(RecyclerView list, String shown) {
        // Measuring and laying out at a fixed 800 by 3000 pixels makes the RecyclerView create
        // child views; only rows that fit within that height exist as children and can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), shown)) {
                return list.getChildAt(i);
            }
        }
        // Failing here, rather than returning null, points the failure at the missing row instead
        // of a later NullPointerException.
        throw new AssertionError("no row shows " + shown);
    }

    private static boolean has(View v, String shown) {
        // The match is on a prefix, so "Second" also finds a row reading "Second, edited"; the
        // view and each of its descendants are checked, and any match counts.
        boolean found = v instanceof TextView && ((TextView) v).getText().toString().startsWith(shown);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= has(((ViewGroup) v).getChildAt(i), shown);
        }
        return found;
    }

    private static Attributes group(String id) {
        return APIConnect.getInstance().getGroupByID(id).toBlocking().first().getData().getAttributes();
    }

    private static Attributes settings() {
        // Both this helper and banned below read group 801 only, and each call asks the server
        // again, so repeated assertions see fresh values.
        return APIConnect.getInstance().getGroupNotificationSettings("801").toBlocking().first().getData().getAttributes();
    }

    private static int banned() {
        return APIConnect.getInstance().getBannedGroupMembers("801").toBlocking().first().getData().size();
    }

    @Test
    public void myCityOpensHomeGroupPage() throws Exception {
        open("anna@example.com", null);
        drawer("My city");
        // The drawer item leads to the user's home group, reached here without a group id passed
        // to open.
        waitFor(() -> screen() instanceof MainGroupFragment && text(main, R.id.group_name).length() > 0);
        assertEquals("Warsaw Walkers", text(main, R.id.group_name));
        assertEquals("Weekend walks around Warsaw.", text(main, R.id.group_description));
        assertEquals("2", text(main, R.id.participants_count));
        // The signed-in user must see the manager controls and no join button on this group.
        assertTrue(shown(R.id.group_manager) && !shown(R.id.group_join));
        Host.recreateShown(main);
        // After recreation the page has to load its data again, so the test waits for the name
        // rather than reading it at once.
        waitFor(() -> text(main, R.id.group_name).equals("Warsaw Walkers"));
        tap(R.id.create_event);
        waitFor(() -> screen() instanceof CreateEventFragment);
        // Opening event creation from the group must preselect that group; setAccessible lets the
        // test read groupIDs whatever its access.
        Field groups = CreateEventFragment.class.getDeclaredField("groupIDs");
        groups.setAccessible(true);
        // The object returned by recreateShown is passed to Field.get, so it must be a
        // CreateEventFragment, and the preselection must survive recreation.
        assertArrayEquals(new String[]{"801"}, (String[]) groups.get(Host.recreateShown(main)));
    }

    @Test
    public void memberLeavesJoinsAndChangesSettings() throws Exception {
        open("bob@example.com", "801");
        tap(R.id.leave_group);
        waitFor(() -> shown(R.id.group_join) && !shown(R.id.leave_group));
        // After leaving, the member count on the button drops to one.
        assertEquals("Members (1)", text(main, R.id.participants_button));
        tap(R.id.group_join);
        // The join dialog is recognised by its mail-frequency radio group; radio index 0 is saved
        // as "never", as the assertion below shows.
        Dialog join = dialogWith(R.id.mails_radiogroup);
        ((RadioButton) ((RadioGroup) join.findViewById(R.id.mails_radiogroup)).getChildAt(0)).setChecked(true);
        ((CheckBox) join.findViewById(R.id.new_users_check)).setChecked(true);
        join.findViewById(R.id.save_button).performClick();
        // The leave button coming back shows the join finished on screen before the server
        // settings are checked.
        waitFor(() -> !join.isShowing() && shown(R.id.leave_group));
        assertEquals("never", settings().getEmail_frequency());
        assertTrue(settings().getNew_users());

        tap(R.id.notifications_settings);
        Dialog dialog = dialogWith(R.id.mails_radiogroup);
        RadioGroup mails = (RadioGroup) dialog.findViewById(R.id.mails_radiogroup);
        // The settings dialog opens with the value saved at join time; choosing index 2 then saves
        // "weekly".
        assertTrue(((RadioButton) mails.getChildAt(0)).isChecked());
        ((RadioButton) mails.getChildAt(2)).setChecked(true);
        dialog.findViewById(R.id.save_button).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("weekly", settings().getEmail_frequency());
    }

    @Test
    public void moderatorBansUnbansAndAssignsEvent() throws Exception {
        open("anna@example.com", "801");
        tap(R.id.participants_button);
        // Bans Bob from the member list dialog.
        row(dialogWith(R.id.recycler_view), "Bob").findViewById(R.id.ban_button).performClick();
        // The count is read from the server, and the banned label must also appear on the page.
        waitFor(() -> banned() == 1 && shown(R.id.banned_participants));
        assertEquals("Banned: 1", text(main, R.id.banned_participants));
        tap(R.id.banned_participants);
        // In the banned-members dialog the same button reads "Unban".
        TextView unban = (TextView) row(dialogWith(R.id.recycler_view), "Bob").findViewById(R.id.ban_button);
        assertEquals("Unban", unban.getText().toString());
        unban.performClick();
        waitFor(() -> banned() == 0);

        tap(R.id.assign_event);
        row(dialogWith(R.id.recycler_view), "Old Town walk").performClick();
        RecyclerView events = (RecyclerView) main.findViewById(R.id.group_events_recycler_view);
        // Picking an event from the assign dialog must leave exactly one event in the group's list
        // and show its label.
        waitFor(() -> events.getAdapter() != null && events.getAdapter().getItemCount() == 1 && shown(R.id.events_text));
    }

    @Test
    public void twoMembersBannedAtOnceLeaveTheList() throws Exception {
        Host.start();
        Host.logIn("carol@example.com");
        // Carol joins before Anna logs in, so the member list holds both Bob and Carol to ban.
        APIConnect.getInstance().joinToGroup("801", "never", false, false).toBlocking().first();
        open("anna@example.com", "801");
        tap(R.id.participants_button);
        Dialog members = dialogWith(R.id.recycler_view);
        RecyclerView list = (RecyclerView) members.findViewById(R.id.recycler_view);
        // The first ban; the second follows on the list object kept from this dialog.
        row(members, "Bob").findViewById(R.id.ban_button).performClick();
        Thread.sleep(500); // its answer waits on the main looper
        Host.start(); // ButterKnife takes the next tap at once
        row(list, "Carol").findViewById(R.id.ban_button).performClick();
        // Both bans must reach the server and both rows must leave the list, which then holds one
        // row.
        waitFor(() -> banned() == 2 && list.getAdapter().getItemCount() == 1);
        // Undoes both bans and then Carol's membership, putting group 801 back as it was before
        // the test.
        for (Data member : APIConnect.getInstance().getBannedGroupMembers("801").toBlocking().first().getData()) {
            APIConnect.getInstance().unbanMemberGroup(member.getId()).toBlocking().first();
        }
        // leaveGroup acts for the signed-in user, and Anna was the last to log in, so Carol logs
        // in again first.
        Host.logIn("carol@example.com");
        APIConnect.getInstance().leaveGroup("801").toBlocking().first();
    }

    @Test
    public void invitedFriendIsListedAsWaiting() throws Exception {
        open("anna@example.com", "802");
        tap(R.id.invite_to_group);
        // The invite dialog is recognised by its OK button.
        Dialog invite = dialogWith(R.id.ok_button);
        row(invite, "Kasia").performClick();
        invite.findViewById(R.id.ok_button).performClick();
        // The result shows as an alert whose title, read through the support alertTitle id, must
        // be "Success".
        assertEquals("Success", text(dialogWith(android.R.id.message), R.id.alertTitle));
        ((MainGroupFragment) screen()).fillFields();
        waitFor(() -> shown(R.id.waiting_participants));
        assertEquals("Waiting for acceptance: 1", text(main, R.id.waiting_participants));
        tap(R.id.waiting_participants);
        row(dialogWith(R.id.recycler_view), "Kasia");
    }

    @Test
    public void createdGroupWithPhotoOpens() throws Exception {
        open("anna@example.com", null);
        drawer("Create group");
        waitFor(() -> screen() instanceof CreateGroupFragment);
        tap(R.id.main_image);
        ((AlertDialog) dialogWith(R.id.select_dialog_listview)).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = File.createTempFile("group", ".png");
        new FileOutputStream(image).write(new byte[]{1, 2, 3});
        // A three-byte temp file is handed back as the picked image through its file Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The upload is taken as finished once the progress bar is hidden.
        waitFor(() -> !shown(R.id.percentage_progress_bar));

        ((EditText) main.findViewById(R.id.group_name)).setText("Gdansk Sailors");
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.group_type_radiogroup)).getChildAt(0)).setChecked(true);
        tap(R.id.create_group);
        // The confirmation dialog is the one with a positive button; pressing it leads to the new
        // group's page.
        Dialog created = dialogWith(android.R.id.button1);
        assertEquals("Group created", text(created, R.id.alertTitle));
        created.findViewById(android.R.id.button1).performClick();
        waitFor(() -> screen() instanceof MainGroupFragment && text(main, R.id.group_name).equals("Gdansk Sailors"));
        assertTrue(shown(R.id.group_manager));
    }

    @Test
    public void editedGroupShowsNewName() throws Exception {
        open("anna@example.com", "802");
        tap(R.id.edit_group);
        waitFor(() -> screen() instanceof CreateGroupFragment);
        ((EditText) main.findViewById(R.id.group_name)).setText("Krakow Riders");
        tap(R.id.create_group);
        waitFor(() -> screen() instanceof MainGroupFragment && text(main, R.id.group_name).equals("Krakow Riders"));
        // Editing only the name leaves the access type at "moderated" on the server.
        assertEquals("moderated", group("802").getAccess_type());
    }

    @Test
    public void closedGroupCanBeReopened() throws Exception {
        open("anna@example.com", "802");
        tap(R.id.edit_group);
        waitFor(() -> screen() instanceof CreateGroupFragment);
        tap(R.id.close_group);
        // One tap closes the group: the button flips to "Reopen group" and the server marks it
        // deleted; the next tap reverses both.
        waitFor(() -> text(main, R.id.close_group).equals("Reopen group") && group("802").isDeleted());
        tap(R.id.close_group);
        waitFor(() -> text(main, R.id.close_group).equals("Close group") && !group("802").isDeleted());
    }

    @Test
    public void discussionsCreatePostEditDeleteAndMail() throws Exception {
        open("anna@example.com", "801");
        tap(R.id.create_discuss);
        Dialog create = dialogWith(R.id.input_topic);
        ((EditText) create.findViewById(R.id.input_topic)).setText("Autumn walks");
        ((EditText) create.findViewById(R.id.input_body)).setText("Who is in?");
        create.findViewById(R.id.send_post).performClick();
        // Confirms the alert shown after posting, which leads to the new discussion.
        dialogWith(android.R.id.button1).findViewById(android.R.id.button1).performClick();
        waitFor(() -> screen() instanceof DiscussionFragment && text(main, R.id.discuss_name).equals("Autumn walks"));

        main.goToGroup("801");
        waitFor(() -> screen() instanceof MainGroupFragment && text(main, R.id.group_name).length() > 0);
        tap(R.id.discussions_button);
        // Opens the existing "Sunday route" discussion from the discussions dialog.
        row(dialogWith(R.id.recycler_view), "Sunday route").performClick();
        waitFor(() -> screen() instanceof DiscussionFragment && text(main, R.id.discuss_name).equals("Sunday route"));
        Host.recreateShown(main);
        waitFor(() -> text(main, R.id.discuss_name).equals("Sunday route"));
        RecyclerView posts = (RecyclerView) main.findViewById(R.id.discuss_recycler_view);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1);
        // The post starting with "Palace" shows no edit controls to this user.
        assertEquals(View.GONE, row(posts, "Palace").findViewById(R.id.edit_layout).getVisibility());
        ((EditText) main.findViewById(R.id.input_name)).setText("See you there");
        tap(R.id.add_post);
        waitFor(() -> posts.getAdapter().getItemCount() == 2);
        row(posts, "See you there").findViewById(R.id.edit_comment).performClick();
        Dialog edit = dialogWith(R.id.send_post);
        ((EditText) edit.findViewById(R.id.input_name)).setText("See you at ten");
        edit.findViewById(R.id.send_post).performClick();
        waitFor(() -> !edit.isShowing());
        // The server list holds the new post at index 1, after the existing one.
        assertEquals("See you at ten", APIConnect.getInstance().getGroupPostsDiscussion("831").toBlocking().first().getData().get(1).getAttributes().getContent());
        row(posts, "See you at ten").findViewById(R.id.delete_comment).performClick();
        // Deletion must shrink both the shown list and the server list back to one post.
        waitFor(() -> posts.getAdapter().getItemCount() == 1
                && APIConnect.getInstance().getGroupPostsDiscussion("831").toBlocking().first().getData().size() == 1);

        tap(R.id.discuss_response_notification);
        // Tapping the notification toggle must set send_mail for this member on the server.
        waitFor(() -> APIConnect.getInstance().getDiscussionMember("831").toBlocking().first().getData().getAttributes().getSend_mail());
    }

    /** The discussion's post list once it shows the count of posts. */
    private RecyclerView posts(String discussion, int count) throws Exception {
        main.showFragment(DiscussionFragment.newInstance(discussion));
        // The view is looked up again on each poll because the fragment's layout may not exist
        // when the wait starts.
        waitFor(() -> main.findViewById(R.id.discuss_recycler_view) != null && ((RecyclerView) main.findViewById(R.id.discuss_recycler_view)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.discuss_recycler_view)).getAdapter().getItemCount() == count);
        return (RecyclerView) main.findViewById(R.id.discuss_recycler_view);
    }

    @Test
    public void editAndDeleteReachTheTappedPostWhenItsRowIsReused() throws Exception {
        open("anna@example.com", null);
        String topic = APIConnect.getInstance().createNewDiscussion("801", "Rows", "First", false).toBlocking().first().getData().getId();
        APIConnect.getInstance().createPostInDiscussion(topic, "Second").toBlocking().first();
        RecyclerView posts = posts(topic, 2);
        // Each answer comes after the tapped row was bound to the other post, as when the list scrolls.
        int first = posts.getChildAdapterPosition(row(posts, "First"));
        RecyclerView.ViewHolder second = posts.getChildViewHolder(row(posts, "Second"));
        second.itemView.findViewById(R.id.edit_comment).performClick();
        Dialog edit = dialogWith(R.id.send_post);
        ((EditText) edit.findViewById(R.id.input_name)).setText("Second, edited");
        edit.findViewById(R.id.send_post).performClick();
        // Binding the edited row to the first post before the edit's answer arrives; the edit must
        // still land on "Second", which is then found as "Second, edited".
        posts.getAdapter().bindViewHolder(second, first);
        waitFor(() -> !edit.isShowing());
        int edited = posts.getChildAdapterPosition(row(posts, "Second, edited"));
        RecyclerView.ViewHolder firstRow = posts.getChildViewHolder(row(posts, "First"));
        firstRow.itemView.findViewById(R.id.delete_comment).performClick();
        // The deleted row is rebound to the edited post before the answer arrives; the single
        // remaining post must be "Second, edited", so the delete reached "First".
        posts.getAdapter().bindViewHolder(firstRow, edited);
        waitFor(() -> posts.getAdapter().getItemCount() == 1);
        row(posts, "Second, edited");
    }

    @Test
    public void rowsReusedForRemovedAuthorShowNoOtherAuthor() throws Exception {
        Host.start();
        // Jan starts a topic in the walkers' group, leaves it and removes his account.
        Host.logIn("jan@example.com");
        APIConnect.getInstance().joinToGroup("801", "never", false, false).toBlocking().first();
        String topic = APIConnect.getInstance().createNewDiscussion("801", "Jan's topic", "Hello", false).toBlocking().first().getData().getId();
        APIConnect.getInstance().leaveGroup("801").toBlocking().first();
        APIConnect.getInstance().removeUser().toBlocking().first();
        open("anna@example.com", "801");
        tap(R.id.discussions_button);
        Dialog dialog = dialogWith(R.id.recycler_view);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // Bob's row is bound to Jan's topic, as when the list scrolls.
        RecyclerView.ViewHolder bobs = list.getChildViewHolder(row(dialog, "Sunday route"));
        // Jan's topic has no author left, so Bob's reused row must not keep Bob's place text.
        list.getAdapter().bindViewHolder(bobs, list.getChildAdapterPosition(row(list, "Jan's topic")));
        assertEquals("", ((TextView) bobs.itemView.findViewById(R.id.sgl_place)).getText().toString());
        // Tapping the avatar of a removed author must leave the dialog open instead of moving on.
        bobs.itemView.findViewById(R.id.user_avatar).performClick();
        assertTrue(dialog.isShowing());

        APIConnect.getInstance().createPostInDiscussion(topic, "Welcome back").toBlocking().first();
        RecyclerView posts = posts(topic, 2);
        RecyclerView.ViewHolder annas = posts.getChildViewHolder(row(posts, "Welcome back"));
        posts.getAdapter().bindViewHolder(annas, posts.getChildAdapterPosition(row(posts, "Hello")));
        // Anna's row rebound to Jan's post must show the account-removed text instead of Anna's
        // nickname.
        assertEquals(main.getString(R.string.account_removed), ((TextView) annas.itemView.findViewById(R.id.nick_name)).getText().toString());
    }
}
