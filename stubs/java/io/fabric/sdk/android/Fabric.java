// Stand-in for Fabric's io.fabric.sdk.android.Fabric (Fabric is a discontinued crash-reporting
// service, not rebuilt here): with() starts no kit and reports nowhere; it only lets the app run.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
