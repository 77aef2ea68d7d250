package org.dorveto.chat;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.elirex.fayeclient.FayeClient;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.chat.ChatDetailsFragment;
import org.dorveto.fragment.profile.MainProfileFragment;
import org.dorveto.model.Data;
import org.dorveto.stubs.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.Period;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area I: the chat list (drawer: Chats) with its chats and waiting tabs, and a chat. Anna chats with Bob; Ula waits. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Set by openChats before each test; the group-chat test calls openChats again, which replaces
     * it.
     */
    private MainActivity main;

    @Before
    public void openChats() throws Exception {
        Host.start();
        Host.logIn("anna@example.com");
        main = Host.openMain();
        // main.chats is compared by identity in the read test, so it must be loaded before the
        // list is opened.
        Host.waitUntil(() -> main.chats != null);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        Host.waitUntil(() -> Host.shows(main.findViewById(R.id.drawer_menu_list), main.getString(R.string.menu_chats)));
        Host.tap(main.findViewById(R.id.drawer_menu_list), main.getString(R.string.menu_chats));
        // The tab's list and its adapter appear asynchronously, and chats() is null until they do;
        // scrollTo needs a non-empty adapter.
        Host.waitUntil(() -> page() != null && chats() != null && chats().getAdapter() != null && chats().getAdapter().getItemCount() > 0);
        Host.scrollTo(chats(), "Bob"); // chats made by earlier tests come first
    }

    /**
     * Searches only the current tab's page, so after a tab switch it finds that tab's list, or
     * null.
     */
    private RecyclerView chats() {
        return (RecyclerView) page().findViewById(R.id.group_recyclerview);
    }

    /** Leaves the chat (its live connection closes) and lets the clicks' debounce end. */
    @After
    public void leave() throws Exception {
        // Runs only when a test left the chat open. The wait confirms that the subscription to
        // conversation 991 is gone, so the next test's subscriber checks start without it.
        if (shown() instanceof ChatDetailsFragment) {
            main.onBackPressed();
            Host.waitUntil(() -> !Host.start().faye().hasSubscriber("/conversation-991"));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the tab shown. */
    private View page() {
        // The pager is absent when a chat fills the container; the whole window is searched then.
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        return pager == null ? main.getWindow().getDecorView()
                : ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Waits for the last message to be drawn, not only for the fragment, so callers can use the
     * messages and input at once.
     */
    private View openChatWithBob() throws Exception {
        Host.tap(page(), "Bob");
        Host.waitUntil(() -> shown() instanceof ChatDetailsFragment && Host.shows(shown().getView(), "See you on Saturday!"));
        return shown().getView();
    }

    /**
     * The text goes in first because the button sends what the input holds when clicked.
     */
    private void send(View chat, String text) {
        ((EditText) chat.findViewById(R.id.input_name)).setText(text);
        chat.findViewById(R.id.add_comment).performClick();
    }

    /**
     * Looks up the same id that markAsUnread is given; returns null when the list lacks it.
     */
    private Data chatNotification() {
        for (Data n : APIConnect.getInstance().getProfileNotifications("chats").toBlocking().first().getData()) {
            if (n.getId().equals("753")) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void openingChatShowsItsMessagesAndMarksItRead() throws Exception {
        // A reload replaces main.chats with another object, so the != check below shows that a
        // reload has come after the mark.
        Object before = main.chats;
        Host.waitUntil(() -> { // unread, whatever ran before, once this screen's client has subscribed and reloaded
            APIConnect.getInstance().markAsUnread(new String[]{"753"}).toBlocking().first();
            // Gives the push time to cause the reload before main.chats is read; the block repeats
            // until one has.
            Thread.sleep(200);
            return main.chats != before;
        });
        View chat = openChatWithBob();
        assertTrue(Host.shows(chat, "Shall we walk on Saturday?"));
        Host.waitUntil(() -> chatNotification().getAttributes().isSeen());
        // The push reloads the counters; back on the list the chat's row is no longer unread.
        Host.waitUntil(() -> main.chats.getData().get(0).getAttributes().isSeen());
        main.onBackPressed();
        Host.waitUntil(() -> Host.shows(page(), "Bob"));
        RecyclerView list = (RecyclerView) page().findViewById(R.id.group_recyclerview);
        // Only rows currently laid out are checked; if no visible row matches, nothing is
        // asserted.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.shows(list.getChildAt(i), "Bob")) {
                assertEquals(Color.parseColor("#f8f4f0"), ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
            }
        }
    }

    @Test
    public void nameFilterNarrowsTheList() throws Exception {
        ((EditText) page().findViewById(R.id.search_text)).setText("xyz");
        // "xyz" matches no name, so the row must disappear; "BO" then shows that matching ignores
        // case.
        Host.waitUntil(() -> !Host.shows(page(), "Bob"));
        ((EditText) page().findViewById(R.id.search_text)).setText("BO");
        Host.waitUntil(() -> Host.shows(page(), "Bob"));
    }

    @Test
    public void waitingTabOpensTheSendersProfile() throws Exception {
        // This row belongs only to the waiting tab, so it must not show before the switch.
        assertFalse(Host.shows(page(), "Ula"));
        Host.tap(main.findViewById(R.id.tabs), main.getString(R.string.chats_waiting));
        Host.waitUntil(() -> Host.shows(page(), "Ula"));
        // After recreation the waiting tab must still be the one selected and shown.
        Host.recreateShown(main);
        Host.waitUntil(() -> Host.shows(page(), "Ula"));
        Host.tap(page(), "Ula");
        Host.waitUntil(() -> shown() instanceof MainProfileFragment);
        // sglID is private, so it is read by reflection to learn which user the profile opened
        // for.
        Field user = MainProfileFragment.class.getDeclaredField("sglID");
        user.setAccessible(true);
        assertEquals("91", user.get(shown()));
    }

    @Test
    public void sentMessageShowsInTheChat() throws Exception {
        View chat = openChatWithBob();
        send(chat, "Bring a raincoat");
        Host.waitUntil(() -> Host.shows(chat.findViewById(R.id.comments_recycler_view), "Bring a raincoat"));
        // A sent message clears the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.input_name)).getText().toString());
    }

    @Test
    public void recreatedChatShowsItsMessages() throws Exception {
        openChatWithBob();
        Fragment again = Host.recreateShown(main);
        Host.waitUntil(() -> Host.shows(again.getView(), "See you on Saturday!"));
        // Back would not remove it (it is not in the back stack): it is removed once connected.
        Field client = ChatDetailsFragment.class.getDeclaredField("mClient");
        client.setAccessible(true);
        Host.waitUntil(() -> ((FayeClient) client.get(again)).isConnectedServer());
        // commitNow runs the removal and the fragment's teardown before the subscription wait.
        main.getSupportFragmentManager().beginTransaction().remove(again).commitNow();
        Host.waitUntil(() -> !Host.start().faye().hasSubscriber("/conversation-991"));
    }

    @Test
    public void leavingBeforeTheLoadStopsTheRedrawLoopAndTheThread() throws Exception {
        Host.tap(page(), "Bob");
        // Runs the transaction without idling the main looper, so shown() is the new chat before
        // its load is handled.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment chat = shown();
        for (int i = 0; !Host.start().faye().hasSubscriber("/conversation-991"); i++) { // the main looper not run
            // Gives up after 1500 polls of 20 ms, about 30 seconds.
            assertTrue(i < 1500);
            Thread.sleep(20);
        }
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        // At least 2 seconds must pass, so a redraw loop or thread started late would still be
        // caught.
        long end = System.currentTimeMillis() + 2000;
        Host.waitUntil(() -> System.currentTimeMillis() > end && !Host.start().faye().hasSubscriber("/conversation-991")
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("TerminateThread")));
        Field loop = ChatDetailsFragment.class.getDeclaredField("mTimeHandler");
        loop.setAccessible(true);
        // A null handler after leaving shows that the redraw loop was released.
        assertEquals(null, loop.get(chat));
    }

    @Test
    public void messageFromBobArrivesByPush() throws Exception {
        View chat = openChatWithBob();
        Host.waitUntil(() -> Host.start().faye().hasSubscriber("/conversation-991"));
        // nanoTime makes the text unique, so a message from an earlier run cannot satisfy the
        // wait.
        String text = "Pushed " + System.nanoTime();
        // The message is sent as the other member through the API. Logging back in keeps the app's
        // later requests on the first account.
        Host.logIn("bob@example.com");
        APIConnect.getInstance().sendMessageToConversation("991", text).toBlocking().first();
        Host.logIn("anna@example.com");
        Host.waitUntil(() -> Host.shows(chat.findViewById(R.id.comments_recycler_view), text));
    }

    @Test
    public void groupChatWhoseOthersRemovedTheirAccountsIsListed() throws Exception {
        // Kasia's accepted smile opens a chat with her; inviting her again makes it a group chat.
        APIConnect.getInstance().getMessagesFromConversation("743", null).toBlocking().first();
        APIConnect.getInstance().inviteToConversation("743", Collections.singletonList("31")).toBlocking().first();
        Host.logIn("kasia@example.com");
        APIConnect.getInstance().removeUser().toBlocking().first();
        // Logs back in as the first account and reopens the list, which must still include the
        // group chat.
        openChats();
        // At least three rows, because chats made by earlier tests are listed too.
        assertTrue(((RecyclerView) page().findViewById(R.id.group_recyclerview)).getAdapter().getItemCount() >= 3);
    }

    @Test
    public void invitingToOneToOneChatStartsGroupChat() throws Exception {
        View chat = openChatWithBob();
        chat.findViewById(R.id.add_to_conversation).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Rows read "name, age" in full years, so the label is computed and holds whenever the
        // test runs. It is one year less until the birthday has passed in the current year.
        String ula = "Ula, " + Period.between(LocalDate.of(1994, 3, 15), LocalDate.now()).getYears();
        Host.waitUntil(() -> Host.shows(dialog, ula));
        Host.tap(dialog, ula);
        Host.tap(dialog, main.getString(R.string.invite_to_chat));
        Host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Keeps the first multi conversation with three users; later matches are ignored.
        String group = null;
        for (Data c : APIConnect.getInstance().getUserConversations(null).toBlocking().first().getData()) {
            group = group == null && c.getAttributes().isMulti() && c.getRelationships().getUsers().getData().size() == 3 ? c.getId() : group;
        }
        assertTrue(group != null);
        String channel = "/conversation-" + group;
        Host.waitUntil(() -> Host.start().faye().hasSubscriber(channel));
        // The new group chat has no messages yet, so the empty text shows until one is sent.
        Host.waitUntil(() -> chat.findViewById(R.id.no_comments_text).getVisibility() == View.VISIBLE);
        send(chat, "Welcome, Ula");
        Host.waitUntil(() -> Host.shows(chat.findViewById(R.id.comments_recycler_view), "Welcome, Ula"));
        assertEquals(View.GONE, chat.findViewById(R.id.no_comments_text).getVisibility());
    }
}
