/*
 * Exercises the push path in-process. push fakes the foreground task through the shadowed
 * ActivityManager and feeds a data message to the messaging service. It then runs the
 * NotificationUpdateService that the messaging service asked to start, using that same intent. The
 * first test seeds an unread message and notifications on the stub server, then checks that the
 * open projects screen shows both counts and that the posted notification opens
 * NotificationActivity. The second test sends another type with no screen open and checks that the
 * posted notification has no tap action.
 */
package tech.velnozo.boontech.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tech.velnozo.boontech.TestSupport.newUser;
import static tech.velnozo.boontech.TestSupport.row;
import static tech.velnozo.boontech.TestSupport.signedInAs;
import static tech.velnozo.boontech.TestSupport.waitFor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.velnozo.boontech.Activity.MyProjectsActivity;
import tech.velnozo.boontech.Activity.NotificationActivity;
import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Hands a push (data key, value, ...) to the app's messaging service while the given screen is
     * in front (null: the app has no task), then runs the service it starts (NotificationUpdateService).
     */
    public static void push(Class<? extends Activity> foreground, String... keyValues) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only the top activity is set; with no foreground the task list is left empty rather than
        // holding a task with no top.
        task.topActivity = foreground == null ? null : new ComponentName(app, foreground);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
                foreground == null ? Collections.emptyList() : Collections.singletonList(task));
        Map<String, String> data = new HashMap<>();
        // Arguments are read in key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        // onMessageReceived runs on the calling thread and sleeps 5 x 500 ms there (Thread.sleep)
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("fcm", data));
        // Takes the intent the messaging service started and removes it from Robolectric's queue,
        // so the next push reads its own.
        Intent started = shadowOf(app).getNextStartedService();
        // Runs onStartCommand on this thread with flags 0 and start id 1.
        Robolectric.buildService(NotificationUpdateService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aPushShowsTheUnreadCountsOnMyProjectsBadgesAndPostsANotification() {
        String me = newUser("Emma", "100");
        String other = newUser("Frank", "0");
        // One unread message to me, so the message badge should read 1.
        row("messages", "message_id", "from_user_id", other, "to_user_id", me, "project_id", "0", "bid_id", "0",
                "message_text", "Hello", "message_date", "1717500000", "file_name", "", "file_name_orig", "", "is_read", "0");
        // Three notifications, two of them unread, so the notification badge should read 2.
        for (String read : new String[] {"0", "0", "1"}) {
            row("notifications", "notification_id", "user_id", me, "type", "1", "ref_id", "5", "description", "A bid",
                    "date", "2024-06-04 09:00:00", "is_read", read);
        }
        signedInAs(me, "emma");
        MyProjectsActivity projects = Robolectric.buildActivity(MyProjectsActivity.class).setup().get();
        TextView msgBadge = projects.findViewById(R.id.msg_count);
        TextView notiBadge = projects.findViewById(R.id.noti_count);
        // The message badge starts hidden even though the unread message already exists, so the
        // later count comes from the push.
        assertEquals(View.GONE, msgBadge.getVisibility());

        push(MyProjectsActivity.class, "type", "NOTIFICATION", "title", "Boontech", "message", "Frank placed a bid",
                "date", "04-06-2024 09:00 AM");

        // The badges change only after the stub server's answers are handled, so the main looper
        // is idled until the badge shows.
        waitFor(() -> notiBadge.getVisibility() == View.VISIBLE);
        assertEquals("2", notiBadge.getText().toString());
        assertEquals("1", msgBadge.getText().toString());
        NotificationManager nm = (NotificationManager) projects.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aPushOfAnotherKindWithNoScreenOpenIsPostedAndOpensNothing() {
        signedInAs(newUser("Emma", "0"), "emma");
        push(null, "type", "REVIEW", "title", "Boontech", "message", "Frank reviewed you", "date", "04-06-2024 09:00 AM");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // A null content intent means tapping this notification opens nothing.
        assertNull(shadowOf(nm).getAllNotifications().get(0).contentIntent);
    }
}
