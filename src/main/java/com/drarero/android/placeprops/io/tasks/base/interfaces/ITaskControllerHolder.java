/*
 * Supplies the ITaskHolder that tasks are added to and removed from.
 */
package com.drarero.android.placeprops.io.tasks.base.interfaces;

public interface ITaskControllerHolder {

    ITaskHolder getTaskController();
}
