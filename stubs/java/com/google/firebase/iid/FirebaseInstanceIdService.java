// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService (Google's push service,
// not reachable here): a Service told through onTokenRefresh that the push token changed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
