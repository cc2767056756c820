package com.drarero.android.placeprops.ui.geonotes.interfaces;

/**
 * Progress status listener
 * 
 */
public interface IProgressStatusListener {
    
    /**
     * Is called when there are no tasks
     */
    void onNoTasks();

    /**
     * Is called after counting running tasks
     * @param count Tasks count
     */
    void onTaskCountCalculated(int count);

    /**
     * Is called when single task is finished
     * @param taskId Task id
     */
    void onTaskFinish(int taskId);
}
