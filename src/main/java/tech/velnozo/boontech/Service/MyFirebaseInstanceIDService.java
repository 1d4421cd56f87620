/*
 * Receives each refreshed Firebase instance ID token. It saves the token under "regId" in the
 * "ah_firebase" shared preferences, then sends it inside the app through a local
 * "registrationComplete" broadcast with the token as the "token" extra.
 */
package tech.velnozo.boontech.Service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.e("Refreshed token", "Refreshed token: " + refreshedToken);

        // Storing comes before the broadcast, so a receiver of "registrationComplete" can already
        // read the new token from preferences.
        storeRegIdInPref(refreshedToken);

        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void storeRegIdInPref(String token) {
        Context mContext = getApplicationContext();
        SharedPreferences pref = mContext.getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        // commit writes synchronously, so the value is saved by the time the broadcast above goes
        // out.
        editor.commit();
    }
}
