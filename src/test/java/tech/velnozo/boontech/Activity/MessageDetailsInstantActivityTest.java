/*
 * Robolectric tests run the instant-chat screen against a stub server. Each test inserts users,
 * projects and bids as store rows, signs a user in, builds activities and uses waitFor to poll
 * until the asynchronous loads reach the views. The first test follows one conversation across
 * three screens and two users. It then delivers a MESSAGE push to the chat that is still open and
 * expects the chat to reload without posting a notification. The second test expects the input
 * check to stop an empty send. setUp starts the server before each test, and zoneBack undoes the
 * time zone that the first test changes.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.velnozo.boontech.TestSupport.newUser;
import static tech.velnozo.boontech.TestSupport.nextStarted;
import static tech.velnozo.boontech.TestSupport.row;
import static tech.velnozo.boontech.TestSupport.signedInAs;
import static tech.velnozo.boontech.TestSupport.waitFor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.Service.MyFirebaseMessagingServiceTest;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.Store;
import tech.velnozo.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailsInstantActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void zoneBack() {
        // Passing null makes the JVM fall back to its original default zone, so the Kolkata zone
        // does not leak into later tests that run in the same JVM.
        TimeZone.setDefault(null);
    }

    private static MessageDetailsInstantActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume with the given intent before
        // the loads begin.
        MessageDetailsInstantActivity chat = Robolectric.buildActivity(MessageDetailsInstantActivity.class, intent).setup().get();
        // A load ends either with the empty-state view shown or with at least one row. Waiting for
        // either lets callers open a brand-new conversation or an existing one.
        waitFor(() -> chat.findViewById(R.id.noContent).getVisibility() == View.VISIBLE || rows(chat) > 0);
        return chat;
    }

    private static int rows(MessageDetailsInstantActivity chat) {
        ListView list = chat.findViewById(R.id.listMessageDetails);
        // Before the first load finishes the list has no adapter, and that counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void send(MessageDetailsInstantActivity chat, String text) {
        // The count is taken before sending so the wait below looks for exactly one new row, for
        // example 0 then 1, and not just any row.
        int before = rows(chat);
        ((EditText) chat.findViewById(R.id.inputMessage)).setText(text);
        chat.findViewById(R.id.send).performClick();
        waitFor(() -> rows(chat) == before + 1);
    }

    /** The bubble of a row: the own one (right) or the other party's (left), with its text. */
    private static String bubble(MessageDetailsInstantActivity chat, int position) {
        ListView list = chat.findViewById(R.id.listMessageDetails);
        // A fresh row view is built from the adapter, so this works without the list having laid
        // out children.
        View row = list.getAdapter().getView(position, null, list);
        // Every row carries both the own and the other layout. The visibility of LayoutOwn decides
        // which of the two text views is read.
        boolean own = row.findViewById(R.id.LayoutOwn).getVisibility() == View.VISIBLE;
        return (own ? "own: " : "other: ")
                + ((TextView) row.findViewById(own ? R.id.messageOwn : R.id.messageOther)).getText();
    }

    @Test
    public void theEmployerMessagesABidderWhoAnswersAndHerOpenConversationShowsItAfterAPush() {
        // The zone is set before any activity formats a time, so the screen and the
        // SimpleDateFormat in the assertion below both use Asia/Kolkata.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        String emma = newUser("Emma", "100");
        String frank = newUser("Frank", "0");
        String project = row("projects", "project_master_id", "user_id", emma, "project_name", "Shop logo",
                "project_description", "A logo for my shop", "category_id", "1", "sub_category_id", "2", "other_sub_cat", "",
                "skills", "", "completed_online", "1", "budget_type", "1", "budget_id", "1", "budget_range_from", "100",
                "budget_range_to", "500", "is_sealed", "0", "is_featured", "0", "is_urgent", "0", "status", "1",
                "post_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "exp_date", "",
                "document_file", "", "document_name", "", "freelancer_id", "", "project_day", "", "project_amount", "");
        // The project gets exactly one bid, from Frank, so the bid list waited for below has one
        // row.
        row("bids", "bid_id", "project_id", project, "user_id", frank, "bid_amount", "200", "bid_time_days", "5",
                "bid_proposal", "I can do it", "status", "1", "is_sortlisted", "0", "note", "", "bid_attachment_name", "",
                "bid_attachment_file", "", "bid_date", Store.now());

        // Emma opens her project and messages the bidder from its bid list
        signedInAs(emma, "emma");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class,
                new Intent().putExtra("project_master_id", project)).setup().get();
        RecyclerView bids = details.findViewById(R.id.listviewBid);
        waitFor(() -> bids.getAdapter() != null && bids.getAdapter().getItemCount() == 1);
        // The RecyclerView is measured at 1080 wide and at most 1920 high, then laid out, so that
        // it creates its view holders; without layout, findViewHolderForAdapterPosition(0) has no
        // holder to return.
        bids.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        bids.layout(0, 0, 1080, bids.getMeasuredHeight());
        // The message button on Frank's bid starts the chat, and nextStarted hands back the intent
        // it started.
        bids.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.messageFree).performClick();
        MessageDetailsInstantActivity emmaChat = open(nextStarted(details));
        send(emmaChat, "Hello Frank, when can you start?");
        assertEquals("own: Hello Frank, when can you start?", bubble(emmaChat, 0));
        // message_date is stored in seconds since the epoch, which is why it is multiplied by 1000
        // before it is formatted.
        long sent = Long.parseLong(StubServer.store().where("messages", "from_user_id", emma).get(0).optString("message_date"));
        ListView thread = emmaChat.findViewById(R.id.listMessageDetails);
        assertEquals(new SimpleDateFormat("hh:mm aa").format(new Date(sent * 1000)),
                ((TextView) thread.getAdapter().getView(0, null, thread).findViewById(R.id.timeOwn)).getText().toString());
        // Sending also stores a notification for Frank, whose ref_id is the project.
        assertEquals(project, StubServer.store().where("notifications", "user_id", frank).get(0).optString("ref_id"));

        // Frank finds the conversation in Messages and answers
        signedInAs(frank, "frank");
        // In Frank's Messages list, row 0 is his conversation with Emma, titled with the project
        // name.
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView conversations = messages.findViewById(R.id.listmessage);
        waitFor(() -> conversations.getAdapter() != null);
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("Shop logo", ((TextView) row.findViewById(R.id.projectName)).getText().toString());
        row.findViewById(R.id.msgDet).performClick();
        MessageDetailsInstantActivity frankChat = open(nextStarted(messages));
        // From Frank's side, Emma's message shows as the other party's bubble.
        assertEquals("other: Hello Frank, when can you start?", bubble(frankChat, 0));
        send(frankChat, "Hi Emma, on Monday.");

        // the MESSAGE push reaches Emma while her conversation is open: it reloads, no notification
        signedInAs(emma, "emma");
        // This is the id of Frank's stored reply, carried in the push payload together with both
        // user ids and the project.
        String messageId = StubServer.store().where("messages", "from_user_id", frank).get(0).optString("message_id");
        MyFirebaseMessagingServiceTest.push(MessageDetailsInstantActivity.class, "type", "MESSAGE", "title", "frank",
                "message", "Hi Emma, on Monday.", "date", "10:00 AM", "from_id", frank, "to_id", emma,
                "message_id", messageId, "project_id", project);
        // The reload takes Emma's open chat from one row to two.
        waitFor(() -> rows(emmaChat) == 2);
        assertEquals("other: Hi Emma, on Monday.", bubble(emmaChat, 1));
        NotificationManager nm = (NotificationManager) emmaChat.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow NotificationManager records every notification posted, so an empty
        // list means the push only refreshed the open screen.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        String fiona = newUser("Fiona", "0");
        signedInAs(fiona, "fiona");
        // to_id is a fresh user, and project_id and bid_id are "0". open returns once the empty
        // state shows, because no messages exist yet.
        MessageDetailsInstantActivity chat = open(new Intent().putExtra("to_id", newUser("Frank", "0"))
                .putExtra("project_id", "0").putExtra("bid_id", "0"));
        // The input is still empty at this point.
        chat.findViewById(R.id.send).performClick();
        assertEquals("Message is required", String.valueOf(((EditText) chat.findViewById(R.id.inputMessage)).getError()));
        // The refused send left no message row in the store.
        assertTrue(StubServer.store().where("messages", "from_user_id", fiona).isEmpty());
    }
}
