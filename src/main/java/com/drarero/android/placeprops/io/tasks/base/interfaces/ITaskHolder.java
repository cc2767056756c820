/*
 * Keeps track of IBlockedTask instances through add and remove calls.
 */
package com.drarero.android.placeprops.io.tasks.base.interfaces;

public interface ITaskHolder {

    void addTask(IBlockedTask task);

    void removeTask(IBlockedTask task);
}
