/*
 * Handles each incoming Firebase data message. It waits a fixed time, reads the payload fields,
 * adds the stored user id and login flag, and passes everything to NotificationUpdateService as
 * intent extras. That service makes the server call and posts the notification; this class only
 * relays the data. A payload missing any field it needs is logged and dropped.
 */
package tech.velnozo.boontech.Service;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService{


    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "remoteMessage: " + remoteMessage.getData());

        if (remoteMessage == null)
            return;

        // Five passes of 500 ms delay the relay by about 2.5 seconds. An interrupt only cuts one
        // sleep short, because catching it clears the flag and the loop still runs all five
        // passes.
        int times = 5;
        int i = 0;
        while (i < times) {
            Log.i(TAG, "Working... " + ++i + "/" + times + " @ " + SystemClock.elapsedRealtime());
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
        // Wrapping the data map lets getString throw JSONException for any absent key, which jumps
        // to the catch and skips starting the service.
        JSONObject data = new JSONObject(remoteMessage.getData());

        try {
            String type = data.getString("type");
            String fromId ="";
            String toId="";
            String messageId="";
            String projectId="";
            // Only MESSAGE payloads must carry the four id fields; other types pass them on as
            // empty strings.
            if(type.equals("MESSAGE")){
                fromId = data.getString("from_id");
                toId = data.getString("to_id");
                messageId = data.getString("message_id");
                projectId = data.getString("project_id");
            }

            String title = data.getString("title");
            String message = data.getString("message");
            String date = data.getString("date");

            // With nothing stored, the user id is "0" and the login flag is false.
            String userId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("user_id", "0");
            Boolean isLogedIn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_loged_in", false);


            Intent serviceIntent = new Intent(getApplicationContext(), NotificationUpdateService.class);
            serviceIntent.putExtra("type", type);
            serviceIntent.putExtra("title", title);
            serviceIntent.putExtra("message", message);
            serviceIntent.putExtra("date", date);
            serviceIntent.putExtra("user_id", userId);
            serviceIntent.putExtra("is_loged_in", isLogedIn);
            serviceIntent.putExtra("from_id", fromId);
            serviceIntent.putExtra("to_id", toId);
            serviceIntent.putExtra("message_id", messageId);
            serviceIntent.putExtra("project_id", projectId);


            getApplicationContext().startService(serviceIntent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
