/*
 * Accepts tasks and cancels, pauses or resumes the ones it holds.
 */
package com.drarero.android.placeprops.io.tasks.base.interfaces;

public interface ITaskResultReceiver {

    void addTask(IBlockedTask task);

    void cancelTasks();

    void pauseTasks();

    void resumeTasks();

}
