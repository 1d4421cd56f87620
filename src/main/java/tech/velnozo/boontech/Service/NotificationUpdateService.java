/*
 * Runs once for each relayed push message. It posts the user id to the server's get_noti_count
 * endpoint and stores the returned notification and message counts. Then it either posts a
 * notification or, for a message the user is already viewing, sends a local broadcast instead.
 * onStartCommand only queues the request and returns; the Volley callbacks run later, decide what
 * to show and call stopSelf on each of their branches. Open screens learn of new data through the
 * local "updateCount" and "messageUpdate" broadcasts.
 */
package tech.velnozo.boontech.Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velnozo.boontech.Activity.MessagesActivity;
import tech.velnozo.boontech.Activity.NotificationActivity;
import tech.velnozo.boontech.Activity.SearchActivity;
import tech.velnozo.boontech.Helper.MySingleton;
import tech.velnozo.boontech.R;

public class NotificationUpdateService extends Service {

    /**
     * Android creates services itself, which needs this public no-argument constructor.
     */
    public NotificationUpdateService(){

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Service", "Started");

        // These extras come from MyFirebaseMessagingService; the four id fields are empty strings
        // unless type is MESSAGE.
        final String type = intent.getStringExtra("type");
        final String title = intent.getStringExtra("title");
        final String message = intent.getStringExtra("message");
        final String date = intent.getStringExtra("date");
        final String userId =  intent.getStringExtra("user_id");

        final String fromId = intent.getStringExtra("from_id");
        final String toId = intent.getStringExtra("to_id");
        final String messageId = intent.getStringExtra("message_id");
        final String projectId = intent.getStringExtra("project_id");

        // A missing extra counts as logged out, which sends the notification tap to the search
        // screen below.
        final Boolean isLogedIn = intent.getBooleanExtra("is_loged_in", false);

        // The endpoint and key come from string resources, and the key is sent in the JSON body
        // next to the user id.
        String url = getString(R.string.SERVER_URL) + "User/get_noti_count";

        String secretKey = getString(R.string.AUTH_KEY);

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("secret_key", secretKey);
        postParams.put("user_id", userId);

        // The listeners below run after onStartCommand has returned; they see the request data
        // only through the final locals captured above.
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(postParams),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());

                        try {

                            String status = response.getString("status");

                            // Only a SUCCESS status updates the counts, notifies or schedules the
                            // stop; any other status stops the service at once.
                            if(status.equals("SUCCESS")) {
                                // Both counts are stored as the strings the server sent. commit
                                // writes them before "updateCount" goes out below, so a receiver
                                // reading these keys sees the new values.
                                String notiCount = response.getString("noti_count");
                                String msgCount = response.getString("msg_count");

                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("noti_count", notiCount).commit();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("msg_count", msgCount).commit();

                                Date notiDate = new Date();
                                // The millisecond time cast to int keeps only its low 32 bits and
                                // may be negative. It serves only as the PendingIntent request
                                // code, so successive notifications get separate intents rather
                                // than sharing one.
                                int requestCode = (int) notiDate.getTime();

                                NotificationManager mNotificationManager =
                                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                                // The custom layout shows the pushed title, message and date, and
                                // setContent makes it the notification's body.
                                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
                                contentView.setTextViewText(R.id.text, message);
                                contentView.setTextViewText(R.id.title, title);
                                contentView.setTextViewText(R.id.date, date);


                                Intent intent;

                                // A logged-out user always goes to the search screen; a logged-in
                                // user goes to messages or notifications depending on type.
                                if(isLogedIn) {
                                    if(type.equals("MESSAGE")) {
                                        intent = new Intent(getApplicationContext(), MessagesActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    } else if(type.equals("NOTIFICATION")){
                                        intent = new Intent(getApplicationContext(), NotificationActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    } else {
                                        intent = null;
                                    }
                                } else {
                                    intent = new Intent(getApplicationContext(), SearchActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                }


                                // A type with no screen of its own posts a notification that opens nothing.
                                PendingIntent pIntent = intent == null ? null : PendingIntent.getActivity(getApplicationContext(), requestCode, intent, 0);

                                // From Android O a channel is needed, so one with high importance
                                // is created before notify. Older versions use the framework
                                // builder without a channel.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                    // Because the channel id is fixed, calling
                                    // createNotificationChannel for every message reuses one
                                    // channel rather than adding new ones.
                                    String NOTIFICATION_CHANNEL_ID = "1001";

                                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "boontech", NotificationManager.IMPORTANCE_HIGH);


                                    NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);

                                    notificationCompat.setContentTitle(title);
                                    notificationCompat.setContentText(message);
                                    notificationCompat.setContent(contentView);
                                    notificationCompat.setSmallIcon(R.mipmap.ic_launcher);
                                    notificationCompat.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                                    notificationCompat.setContentIntent(pIntent);
                                    notificationCompat.setChannelId(NOTIFICATION_CHANNEL_ID);



                                    Notification notification = notificationCompat.build();
                                    mNotificationManager.createNotificationChannel(notificationChannel);

                                    // getForegroundActivity returns "" when no task is found, so
                                    // the equals test below gets a string in that case.
                                    String activity = getForegroundActivity();
                                    String messagesActivity = "tech.velnozo.boontech.Activity.MessageDetailsInstantActivity";
                                    // A logged-in user viewing MessageDetailsInstantActivity gets
                                    // no notification of a message. That screen instead receives
                                    // the ids through the local "messageUpdate" broadcast.
                                    if(!activity.equals(messagesActivity) || !isLogedIn || !type.equals("MESSAGE")) {
                                        // The notification id is always 1, so each new
                                        // notification replaces the previous one instead of
                                        // stacking.
                                        mNotificationManager.notify(1, notification);
                                    } else {
                                        Intent broadcastIntent = new Intent("messageUpdate");
                                        broadcastIntent.putExtra("from_id", fromId);
                                        broadcastIntent.putExtra("to_id", toId);
                                        broadcastIntent.putExtra("project_id", projectId);
                                        broadcastIntent.putExtra("message_id", messageId);
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
                                    }

                                } else {
                                    Notification notification = new Notification.Builder(getApplicationContext())
                                            .setContentTitle(title)
                                            .setContentText(message)
                                            .setContent(contentView)
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                            .setContentIntent(pIntent).build();
                                    String activity = getForegroundActivity();
                                    String messagesActivity = "tech.velnozo.boontech.Activity.MessageDetailsInstantActivity";
                                    // The same rule as the Android O branch: only a logged-in user
                                    // viewing that screen and receiving a MESSAGE gets the
                                    // broadcast instead of a notification.
                                    if(!activity.equals(messagesActivity) || !isLogedIn || !type.equals("MESSAGE")) {
                                        mNotificationManager.notify(1, notification);
                                    } else {
                                        Intent broadcastIntent = new Intent("messageUpdate");
                                        broadcastIntent.putExtra("from_id", fromId);
                                        broadcastIntent.putExtra("to_id", toId);
                                        broadcastIntent.putExtra("project_id", projectId);
                                        broadcastIntent.putExtra("message_id", messageId);
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
                                    }
                                }

                                // Sent after every SUCCESS response, whether a notification was
                                // posted or the message broadcast went out.
                                Intent countUpdateintent = new Intent("updateCount");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(countUpdateintent);

                                // Stopping waits 500 ms. stopSelf with no start id ends the
                                // service even if later starts are still waiting on their own
                                // requests.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        stopSelf();
                                        Log.d("Service", response.toString());
                                        Log.d("Service", "Stoped");
                                    }
                                }, 500);


                            } else {
                                stopSelf();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body without status, or without a count on SUCCESS, posts nothing
                            // and stops the service after the same delay.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    stopSelf();
                                    Log.d("Service", response.toString());
                                    Log.d("Service", "Stoped");
                                }
                            }, 500);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A request that still fails after the retries set below shows nothing and only
                // stops the service.
                error.printStackTrace();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        stopSelf();
                        Log.d("Service", error.toString());
                        Log.d("Service", "Stoped");
                    }
                }, 500);
            }
        });

        // A 50 s first timeout with up to three retries and the default backoff multiplier, so one
        // start can wait several minutes before a callback runs.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,3,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the shared queue and runs off this thread, which is why onStartCommand
        // can return at once.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);




        // If the system kills the service, it is not restarted, so an unfinished message is
        // dropped.
        return START_NOT_STICKY;
    }

    /**
     * Matches process names, not activity names, against the given string: it is true only when a
     * foreground process has exactly that name. It returns false when the system lists no
     * processes.
     */
    private boolean isAppOnForeground(Context context, String activityName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the fully qualified class name of the top activity in the most recent task, or ""
     * when there is none. The callers compare it with a class name string.
     */
    public String getForegroundActivity() {

        String currentActivity;

        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested. On newer Android versions the system lists just
        // the caller's own tasks, so this finds this app's screens only.
        List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
        // No task, or none with an activity on top, as when the app has nothing open.
        if (taskInfo.isEmpty() || taskInfo.get(0).topActivity == null) {
            return "";
        }
        Log.d("topActivity", "CURRENT Activity ::"
                + taskInfo.get(0).topActivity.getClassName());

        currentActivity = taskInfo.get(0).topActivity.getClassName();
        return currentActivity;

    }
}
