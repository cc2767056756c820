/*
 * Activity that owns a TaskController and ties the registered tasks to its lifecycle. Tasks get
 * the controller through getTaskController and add themselves as they start; the activity pauses
 * them in onPause, resumes them after onResume and cancels them in finish and onDestroy.
 */
package com.drarero.android.placeprops.io.tasks.base;

import android.os.Bundle;

import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskControllerHolder;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.ui.FlurryTrackActivity;

/**
 * Custom activity class, which implements {@link ITaskControllerHolder}
 * interface. Every consumer activity should hold instance of
 * {@link ITaskController} object and should pause/resume/cancel consumed tasks.
 */
public abstract class TaskConsumeActivity extends FlurryTrackActivity implements ITaskControllerHolder {

    private TaskController mTaskController;

    @Override
    public ITaskHolder getTaskController() {
        return mTaskController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so anything that runs during the parent's onCreate gets a
        // non-null controller.
        mTaskController = new TaskController();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Tasks are paused before the activity stops being foreground, so a result that finishes
        // afterwards is stored and not delivered.
        mTaskController.pauseTasks();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after super.onResume means held results reach an activity that is already
        // resumed.
        mTaskController.resumeTasks();
    }

    @Override
    public void finish() {
        // Cancelling here as well as in onDestroy stops the tasks as soon as the activity is asked
        // to close.
        mTaskController.cancelTasks();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mTaskController.cancelTasks();
        super.onDestroy();
    }
}
