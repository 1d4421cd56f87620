// Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric is a discontinued crash-reporting service,
// not rebuilt here): the type of the kits handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
