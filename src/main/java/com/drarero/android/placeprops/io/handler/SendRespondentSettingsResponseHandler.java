/*
 * Binds CustomHttpResponseHandler to SendRespondentSettingsResponse. The listener receives the
 * settings typed as that class, and the constructor passes the matching class token to the base
 * handler.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.SendRespondentSettingsResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the respondent settings.
 */
public class SendRespondentSettingsResponseHandler extends CustomHttpResponseHandler<SendRespondentSettingsResponse> {

	public SendRespondentSettingsResponseHandler(ResponseListener<SendRespondentSettingsResponse> listener) {
		super(listener, SendRespondentSettingsResponse.class);
	}
}
