// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage (Google's push
// service, not reachable here): a push's sender and data payload. Whoever hands a push to the
// service builds it with the public constructor.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData;

    public RemoteMessage(String from, Map<String, String> data) {
        mFrom = from;
        mData = new HashMap<>(data);
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
