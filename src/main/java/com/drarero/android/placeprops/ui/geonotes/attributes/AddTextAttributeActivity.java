/*
 * Lets the user enter or edit a geonote's text attribute and hands the text back to the caller in
 * the "geonotes_text_attribute" result extra. The launch extras decide three things: whether the
 * note was already sent (an int id) or not (a string id), whether to prefill the field, and
 * whether the note already exists. On save, a note that does not exist yet just returns the text.
 * An existing unsent note is written to the local creation database on a worker thread. An
 * existing sent note goes to the server through a lock-version request, and a non-lock failure
 * offers to save it locally instead. Worker threads report back through a Handler so that dialogs
 * and finish() run on the UI thread.
 */
package com.drarero.android.placeprops.ui.geonotes.attributes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.db.adapter.GeoNotesCreationDBAdapter;
import com.drarero.android.placeprops.db.adapter.PersonGeoNotesCreationDBAdapter;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteLockVersionRequestBasicListener;
import com.drarero.android.placeprops.io.tasks.request.GeonoteLockVersionRequest;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.ui.geonotes.misc.GeonoteAction;
import com.drarero.android.placeprops.utils.DrareroLog;

public class AddTextAttributeActivity extends TaskConsumeActivity {

	private EditText mTextEditText;
	private Button mSaveButton;
	private Button mCancelButton;
	
	/**
	 * Starts as the optional prefill text from the "person_key" extra; checkFields overwrites it
	 * with the edit field's contents before any save path reads it.
	 */
	private String mText;
	/**
	 * Only one of these two ids is filled per launch, chosen by mIsSent; the other keeps its
	 * default (0 or null).
	 */
	private int mGeonoteId;
	private String mNotSavedGeonoteId;
	private boolean mIsSent;
	
	/**
	 * Created in initFields on the UI thread, so runnables posted from the worker threads below
	 * run on that thread.
	 */
	private Handler mHandler;
	private ProgressDialogWrapper mProgressDialogBuilder;
	private boolean mShouldShowDetails;
	private boolean mIsGeonoteCreated;
	private boolean mIsLockUpdateOnFinish;
	
	@Override
	protected int getTitleBarCaption() {
		return R.string.add_some_text;
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.text_geonote_attribute_activity;
	}

	@Override
	protected void initActivityContent() {
		mProgressDialogBuilder = new ProgressDialogWrapper(this);
		
		showTitleBackButton(true);
		showTitleRightButton(false);
		
		initFields();
		initUIControls();
		showDetails();
		
	}
	
	@Override
	protected String getFlurryTrackName() {
		return getString(R.string.add_text_attribute);
	}
	
	@Override
	protected void onBackArrowPressed() {
		super.onBackArrowPressed();
		
		// Leaving by the back arrow counts as not using the attribute, the same as the Cancel
		// button.
		sendNotUsedEvent();
	}

	private void initFields() {
		mHandler = new Handler();
		
		mTextEditText = (EditText) findViewById(R.id.text);
		
		// When the intent has no extras, getExtras returns null and the fallback branch reads each
		// value with false, 0 or null defaults.
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	mIsSent = bundle.getBoolean("geonotes_is_sent_geonote");
        	mShouldShowDetails = bundle.getBoolean("geonotes_should_show");
        	mIsGeonoteCreated = bundle.getBoolean("geonotes_created");
        	// The same "geonotes_geonote_id" key holds an int for a sent note and a String for an
        	// unsent one, so it must be read with the matching type.
        	if (mIsSent) { 
				mGeonoteId = bundle.getInt("geonotes_geonote_id");
        	} else {
        		mNotSavedGeonoteId = bundle.getString("geonotes_geonote_id");
        	}
        	DrareroLog.i("Geo", "mGeonoteId " + mGeonoteId + " mNotSavedGeonoteId " + mNotSavedGeonoteId + " mIsSent " + mIsSent);
        	if (mShouldShowDetails) {
        		mText = (String) bundle.get("person_key");
        	}
        } else {
    		Intent intent = getIntent();
    		mIsSent = intent.getBooleanExtra("geonotes_is_sent_geonote", Boolean.FALSE);
    		mShouldShowDetails = intent.getBooleanExtra("geonotes_should_show", Boolean.FALSE);
    		mIsGeonoteCreated = intent.getBooleanExtra("geonotes_created", Boolean.FALSE);
			if (mIsSent) {
				mGeonoteId = intent.getIntExtra("geonotes_geonote_id", 0);
			} else {
				mNotSavedGeonoteId = intent.getStringExtra("geonotes_geonote_id");
			}
			DrareroLog.i("Geo", "mGeonoteId " + mGeonoteId + " mNotSavedGeonoteId " + mNotSavedGeonoteId + " mIsSent " + mIsSent);
			if (mShouldShowDetails) {
				mText = intent.getStringExtra("person_key");
        	}
        }
	}

	private void initUIControls() {
		mSaveButton = (Button) findViewById(R.id.save_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);
		
		setOnClickListeners();
	}
	
	private void setOnClickListeners() {
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DrareroLog.i("Geo", "click save button mIsGeonoteCreated " + mIsGeonoteCreated);
				// checkFields always returns true; it is needed for its side effect of copying the
				// typed text into mText, which every save path reads.
				if (checkFields()) {
					if (mIsGeonoteCreated) {
						updateTextAttribute();
					} else {
						returnBackText();
					}
					// The used event is sent as soon as saving starts, before any asynchronous
					// update has finished or failed.
					sendUsedEvent();
				} 
			}
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendNotUsedEvent();
				if (mIsLockUpdateOnFinish) {
					setResult(LOCK_VERSION_RESULT_CODE);
				}
				finish();
			}
		});
	}
	
	private void returnBackText() {
		DrareroLog.i("Geo", "returnBackText");
		Intent result = new Intent();
		result.putExtra("geonotes_text_attribute", mText);
		
		// No database or network work happens here; the text goes straight back to the caller,
		// which owns the not-yet-created note.
		if (mIsLockUpdateOnFinish) {
			setResult(LOCK_VERSION_RESULT_CODE, result);
		} else {
			setResult(RESULT_OK, result);
		}
		finish();
	}
	
	private void updateTextAttribute() {
		DrareroLog.i("Geo", "alterGeoNote mText" + (mText == null));
		if (mText != null) {
			DrareroLog.i("Geo", "mText " + mText);
		}
		// Every completion path of both update branches dismisses this dialog, including the early
		// exit when the sent note is missing.
		mProgressDialogBuilder.showPleaseWaitDialog();
		if (mIsSent) {
			updateSentGeonote();
		} else {
			updateNotSentgeonote();
		}
	}
	
	private void updateNotSentgeonote() {
		final Thread updating = new Thread(new Runnable() {
			// Stays false when the note is not in the temp store, which makes the UI runnable show
			// the "not saved" dialog instead of finishing.
			private boolean isUpdated;

			@Override
			public void run() {
				// Unsent notes are looked up by their string id in the temporary store; the text
				// is set on that in-memory object before it is written to the database.
				Geonote geonote = GeonoteManager.getInstance().getTemp().get().get(mNotSavedGeonoteId);
				if (geonote != null) {
					geonote.setTextAttribute(mText);
					GeoNotesCreationDBAdapter geoNotesCreationDBAdapter = new GeoNotesCreationDBAdapter();
					isUpdated = geoNotesCreationDBAdapter.updateCreationGeonoteTextAttribute(geonote, SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId());
					DrareroLog.i("Geo", "updateTextAttribute " + (mText == null) + "isUpdated " + isUpdated);
				}
				// Posted to the handler because dismissing the dialog, setting the result and
				// finishing must happen on the UI thread, not on this worker thread.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mProgressDialogBuilder.dismissProgressDialog();
						if (isUpdated) {
							Intent result = new Intent();
							result.putExtra("geonotes_text_attribute", mText);
							setResult(RESULT_OK, result);
							finish();
						} else {
							DialogBuilder.showMessageDialog(AddTextAttributeActivity.this,
									R.string.data_was_not_saved, null,
									DialogBuilder.DialogButtonMode.BUTTON);
						}
					}
				});
			}
		});
		updating.start();
	}

	private void updateSentGeonote() {
		final GeonoteLockVersionRequest geoNoteRequest = new GeonoteLockVersionRequest(this, getTaskController());
		geoNoteRequest.setGeoNoteLockVersionRequestBasicListener(new IGeoNoteLockVersionRequestBasicListener() {

			@Override
			public void geoNoteRequestSuccess() {
				mProgressDialogBuilder.dismissProgressDialog();
				bringBackText();
			}
			@Override
			public void geoNoteRequestFailed(String message, boolean isLockVersion, boolean isSavedLocally) {
				DrareroLog.i("Lock", "update text failed islock " + isLockVersion);
				mProgressDialogBuilder.dismissProgressDialog();
				// A lock-version conflict only offers OK, which returns LOCK_VERSION_RESULT_CODE
				// so the caller can react; any other failure offers a local save instead.
				if (isLockVersion) {
					DialogBuilder.showMessageDialog(
							AddTextAttributeActivity.this,
							R.string.data_was_not_saved_lock_version_text_attribute, 
							R.string.app_name, 
							R.string.ok, 
							R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									setResult(LOCK_VERSION_RESULT_CODE);
									finish();
								}

							}, null, null, DialogBuilder.DialogButtonMode.BUTTON);
										
				} else {
					saveLocallySentProp();
				}
			}
		});
		
		// Sent notes are found by int id in the full store and changed in memory before the
		// request is sent; if the id is absent, no request is made and an error is shown.
		Geonote geonote = GeonoteManager.getInstance().getAll().get().get(mGeonoteId);
		if (geonote != null) {
			geonote.setTextAttribute(mText);
			DrareroLog.i("Geo", "updateTextAttribute " + (mText == null));
			geoNoteRequest.updateGeonoteTextAttribute(geonote);
		} else {
			mProgressDialogBuilder.dismissProgressDialog();
			DialogBuilder.showMessageDialog(AddTextAttributeActivity.this,
					R.string.data_was_not_saved, null,
					DialogBuilder.DialogButtonMode.BUTTON);
		}
	}
	
	private void bringBackText() {
		Intent result = new Intent();
		result.putExtra("geonotes_text_attribute", mText);
		setResult(RESULT_OK, result);
		finish();
	}
	
	/**
	 * Runs the database write off the UI thread. A note with person attributes is inserted or
	 * updated and returns RESULT_OK. Otherwise nothing is written, and the text is returned with
	 * the GeonoteAction.UPDATED code.
	 */
	private void startSaveofLocallySentProp() {
		final Thread updatingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Geonote geonote = GeonoteManager.getInstance().getAll().get().get(mGeonoteId);
				if (geonote != null && geonote.getPersonAttributes() != null) {
					PersonGeoNotesCreationDBAdapter personGeoNotesCreationDBAdapter = new PersonGeoNotesCreationDBAdapter();
					personGeoNotesCreationDBAdapter.insertOrUpdateSentGeonote(geonote, SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialogBuilder.dismissProgressDialog();
							bringBackText();
						}
					});
				}  else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialogBuilder.dismissProgressDialog();
							Intent result = new Intent();
							result.putExtra("geonotes_text_attribute", mText);
							setResult(GeonoteAction.UPDATED.getCode(), result);
							
							finish();
						}
					});
				}
			}
		});
		updatingThread.start();
	}
	
	/**
	 * Asks before saving locally. OK re-shows the progress dialog and starts the local save.
	 * Cancel finishes without calling setResult, so the caller gets whatever result was last set,
	 * by default RESULT_CANCELED.
	 */
	private void saveLocallySentProp() {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mProgressDialogBuilder.showPleaseWaitDialog();
				startSaveofLocallySentProp();
			}
		};
		
		
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		};
		
		InfoDialogBuilder builder = DialogBuilder.createBuilder(this);
		builder.setMessage(R.string.locally_saved_prop_request_text);
		builder.setTitle(R.string.app_name);
		builder.setPositiveButtonTitle(R.string.ok);
		builder.setNegativeButtonTitle(R.string.cancel);
		builder.setPositiveBtnClickListener(positiveListener);
		builder.setNegativeBtnClickListener(negativeListener);
		builder.getDialog().show();
	}
	
	private boolean checkFields() {
		// No validation is done: empty text is accepted and saved as an empty string.
		mText = mTextEditText.getText().toString();
		return true;
	}
	
	private void showDetails() {
		// The field is prefilled only when the show flag was passed; otherwise it starts as laid
		// out, even if text was present.
		if (mShouldShowDetails) {
			mTextEditText.setText(mText);
		}
	}
}
