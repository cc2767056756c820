// Stand-in for Facebook's SDK sign-in session: signs in nowhere, sends nothing.
package com.facebook;

/**
 * No session is ever opened here, so there is no active session.
 */
public class Session {

	private Session() {
	}

	public static Session getActiveSession() {
		return null;
	}

	public boolean isOpened() {
		return false;
	}

	public void close() {
	}
}
