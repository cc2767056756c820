/*
 * Lets a holder cancel, pause or resume a running task.
 */
package com.drarero.android.placeprops.io.tasks.base.interfaces;

public interface IBlockedTask {

    boolean cancel(boolean mayInterruptIfRunning);

    void pause();

    void resume();
}
