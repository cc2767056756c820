// Stand-in for Fabric's SDK (io.fabric.sdk.android): keeps nothing, sends nothing.
package io.fabric.sdk.android;

/**
 * A feature that Fabric.with starts, such as Crashlytics.
 */
public abstract class Kit {
}
