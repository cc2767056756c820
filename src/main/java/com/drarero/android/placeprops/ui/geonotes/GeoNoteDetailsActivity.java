/*
 * Shows and edits one geonote in one of two modes: sent, identified by an int id and synced with
 * the server through requests, or not yet sent, identified by a string id and stored in local
 * creation tables. Intent extras choose the mode and the id, and initFields loads the geonote from
 * GeonoteManager to fill the title, image, person list and text attribute. Edits go through
 * updateGeonote, which first copies UI state into mGeonote and then either sends a lock-version
 * request or writes to the local database on a worker thread. Worker threads post view changes and
 * finish calls back through mHandler. When a server call fails, the user can save the change
 * locally through saveLocallySentProp, and a lock-version conflict instead reloads the geonote
 * through getGeonoteDetails.
 */
package com.drarero.android.placeprops.ui.geonotes;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.db.adapter.CreationDeleteDBAdapter;
import com.drarero.android.placeprops.db.adapter.GeoNotesCreationDBAdapter;
import com.drarero.android.placeprops.db.adapter.PersonGeoNotesCreationDBAdapter;
import com.drarero.android.placeprops.db.adapter.SentGeonotesCreationDBAdapter;
import com.drarero.android.placeprops.helper.geonote.GeonoteUtil;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.GeonoteImage;
import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteLockVersionRequestBasicListener;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteRequestBasicListener;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteReturnGeonoteRequestListener;
import com.drarero.android.placeprops.io.tasks.interfaces.IRequestImageListener;
import com.drarero.android.placeprops.io.tasks.request.DownloadImageRequest;
import com.drarero.android.placeprops.io.tasks.request.GeonoteLockVersionRequest;
import com.drarero.android.placeprops.io.tasks.request.GeonoteRequestHolder;
import com.drarero.android.placeprops.io.tasks.request.GeonotesRequest;
import com.drarero.android.placeprops.ui.ActivityConstants;
import com.drarero.android.placeprops.ui.DetailsMenuActivity;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.ui.geonotes.attributes.AddPersonActivity;
import com.drarero.android.placeprops.ui.geonotes.attributes.AddTextAttributeActivity;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IDeleteDetailExecuter;
import com.drarero.android.placeprops.ui.geonotes.misc.GeonoteAction;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for geo note details
 */
public class GeoNoteDetailsActivity extends DetailsMenuActivity {
	private final static String TAG = GeoNoteDetailsActivity.class.getSimpleName();

	/**
	 * Created in initFields on the UI thread; worker threads post Runnables to it so that dialogs,
	 * views and finish run on the main thread.
	 */
	private Handler mHandler;
	/**
	 * Set only when a child activity returns LOCK_VERSION_RESULT_CODE, and cleared by every other
	 * result, so onResume reloads server data only after that result.
	 */
	private boolean mIsLockVersionUpdate;
	/**
	 * Shared wait dialog; every request path that shows it dismisses it in both its success and
	 * failure callbacks.
	 */
	private ProgressDialogWrapper mProgressDialogHolder;

	/** The save note title button. */
	private Button mSaveNoteButton;

	@Override
	protected int getTitleBarCaption() {
		return R.string.place_prop;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.new_geonote_details_geonote_activities_layout;
	}

	@Override
	protected void initActivityContent() {
		DrareroLog.d(TAG, "initActivityContent");
		mProgressDialogHolder = new ProgressDialogWrapper(this);
		
		setCorrectButtons();
		initFields();
		initUIControls();
		showNames();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches fresh server data after a child activity reported a lock-version result, so the
		// screen does not keep showing stale values.
		if (mIsLockVersionUpdate) {
			getGeonoteDetails();
		}
	}

	@Override
	protected void deleteAttribute(int position) {
		// The position comes from the list click and indexes the same list that the delete later
		// removes from.
		IGeonotePersonAttribute item = mGeoNotePersonAttributeItemsList.get(position);
		deleteGeoNotePersonAttribute(position, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result updates the flag, so any later activity result without the lock-version
		// code stops the reload in onResume.
		if (resultCode == LOCK_VERSION_RESULT_CODE) {
			mIsLockVersionUpdate = true;
			DrareroLog.d(TAG, "Reset");
		} else {
			mIsLockVersionUpdate = false;
		}

		// A successful gallery return refreshes the gallery and then reloads the geonote from the
		// server; other gallery results change nothing here.
		if ((requestCode == ActivityConstants.GALLERY_REQUEST_CODE) && (resultCode == RESULT_OK)) {
			setupGalleryContent(mGeonote, false);
			getGeonoteDetails();
		}

		// GeonoteAction.get maps the request code back to an action; onChangedGeonote acts only on
		// the text and person update actions.
		onChangedGeonote(GeonoteAction.get(requestCode), resultCode, data);
	}

	@Override
	protected void initFields() {
		super.initFields();

		mHandler = new Handler();
		// A short tap does nothing on a geonote that is not editable; in delete mode it asks for
		// confirmation and then deletes, otherwise it opens the person's details.
		mGeoNotesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				DrareroLog.d(TAG, "SHORT clicked mGeonote " + (mGeonote == null) + (mGeonote == null ? "" : " owner "
						+ mGeonote.isOwner() + " canedit" + mGeonote.isCanEdit()) + " mShouldShowDeleteAction "
						+ mShouldShowDeleteAction);

				if (!GeonoteUtil.isPropEditable(mGeonote, isSent())) {
					DrareroLog.d(TAG, "SHORT clicked mGeonote is NOT isPropEditable ");
					return;
				}

				if (mShouldShowDeleteAction) {
					showDeleteDialog(R.string.delete_attribute_dialog, new IDeleteDetailExecuter() {
						@Override
						public void delete() {
							deleteAttribute(position);
						}
					});
				} else {
					IGeonotePersonAttribute item = mGeoNotePersonAttributeItemsList.get(position);
					openPersonAttributeDetails(position, item);
				}
			}
		});

		Intent intent = getIntent();
		// The default is true, so an intent without this flag is treated as a sent geonote with an
		// int id.
		setSent(intent.getBooleanExtra("geonotes_is_sent_geonote", true));
		// This must run after setSent, because initGeonote reads the int or the string id
		// depending on the mode.
		initGeonote(intent);
		DrareroLog.d(TAG, "Deatils activity geonote id " + mGeonoteId + " mNotSaveGeonoteId " + mNotSaveGeonoteId);
		// mGeonote is null when the manager has no entry for the id; the title and image then stay
		// unset, and setupAttributes takes the data from the extras instead.
		if (mGeonote != null) {
			mTitleEditText.setText(mGeonote.getName());
			if (isSent()) {
				updateHashId();
			}
			setupMainGeonoteImage();
		}

		DrareroLog.i("GeoTitle", "mGeonoteLink " + mGeonoteLink);

		final Bundle extras = intent.getExtras();
		setupAttributes(extras);
		setupGalleryContent(mGeonote, true);

		// The text attribute is flagged as added even when mTextAttribute is null.
		mIsTextAttributeAdded = true;
		mTextAttributeTextView.setText(mTextAttribute);

	}

	@Override
	protected String getFlurryTrackName() {
		return getString(R.string.geonote_details);
	}

	/**
	 * initializes UI control of the activity.
	 */
	private void initUIControls() {
		setClickEvents();
		mSendLinkImageView = (ImageView) findViewById(R.id.title_send_link);
		mSaveNoteButton = (Button) findViewById(R.id.create_note_button);

		// Replaces the button's layout params so that it sits right-aligned in its RelativeLayout
		// parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mSaveNoteButton.setLayoutParams(params);
		mSaveNoteButton.setText(getText(R.string.save_note));

		mSaveNoteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DrareroLog.i("GeoTap", "send image");
				sendUsedEvent();
				getAnalytics().triggerGeonoteSaveBtnClicked();
				// Saving finishes the activity after a successful update (isFinishAfter true) and
				// deletes no image.
				updateGeonote(true, false);
			}
		});

		mSendLinkImageView.setVisibility(View.VISIBLE);
		mSendLinkImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAnalytics().triggerGeonoteSharePressedEvent();
				// Share links are offered only for sent geonotes; an unsent one shows an
				// explanatory message instead.
				if (isSent()) {
					setLinksListDialogItems();
				} else {
					DialogBuilder.showMessageDialog(GeoNoteDetailsActivity.this, R.string.no_sent_prop_share_message,
							null, true, DialogBuilder.DialogButtonMode.BUTTON);
				}
			}
		});
	}

	// Text attributes

	@Override
	protected void openTextAttributeDetails() {
		Intent intent = new Intent(this, AddTextAttributeActivity.class);
		final Bundle extras = new Bundle();

		intent.putExtras(extras);
		intent.putExtra("geonotes_should_show", true);
		intent.putExtra("geonotes_is_sent_geonote", isSent());
		intent.putExtra("geonotes_created", true);
		Geonote geonote;
		// The lookup id follows the mode; the result is used without a null check, so the manager
		// must hold this geonote.
		if (isSent()) {
			geonote = GeonoteManager.getInstance().get(mGeonoteId);
		} else {
			geonote = GeonoteManager.getInstance().get(mNotSaveGeonoteId);
		}

		final String geonoteTextAttribute = geonote.getTextAttribute();

		// The current text attribute travels to the editor under the "person_key" extra.
		intent.putExtra("person_key", geonoteTextAttribute);
		if (isSent()) {
			intent.putExtra("geonotes_geonote_id", mGeonoteId);
		} else {
			intent.putExtra("geonotes_geonote_id", mNotSaveGeonoteId);
		}
		intent.putExtra("geonotes_is_sent_geonote", isSent());

		// The result comes back through onActivityResult and is dispatched as
		// UPDATE_TEXT_ATTRIBUTE to onTextAttributeUpdated.
		startActivityForResult(intent, GeonoteAction.UPDATE_TEXT_ATTRIBUTE.getCode());
	}

	// view setup related methods

	private void setupAttributes(Bundle extras) {
		// With null extras both fields keep their earlier values. Without a loaded geonote the
		// list and text come from the intent; otherwise the geonote's own attributes are used.
		if (extras != null) {
			if (mGeonote == null) {
				mGeoNotePersonAttributeItemsList = extras
						.getParcelableArrayList("geonotes_items");

				mTextAttribute = extras.getString("geonotes_text_attribute");
			} else {
				// using geonote attributes
				mGeoNotePersonAttributeItemsList = mGeonote.getPersonAttributes();
				mTextAttribute = mGeonote.getTextAttribute();
			}
		}
	}

	/**
	 * Sent geonotes load their thumbnail through showImage, while unsent ones decode their local
	 * image file.
	 */
	private void setupMainGeonoteImage() {
		if (isSent()) {
			showImage(mGeonote.getThumbnailImageURL());
		} else {
			showNotSentPropImage();
		}
	}

	/**
	 * Sent ids are ints with a default of 0 when the extra is missing; unsent ids are strings and
	 * are null when it is missing.
	 */
	private void initGeonote(Intent intent) {
		if (isSent()) {
			mGeonoteId = intent.getIntExtra("geonotes_geonote_id", 0);
			mGeonote = GeonoteManager.getInstance().get(mGeonoteId);
		} else {
			mNotSaveGeonoteId = intent.getStringExtra("geonotes_geonote_id");
			mGeonote = GeonoteManager.getInstance().get(mNotSaveGeonoteId);
		}
	}

	private void setCorrectButtons() {
		showTitleBackButton(true);
		showTitleRightButton(false);
	}

	// Image related methods

	private void downloadOriginalSizeImage(String sourceURL) {
		DrareroLog.d(TAG, "starting downloading image from url");
		mIsImageFromServer = true;
		mProgressDialogHolder.showPleaseWaitDialog();
		DownloadImageRequest geoNoteRequest = new DownloadImageRequest(this, getTaskController());
		geoNoteRequest.setGeoNoteRequestImageListener(new IRequestImageListener() {
			@Override
			public void onRequestSuccess(Bitmap image, String imagePath) {
				mProgressDialogHolder.dismissProgressDialog();
				// Keeps the path of the downloaded file as the selected image and clears the
				// camera flag before opening the gallery.
				mSelectedImagePath = imagePath;
				mIsImageFromCamera = false;
				openImageInGallery();
			}

			@Override
			public void onRequestSuccess() {
				DrareroLog.d(TAG, "geoNoteRequestSuccess with no image");
			}

			@Override
			public void onRequestFailed() {
				mProgressDialogHolder.dismissProgressDialog();
				DrareroLog.d(TAG, "geoNoteRequestFailed");
				DialogBuilder.showMessageDialog(GeoNoteDetailsActivity.this, R.string.image_could_not_downloaded,
						null, DialogBuilder.DialogButtonMode.BUTTON);
			}
		});
		// A null URL only logs here, and no request is started.
		if (sourceURL == null) {
			DrareroLog.d(TAG, "URL is null");
		} else {
			geoNoteRequest.downloadImageURL(sourceURL, mScreenWidth, mScreenHeight, false);
		}
	}

	/**
	 * Decodes the local image file at a reduced size; if there is no image, no path, or the decode
	 * returns null, the current view and the image button stay as they were.
	 */
	private void showNotSentPropImage() {
		GeonoteImage geonoteImage = mGeonote.getImage();

		if (geonoteImage != null) {
			String imageFilePath = geonoteImage.getImageFilepath();
			DrareroLog.d(TAG, "showNotSentPropImage path " + imageFilePath);
			if (imageFilePath != null) {
				Bitmap bitmap = ImageUtil.decodeBitmapFromFile(imageFilePath, getReqImageWidth(), getReqImageHeight());
				if (bitmap != null) {
					mImage.setImageBitmap(bitmap);
					setImageButtonVisibility(false);
				}
			}
		}
	}

	private int getReqImageHeight() {
		// Requested decode height is a fifth of the screen height, truncated; for example 1920
		// gives 384.
		return mScreenHeight / 5;
	}

	private int getReqImageWidth() {
		// Requested decode width is a third of the screen width, truncated; for example 1080 gives
		// 360.
		return mScreenWidth / 3;
	}

	/**
	 * Checks in order: a null URL or a placeholder filename shows nothing; a geonote with images
	 * and a non-empty local path is decoded from disk; otherwise the thumbnail is downloaded at
	 * the reduced size.
	 */
	private void showImage(String sourceURL) {
		DrareroLog.d(TAG, "starting downloading image from url");

		// Returns early when the filename that ImageUtil extracts from the URL equals the literal
		// "missing.png".
		if ((sourceURL == null) || ((ImageUtil.getImageFilename(sourceURL)).equals("missing.png"))) {
			return;
		}

		if (mGeonote.hasImages()) {
			String geonoteImagePath = mGeonote.getImageFilePath();
			if (!TextUtils.isEmpty(geonoteImagePath)) {
				showNotSentPropImage();
				return;
			}

		}
		mIsImageFromServer = true;
		DownloadImageRequest geoNoteRequest = new DownloadImageRequest(this, getTaskController());
		geoNoteRequest.setGeoNoteRequestImageListener(new IRequestImageListener() {
			@Override
			public void onRequestSuccess(Bitmap image, String imagePath) {
				// A downloaded bitmap becomes both the shown image and the selected path, and the
				// add-image button is hidden.
				mImage.setImageBitmap(image);
				mSelectedImagePath = imagePath;
				DrareroLog.d(TAG, "geoNoteRequestSuccess image width height : " + image.getWidth()
						+ " " + image.getHeight());
				mIsImageFromCamera = false;
				setImageButtonVisibility(false);
			}

			@Override
			public void onRequestSuccess() {
				DrareroLog.d(TAG, "geoNoteRequestSuccess with no image");
				// A success without an image, or a failure, shows the add-image button again so
				// the user can pick one.
				setImageButtonVisibility(true);
			}

			@Override
			public void onRequestFailed() {
				DrareroLog.d(TAG, "geoNoteRequestFailed");
				DialogBuilder.showMessageDialog(GeoNoteDetailsActivity.this, R.string.image_could_not_downloaded,
						null, DialogBuilder.DialogButtonMode.BUTTON);
				setImageButtonVisibility(true);
			}
		});

		// A null URL has already returned above, so only an empty URL reaches the else branch,
		// which falls back to the local file.
		if ((sourceURL != null) && (!sourceURL.isEmpty())) {
			DrareroLog.d(TAG, "URL is NOT  null + mGeonote.getImageUriFileSystem() ");
			geoNoteRequest.downloadImageURL(sourceURL, getReqImageWidth(), getReqImageHeight(), false);
		} else if (mGeonote.hasImages()) {
			if (mGeonote.getImage().getImageFilepath() != null) {
				showNotSentPropImage();
			}
		}

	}

	// on activity result listener
	private void onChangedGeonote(GeonoteAction action, int resultCode, Intent data) {
		// Other actions, including UPDATE_PERSON_ITEM results that carry no person, leave the
		// screen unchanged.
		switch (action) {
		case UPDATE_TEXT_ATTRIBUTE:
			onTextAttributeUpdated(resultCode, data);
			break;
		case UPDATE_PERSON_ITEM:
			onPersonAttributeUpdated(resultCode, data);
			break;
		default:
			break;
		}

	}

	private void onPersonAttributeUpdated(int resultCode, Intent data) {
		// Only an OK result with a "person_key" parcelable appends the person; the manager's copy
		// of the geonote, found by mGeonote.getId(), then has its lock version increased if it
		// exists.
		if ((resultCode == RESULT_OK) && (data != null)) {
			Bundle extras = data.getExtras();
			if ((extras != null) && extras.containsKey("person_key")) {
				final PersonGeonoteAttribute person = (PersonGeonoteAttribute) extras
						.getParcelable("person_key");
				mGeoNotePersonAttributeItemsList.add(person);
				refreshGeonotes();
				Geonote geonote = GeonoteManager.getInstance().get(mGeonote.getId());
				if (geonote != null) {
					geonote.increaseLockVersion();
				}
			}
		}
	}

	private void onTextAttributeUpdated(int resultCode, Intent data) {
		// The text view changes only when the result carries the text extra; otherwise the
		// previous text stays.
		if ((resultCode == RESULT_OK) && (data != null)) {
			Bundle extras = data.getExtras();
			if ((extras != null) && extras.containsKey("geonotes_text_attribute")) {
				mTextAttribute = extras.getString("geonotes_text_attribute");
				mTextAttributeTextView.setText(mTextAttribute);
			}
		}
	}

	// file system related methods

	@Override
	public void openPhoto() {
		// Only a sent, server-sourced image with no local path is downloaded at original size
		// first; every other case opens the local path directly.
		if (isSent()) {
			DrareroLog.i("Image", "open image with gallery mIsImageFromServer " + mIsImageFromServer);
			if (mIsImageFromServer) {
				if (mGeonote.getImageFilePath() == null) {
					downloadOriginalSizeImage(mGeonote.getOriginalImageURL());
				} else {
					openImageInGallery(mGeonote.getImageFilePath());
				}
			} else {
				openImageInGallery(mGeonote.getImageFilePath());
			}
		} else {
			openImageInGallery(mGeonote.getImageFilePath());
		}
	}

	@Override
	public void setFileUri(Uri fileUri) {
		mFileUri = fileUri;
	}

	@Override
	public void addPerson() {
		final Intent intent = new Intent(this, AddPersonActivity.class);
		intent.putExtra("geonotes_should_show", false);
		intent.putExtra("geonotes_person_is_created", false);
		intent.putExtra("geonotes_created", true);
		intent.putExtra("geonotes_is_sent_geonote", isSent());
		if (isSent()) {
			intent.putExtra("geonotes_geonote_id", mGeonoteId);
		} else {
			intent.putExtra("geonotes_geonote_id", mNotSaveGeonoteId);
		}
		startActivityForResult(intent, GeonoteAction.UPDATE_PERSON_ITEM.getCode());
	}

	@Override
	protected void deleteEntiteGeonote() {
		// The wait dialog is shown before the branch, so both delete paths must dismiss it.
		mProgressDialogHolder.showPleaseWaitDialog();
		if (isSent()) {
			deleteEntireGeonoteRequest();
		} else {
			deleteUnsentGeonote();
		}

	}

	/**
	 * The worker thread is built now but starts only when the user confirms the dialog; the
	 * deletion runs for the local database respondent id of the current session.
	 */
	private void deleteUnsentGeonote() {

		final Thread delete = new Thread(new Runnable() {

			@Override
			public void run() {
				GeoNotesCreationDBAdapter adapter = new GeoNotesCreationDBAdapter();
				List<String> id = new ArrayList<String>();
				// The creation table deletes by a list of not-sent ids, here a list of exactly
				// one.
				id.add(mGeonote.getNotSentId());
				long userID = SessionManager.getInstance().getRespondent().getDatabaseRespondentID();
				adapter.deleteCreationGeonotes(id, userID);

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mProgressDialogHolder.dismissProgressDialog();
						// Removal from the manager's temp map, the DELETED result and finish run
						// on the UI thread after the database delete.
						GeonoteManager.getInstance().getTemp().get().remove(mNotSaveGeonoteId);
						setResult(GeonoteAction.DELETED.getCode());
						finish();

					}
				});
			}
		});

		DialogBuilder.showMessageDialog(this, getString(R.string.save_changes_locally),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mProgressDialogHolder.showPleaseWaitDialog();
						delete.start();
					}
				}, false, DialogBuilder.DialogButtonMode.BUTTON);
	}

	/**
	 * On success the geonote leaves the manager's map and the caller receives DELETED. On failure
	 * the user may save locally, and mGeonoteId is passed as deletedPropId so that the deletion is
	 * recorded for later.
	 */
	private void deleteEntireGeonoteRequest() {
		GeonoteRequestHolder geonoteRequest = new GeonoteRequestHolder(this, getTaskController());
		geonoteRequest.setGeoNoteRequestBasicListener(new IGeoNoteRequestBasicListener() {
			@Override
			public void geoNoteRequestSuccess() {
				mProgressDialogHolder.dismissProgressDialog();
				GeonoteManager.getInstance().getAll().get().remove(mGeonote.getId());
				setResult(GeonoteAction.DELETED.getCode());
				finish();
			}

			@Override
			public void geoNoteRequestFailed(String message) {
				mProgressDialogHolder.dismissProgressDialog();
				DrareroLog.d(TAG, "geonote NOT deleted");
				DialogBuilder.showMessageDialog(GeoNoteDetailsActivity.this, getString(R.string.save_changes_locally),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								saveLocallySentProp(mGeonoteId, -1, -1);
							}
						}, false, DialogBuilder.DialogButtonMode.BUTTON);
			}
		});

		geonoteRequest.deleteGeonote(mGeonoteId);
	}

	@Override
	protected void deleteTextAttribute() {
		// Clearing the text pushes an update at once without finishing, in sent mode through the
		// server and in unsent mode after a confirmation.
		mTextAttribute = null;
		mIsTextAttributeAdded = false;
		mTextAttributeTextView.setText(mTextAttribute);
		updateGeonote(false, false);
		removeDeleteAction();
		getAnalytics().triggerCreateGeonoteDeleteTextAttributeUsed();
	}

	private void deleteGeoNotePersonAttribute(final int position, final IGeonotePersonAttribute item) {
		DrareroLog.i("NotSent", "deleteGeoNotePersonAttribute position " + position + " itemn " + (item == null));
		// A null item is ignored, and the analytics event fires only when something was passed on
		// for deletion.
		if (item != null) {

			if (isSent()) {
				deleteSentGeoNotePersonAttribute(position, item);
			} else {
				deleteUnsentGeoNotePersonAttribute(position, item);
			}
			getAnalytics().triggerCreateGeonoteDeletePersonAttributeUsedEvent();
		}

	}

	/**
	 * Unsent persons are deleted from the local person table at once; the list entry is then
	 * removed and the list is written back into the geonote.
	 */
	private void deleteUnsentGeoNotePersonAttribute(final int position, IGeonotePersonAttribute item) {
		PersonGeoNotesCreationDBAdapter adapter = new PersonGeoNotesCreationDBAdapter();
		adapter.deleteGeonoteCreationPerson(item);
		mGeoNotePersonAttributeItemsList.remove(position);
		mGeonote.setPersonAttributes(mGeoNotePersonAttributeItemsList);
		removeDeleteAction();
	}

	/**
	 * For sent geonotes the list entry is removed only after the server confirms; on failure the
	 * user may delete locally and queue the server deletion.
	 */
	private void deleteSentGeoNotePersonAttribute(final int position, final IGeonotePersonAttribute item) {
		mProgressDialogHolder.showPleaseWaitDialog();

		GeonoteRequestHolder geoNoteRequest = new GeonoteRequestHolder(this, getTaskController());
		geoNoteRequest.setGeoNoteRequestBasicListener(new IGeoNoteRequestBasicListener() {
			@Override
			public void geoNoteRequestSuccess() {
				mProgressDialogHolder.dismissProgressDialog();
				mGeoNotePersonAttributeItemsList.remove(position);
				mGeonote.setPersonAttributes(mGeoNotePersonAttributeItemsList);
				removeDeleteAction();

				// The manager's copy of the geonote gets its lock version increased after the
				// server-side deletion.
				Geonote geonote = GeonoteManager.getInstance().get(mGeonote.getId());
				if (geonote != null) {
					geonote.increaseLockVersion();
				}

			}

			@Override
			public void geoNoteRequestFailed(String message) {
				mProgressDialogHolder.dismissProgressDialog();
				DialogBuilder.showMessageDialog(GeoNoteDetailsActivity.this, getString(R.string.save_changes_locally),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								onPersonAttributeDeletionFail(position, item);

							}
						}, false, DialogBuilder.DialogButtonMode.BUTTON);

			}
		});

		geoNoteRequest.deleteGeonotePersonAttribute(item.getId());
	}

	/**
	 * Removes the person locally and records its id as deleted; saveLocallySentProp then finishes
	 * the activity with UPDATED.
	 */
	private void onPersonAttributeDeletionFail(int position, IGeonotePersonAttribute item) {
		removeDeleteAction();
		mGeoNotePersonAttributeItemsList.remove(position);
		mGeonote.setPersonAttributes(mGeoNotePersonAttributeItemsList);
		saveLocallySentProp(-1, item.getId(), -1);
	}

	@Override
	protected void addTextAttribute() {
		// Always passes the int id, in both modes.
		addTextAttribute(true, mGeonoteId);
	}

	@Override
	protected void deleteImage() {
		// Deletes the image through the normal update path without finishing the activity.
		updateGeonote(false, true);
		getAnalytics().triggerCreateGeonoteDeleteImageAttributeUsed();
	}

	// update geonote methods

	@Override
	protected void updateGeonote(final boolean isFinishAfter, final boolean isDeleteImage) {
		// prepareGeonoteForUpdate shows the wait dialog and copies the title and text into the
		// model before either branch reads it.
		prepareGeonoteForUpdate();
		if (isSent()) {
			updateGeonoteRequest(isFinishAfter, isDeleteImage);
		} else {
			// For an unsent geonote the image is dropped from the model and the view before the
			// local write, so a later cancel in the confirmation does not restore it on screen.
			if (isDeleteImage) {
				mGeonote.removeImage(-1);
				mImage.setImageResource(R.drawable.photo_icon);
				setImageButtonVisibility(true);
				removeDeleteAction();
			}
			updateNotSentGeonote(isFinishAfter);
		}
	}

	private void updateGeonoteRequest(final boolean isFinishAfter, final boolean isDeleteImage) {
		// The listener is set before the request runs. A lock-version conflict offers a reload
		// through getGeonoteDetails, and any other failure offers a local save.
		GeonoteLockVersionRequest geoNoteRequest = new GeonoteLockVersionRequest(this, getTaskController());

		geoNoteRequest.setGeoNoteLockVersionRequestBasicListener(new IGeoNoteLockVersionRequestBasicListener() {
			@Override
			public void geoNoteRequestSuccess() {
				DrareroLog.d(TAG, "geoNoteRequestSuccess update");
				getAnalytics().triggerGeonoteEditedEvent();
				mProgressDialogHolder.dismissProgressDialog();
				if (isDeleteImage) {
					mImage.setImageResource(R.drawable.photo_icon);
					setImageButtonVisibility(true);
					removeDeleteAction();
				}
				if (isFinishAfter) {
					setResult(GeonoteAction.UPDATED.getCode());
					finish();
				}
			}

			@Override
			public void geoNoteRequestFailed(String message, boolean isLockVersion, final boolean isSavedLocally) {
				DrareroLog.d(TAG, "geoNoteRequestFailed update");
				mProgressDialogHolder.dismissProgressDialog();
				if (isDeleteImage) {
					removeDeleteAction();
				}
				if (isLockVersion) {
					DialogBuilder.showMessageDialog(GeoNoteDetailsActivity.this,
							R.string.data_was_not_saved_lock_version_text_attribute, R.string.app_name, R.string.ok,
							R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getGeonoteDetails();

								}
							}, null, null, DialogBuilder.DialogButtonMode.BUTTON);
				} else {
					DialogBuilder.showMessageDialog(GeoNoteDetailsActivity.this, getString(R.string.save_changes_locally),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// A failed image deletion clears both URLs and the model
									// image, then records the deletion under mGeonoteId.
									if (isDeleteImage) {
										mGeonote.setOriginalImageURL(null);
										mGeonote.setThumbnailImageURL(null);
										mGeonote.removeImage(-1);
										saveLocallySentProp(-1, -1, mGeonoteId);
									} else {
										saveLocallySentProp();
									}

								}
							}, false, DialogBuilder.DialogButtonMode.BUTTON);
				}

			}
		});

		// Replaces mGeonote with the manager's object for this id, so the fields below are set on
		// that object; this is why the name and text are applied again after
		// prepareGeonoteForUpdate.
		mGeonote = GeonoteManager.getInstance().get(mGeonote.getId(), null);
		String geonoteName = mTitleEditText.getText().toString().trim();
		if ((geonoteName == null) || (geonoteName.isEmpty())) {
			geonoteName = getString(R.string.default_geonote_name).toString();
		}
		mGeonote.setName(geonoteName);

		mGeonote.setTextAttribute(mTextAttribute);
		// Both the local path and the original URL take the selected path.
		mGeonote.setImageFilePath(mSelectedImagePath);
		mGeonote.setOriginalImageURL(mSelectedImagePath);

		// Image bytes are uploaded only when a new image was chosen; otherwise null is passed and
		// only the other fields are sent.
		if (mIsNewImageChosen) {
			geoNoteRequest.updateGeonote(mSelectedImagePath, mGeonote, mScreenWidth, mScreenHeight,
					isDeleteImage);
		} else {
			geoNoteRequest.updateGeonote(null, mGeonote, mScreenWidth, mScreenHeight,
					isDeleteImage);
		}

	}

	private void saveLocallySentProp() {
		// -1 for all three ids means nothing was deleted, only edited.
		saveLocallySentProp(-1, -1, -1);
	}

	/**
	 * A negative id means none. (-1,-1,-1) writes the geonote to both tables. A prop id deletes
	 * its sent row and records it. A person id or an image id updates the sent row and records
	 * that deletion. The activity always finishes afterwards.
	 */
	private void saveLocallySentProp(final int deletedPropId, final int deletedPersonId, final int deletedImagePropId) {
		mProgressDialogHolder.showPleaseWaitDialog();

		Thread updatingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				PersonGeoNotesCreationDBAdapter personGeonotesAdapter = new PersonGeoNotesCreationDBAdapter();
				CreationDeleteDBAdapter creationDeleteAdapter = new CreationDeleteDBAdapter();
				SentGeonotesCreationDBAdapter sentGeoNotesCreationadapter = new SentGeonotesCreationDBAdapter();

				// Every table here is keyed by the server respondent id, not the local database
				// respondent id used in deleteUnsentGeonote.
				long respondentId = SessionManager.getInstance().getRespondent()
						.getServerDatabaseRespondentId();
				DrareroLog.d(TAG, "save locally geop " + mGeonote.getId() + " " + mGeonoteId + " deletedPropId " + deletedPropId
						+ " deletedPersonId " + deletedPersonId + " deletedImagePropId " + deletedImagePropId);

				if (deletedPropId < 0 && deletedPersonId < 0 && deletedImagePropId < 0) {
					personGeonotesAdapter.insertOrUpdateSentGeonote(mGeonote, respondentId);
				}

				if (deletedPropId >= 0) {
					boolean isInsertedDeletedPropId = creationDeleteAdapter.inserDeletedProp(deletedPropId,
							SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId());
					DrareroLog.d(TAG, "inserDeletedProp mGeonote.getId() " + mGeonote.getId() + " deletedPropId " + deletedPropId
							+ " " + isInsertedDeletedPropId);

					List<Integer> ids = new ArrayList<Integer>();
					ids.add(deletedPropId);
					sentGeoNotesCreationadapter.deleteSentGeonotes(ids, respondentId);
					// The deleted geonote also leaves the manager's geonote map, so lists stop
					// showing it.
					GeonoteManager.getInstance().getGeonotes().remove(mGeonoteId);
				} else {
					sentGeoNotesCreationadapter.updateSentGeonote(mGeonote, respondentId);

				}

				if (deletedPersonId >= 0) {
					boolean isInserted = creationDeleteAdapter.inserDeletedPerson(deletedPersonId, respondentId,
							mGeonoteId);
					DrareroLog.d(TAG, "inserDeletedPerson  " + mGeonote.getId() + " " + isInserted);
				}
				// A recorded image deletion also rewrites the person table copy, and the image
				// view is reset on the UI thread.
				if (deletedImagePropId >= 0) {
					String geonoteId = String.valueOf(mGeonoteId);
					String userId = String.valueOf(respondentId);
					boolean isInserted = creationDeleteAdapter.insertDeletedImage(deletedImagePropId, geonoteId, userId);
					if (isInserted) {
						personGeonotesAdapter.insertOrUpdateSentGeonote(mGeonote, respondentId);
					}
					DrareroLog.d(TAG, "inserDeletedProp  " + mGeonote.getId() + " " + isInserted);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mImage.setImageResource(R.drawable.photo_icon);
							setImageButtonVisibility(true);
							removeDeleteAction();

						}
					});
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgressDialogHolder.dismissProgressDialog();
						// DELETED is returned only for a positive prop id; for example 0 or -1
						// both finish with UPDATED.
						if (deletedPropId > 0) {
							setResult(GeonoteAction.DELETED.getCode());
							finish();
						} else {
							setResult(GeonoteAction.UPDATED.getCode());
							finish();
						}

					}
				});
			}
		});
		updatingThread.start();
	}

	/**
	 * Shows the wait dialog, which the update paths dismiss. A blank or whitespace-only title
	 * becomes the default geonote name.
	 */
	private void prepareGeonoteForUpdate() {
		mProgressDialogHolder.showPleaseWaitDialog();
		String geonoteName = mTitleEditText.getText().toString().trim();
		if ((geonoteName == null) || (geonoteName.isEmpty())) {
			geonoteName = getString(R.string.default_geonote_name).toString();
		}

		mGeonote.setName(geonoteName);

		mGeonote.setTextAttribute(mTextAttribute);

		// Unsent edits are mirrored into the manager's copy, which may be a different object from
		// mGeonote.
		if (!isSent()) {
			Geonote geonote = GeonoteManager.getInstance().get(mNotSaveGeonoteId);
			if (geonote != null) {
				geonote.setName(geonoteName);
				geonote.setTextAttribute(mTextAttribute);
			}
		}

	}

	/**
	 * The local write starts only when the user confirms the dialog. Success hides the text view
	 * and finishes if asked; failure shows a generic error.
	 */
	private void updateNotSentGeonote(final boolean isFinishAfter) {

		Thread updateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				GeoNotesCreationDBAdapter adapter = new GeoNotesCreationDBAdapter();
				final long userID = SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
				final boolean update = adapter.updateCreationGeonote(mGeonote, userID);
				DrareroLog.d(TAG, "updateNotSentGeonote " + update);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (update) {
							mTextAttributeTextView.setVisibility(View.GONE);
							mProgressDialogHolder.dismissProgressDialog();
							if (isFinishAfter) {

								setResult(GeonoteAction.UPDATED.getCode());
								finish();
							}
						} else {
							mProgressDialogHolder.dismissProgressDialog();
							DialogBuilder.showMessageDialog(GeoNoteDetailsActivity.this,
									R.string.something_went_wrong, null, DialogBuilder.DialogButtonMode.BUTTON);
						}
					}
				});
			}
		});

		DialogBuilder.showMessageDialog(this, getString(R.string.save_changes_locally),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateThread.start();
					}
				}, false, DialogBuilder.DialogButtonMode.BUTTON);
	}

	@Override
	protected void persistGeoNotePersonAttributeItemsList() {
		// Writes the edited list back into the model so that a later save includes it.
		mGeonote.setPersonAttributes(mGeoNotePersonAttributeItemsList);

	}

	@Override
	protected void openNavigation() {
		DrareroLog.i("Map", "openNavigation");
		if (mGeonote != null) {
			// OpenNavigation
			final double daddrrLatitude = mGeonote.getLatitude();
			final double daddrLongitude = mGeonote.getLongitude();

			String uriString = "http://maps.google.com/maps?daddr=" + daddrrLatitude + "," + daddrLongitude;

			Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
			startActivity(navigation);
		} else {
			DialogBuilder.showMessageDialog(this, R.string.navigation_error_text, null,
					DialogBuilder.DialogButtonMode.BUTTON);
		}
	}

	// check for lock version

	private void getGeonoteDetails() {
		// The add-image button is shown up front; resetGeonotedata hides it again when an image
		// loads.
		setImageButtonVisibility(true);
		mProgressDialogHolder.showPleaseWaitDialog();

		GeonotesRequest geoNoteRequest = new GeonotesRequest(getApplicationContext(), getTaskController());

		IGeoNoteReturnGeonoteRequestListener listener = new IGeoNoteReturnGeonoteRequestListener() {
			@Override
			public void geoNoteRequestSuccess(Geonote geonote) {
				mProgressDialogHolder.dismissProgressDialog();
				mGeonote = geonote;
				setupGalleryContent(mGeonote, true);
				GeonoteManager.getInstance().getAll().get().put(mGeonoteId, geonote);
				resetGeonotedata();
			}

			@Override
			public void geoNoteRequestFailed(String message) {
				mProgressDialogHolder.dismissProgressDialog();

				InfoDialogBuilder builder = new InfoDialogBuilder(GeoNoteDetailsActivity.this,
						DialogBuilder.DialogButtonMode.BUTTON);
				builder.setCancelable(false);
				builder.setMessage(message);
				builder.showDialog();

			}

		};

		geoNoteRequest.setGeoNoteReturnGeonoteRequestListener(listener);
		geoNoteRequest.getGeonote(mGeonoteId);
	}

	/**
	 * Refreshes the title, text, image and person list from mGeonote; the image is reloaded only
	 * in sent mode, preferring a local file over the thumbnail URL.
	 */
	private void resetGeonotedata() {
		mTitleEditText.setText(mGeonote.getName());
		mTextAttribute = mGeonote.getTextAttribute();
		mTextAttributeTextView.setText(mTextAttribute);
		if (isSent()) {

			String localPicture = mGeonote.getImageFilePath();
			if (localPicture != null) {
				showNotSentPropImage();
			} else {
				showImage(mGeonote.getThumbnailImageURL());
			}

		}

		if (mGeoNotePersonAttributeItemsList == null) {
			mGeoNotePersonAttributeItemsList = new ArrayList<IGeonotePersonAttribute>();
		}
		// The list is cleared and refilled in place rather than reassigned; null person attributes
		// leave it empty.
		mGeoNotePersonAttributeItemsList.clear();
		if (mGeonote.getPersonAttributes() != null) {
			mGeoNotePersonAttributeItemsList.addAll(mGeonote.getPersonAttributes());
		}
		showNames();
	}

}
