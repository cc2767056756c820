// Stand-in for Fabric's SDK (io.fabric.sdk.android): keeps nothing, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starts nothing: the kits given to with are neither kept nor run.
 */
public class Fabric {

	private Fabric() {
	}

	public static Fabric with(Context context, Kit... kits) {
		return new Fabric();
	}
}
