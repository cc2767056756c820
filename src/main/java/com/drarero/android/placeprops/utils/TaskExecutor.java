/*
 * Starts each task on a new thread at normal priority, with no pooling, queueing or result
 * returned.
 */
package com.drarero.android.placeprops.utils;

public class TaskExecutor {

    public static final void execute(Runnable task) {
        Thread thread = new Thread(task);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    }

}
