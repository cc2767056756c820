/*
 * Adds the numeric user ID, sent as id, to a session holder.
 */
package com.drarero.android.placeprops.io.request.post;

public interface IUserDataHolder extends ISessionIdHolder {
    long getUserId();
}
