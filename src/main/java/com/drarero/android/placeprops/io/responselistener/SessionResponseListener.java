/*
 * Tracks the outcome of one server request and, when a reply is unauthorized, repeatedly runs a
 * re-authentication hook and re-executes the attached request. Outcome callbacks set mIsSuccess or
 * mIsErrorOccured, and either flag ends the retry loop. If mRequest reports back to this same
 * listener, onUnauthorized(T) can be re-entered while the loop runs. setRequest must be called
 * before the first execute for retries to resend anything, and the attempt counter is never reset,
 * so one instance serves one request.
 */
package com.drarero.android.placeprops.io.responselistener;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.request.IServerRequest;
import com.drarero.android.placeprops.io.response.model.ICredentialsChangedModel;
import com.drarero.android.placeprops.io.util.IOLog;

public class SessionResponseListener<T> extends ResponseListener<T> {

	private static final String TAG = SessionResponseListener.class.getSimpleName();

	/**
	 * Caps retry rounds for the listener's whole life: with 2, an unauthorized reply gets at most
	 * two hook-and-resend rounds.
	 */
	private static final int SESSION_REQUEST_ATTEMPT_THRESHOLD = 2;

	/**
	 * Shared by nested calls, so the limit caps total retries rather than retries per call.
	 */
	private int mCurrentAttemptCount;
	private boolean mIsSuccess;
	private boolean mIsErrorOccured;
	/**
	 * True while the outermost onUnauthorized(T) loop runs, so re-entrant calls skip the done
	 * handler.
	 */
	private boolean mIsInUnauthorizedLoop;

	/**
	 * Request resent on each round; while it is null the hook still runs but nothing is resent.
	 */
	private IServerRequest mRequest;

	@Override
	public void onUnauthorized(T object) {
		// Subclasses that override this method and call super run the whole retry loop before
		// their own code, so the reply's credentials flag is stored here, before the hook reads it.
		super.onUnauthorized(object);

		IOLog.d(TAG, "onUnauthorized(data)");
		boolean credentialsChanged = object instanceof ICredentialsChangedModel
				&& ((ICredentialsChangedModel) object).isCredentialsChanged();
		// Only replies that expose the flag update SessionManager; other replies, null included,
		// leave its stored value untouched.
		if (object instanceof ICredentialsChangedModel) {
			SessionManager.getInstance().setCredentialsChanged(credentialsChanged);
		}

		// A call re-entered during execute() leaves the done handler to the outermost call.
		boolean isOutermost = !mIsInUnauthorizedLoop;
		mIsInUnauthorizedLoop = true;
		// Re-authenticate and repeat the request until it succeeds, fails or the attempt limit is reached
		while (mCurrentAttemptCount < SESSION_REQUEST_ATTEMPT_THRESHOLD && !mIsSuccess && !mIsErrorOccured) {
			mCurrentAttemptCount++;
			IOLog.d(TAG, "onUnauthorized(data): " + mCurrentAttemptCount + " attempt");

			// Subclass hook, run before each resend; the tasks in this package put re-login or
			// error reporting here.
			onUnauthorized();
			// Changed credentials log the user out: there is nothing to retry.
			if (credentialsChanged) {
				// The attempt already counted stays spent, so a later unauthorized reply gets one
				// round fewer.
				break;
			}

			if (mRequest != null) {
				IOLog.d(TAG, "onUnauthorized(data): execute request");
				// Outcome callbacks delivered during this call update the flags the loop checks;
				// another unauthorized reply re-enters onUnauthorized(T) and continues from the
				// shared count.
				mRequest.execute();
			}
		}

		// Example: the outer call counts to 1 and resends; a second unauthorized reply re-enters,
		// counts to 2 and resends; a third re-enters, finds 2 < 2 false and returns here, so only
		// the outer call fires onUnAuthHandlerDone.
		if (!isOutermost) {
			return;
		}
		// Cleared so a later, separate unauthorized reply starts a fresh outermost loop, though
		// with the attempts already used.
		mIsInUnauthorizedLoop = false;
		// Also fires when an error ended the loop, or when the limit was already spent on entry.
		if (!mIsSuccess) {
			onUnAuthHandlerDone();
		}
	}

	/**
	 * Call before the first execute; the request must not be null, since its class name is read
	 * for the log.
	 */
	public void setRequest(IServerRequest request) {
		IOLog.d(TAG, "setRequest():" + request.getClass().getSimpleName());
		mRequest = request;
	}

	/**
	 * Re-authentication hook whose default only logs; called once per retry round, before mRequest
	 * is resent.
	 */
	protected void onUnauthorized() {
		IOLog.d(TAG, "onUnauthorized()");
	}

	@Override
	public void onSuccess(T data) {
		super.onSuccess(data);
		IOLog.d(TAG, "onSuccess()");
		// Success also clears any earlier error flag, so it alone stops further retries.
		mIsSuccess = Boolean.TRUE;
		mIsErrorOccured = Boolean.FALSE;
	}

	@Override
	public void onCreated(T data) {
		super.onCreated(data);
		IOLog.d(TAG, "onCreated()");
		// Created replies count as success and stop retries too.
		mIsSuccess = Boolean.TRUE;
		mIsErrorOccured = Boolean.FALSE;
	}

	@Override
	public void onAccepted() {
		super.onAccepted();
		IOLog.d(TAG, "onAccepted()");
		mIsSuccess = Boolean.TRUE;
		mIsErrorOccured = Boolean.FALSE;
	}

	@Override
	public void onBadRequest() {
		super.onBadRequest();
		IOLog.d(TAG, "onBadRequest()");
		// Each error outcome sets the flag that stops the unauthorized loop and leaves mIsSuccess
		// as it was.
		mIsErrorOccured = Boolean.TRUE;
	}

	@Override
	public void onError(String data) {
		super.onError(data);
		IOLog.d(TAG, "onError()");
		mIsErrorOccured = Boolean.TRUE;
	}

	@Override
	public void onExpectationFailed() {
		super.onExpectationFailed();
		IOLog.d(TAG, "onExpectationFailed()");
		mIsErrorOccured = Boolean.TRUE;
	}

	@Override
	public void onForbidden() {
		super.onForbidden();
		IOLog.d(TAG, "onForbidden()");
		mIsErrorOccured = Boolean.TRUE;
	}

	@Override
	public void onInternalServerError() {
		super.onInternalServerError();
		IOLog.d(TAG, "onInternalServerError()");
		mIsErrorOccured = Boolean.TRUE;
	}

	@Override
	public void onMethodNotAllowed() {
		super.onMethodNotAllowed();
		IOLog.d(TAG, "onMethodNotAllowed()");
		mIsErrorOccured = Boolean.TRUE;
	}

	@Override
	public void onNotAcceptable() {
		super.onNotAcceptable();
		IOLog.d(TAG, "onNotAcceptable()");
		mIsErrorOccured = Boolean.TRUE;
	}

	@Override
	public void onNotFound() {
		super.onNotFound();
		IOLog.d(TAG, "onNotFound()");
		mIsErrorOccured = Boolean.TRUE;
	}

	@Override
	public void onPartialContent() {
		super.onPartialContent();
		IOLog.d(TAG, "onPartialContent()");
		// Partial content is treated as an error, so it also stops retries.
		mIsErrorOccured = Boolean.TRUE;
	}
}
