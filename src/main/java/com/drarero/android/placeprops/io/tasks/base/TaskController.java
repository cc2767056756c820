/*
 * Keeps the tasks registered by one owner and passes pause, resume and cancel to each of them.
 * BaseAsyncTask adds itself when it starts and removes itself after delivering its result or being
 * cancelled.
 */
package com.drarero.android.placeprops.io.tasks.base;

import com.drarero.android.placeprops.io.tasks.base.interfaces.IBlockedTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskController;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;

import java.util.ArrayList;
import java.util.List;

public class TaskController implements ITaskController, ITaskHolder {

    /**
     * An ArrayList keeps registration order and allows duplicates; remove drops only the first
     * match.
     */
    private List<IBlockedTask> mTasks = new ArrayList<IBlockedTask>();

    @Override
    public void cancelTasks() {
        for (IBlockedTask task : mTasks) {
            // Cancelled tasks remove themselves in onCancelled, which AsyncTask runs later on the
            // UI thread, so the list is not changed during this loop.
            task.cancel(true);
        }
    }

    @Override
    public void resumeTasks() {
        // Iterate over a copy: a resumed task may deliver its result and remove itself
        for (IBlockedTask task : new ArrayList<IBlockedTask>(mTasks)) {
            task.resume();
        }
    }

    @Override
    public void pauseTasks() {
        for (IBlockedTask task : mTasks) {
            // Pausing only stores results and removes nothing, so iterating the live list is
            // enough here.
            task.pause();
        }
    }

    @Override
    public void addTask(IBlockedTask task) {
        mTasks.add(task);
    }

    @Override
    public void removeTask(IBlockedTask task) {
        mTasks.remove(task);
    }

}
