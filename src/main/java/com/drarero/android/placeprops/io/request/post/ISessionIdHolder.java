/*
 * Supplies the session ID that session-based POSTs send as session_id.
 */
package com.drarero.android.placeprops.io.request.post;

public interface ISessionIdHolder {
    String getSessionId();
}
