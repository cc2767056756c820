/*
 * Cancels, pauses or resumes all the tasks a controller manages.
 */
package com.drarero.android.placeprops.io.tasks.base.interfaces;

public interface ITaskController {

    void cancelTasks();

    void pauseTasks();

    void resumeTasks();
}
