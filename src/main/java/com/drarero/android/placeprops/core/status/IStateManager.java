/*
 * Contract for a component that reports whether it has started.
 */
package com.drarero.android.placeprops.core.status;

public interface IStateManager {

    boolean isStarted();
}
