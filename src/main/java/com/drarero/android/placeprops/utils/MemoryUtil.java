/*
 * Reads the bytes currently allocated on the native heap, logs the figure and returns it as a
 * decimal string.
 */
package com.drarero.android.placeprops.utils;

import android.os.Debug;

public class MemoryUtil {

    public static String getUsedMemory() {

        // Used memory
        long usedMemory = Debug.getNativeHeapAllocatedSize();
        DrareroLog.d("Memory", "Used memory:" + usedMemory);

        return String.valueOf(usedMemory);
    }

}
