// Stand-in for Fabric's com.crashlytics.android.Crashlytics kit (a discontinued crash-reporting
// service, not rebuilt here): a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
