/*
 * Abstract base activity that builds and shows the popup action menus of a prop details screen.
 * There are three menus: a details menu (add text, add person, navigate, delete a detail, delete
 * or remove the whole prop), a take or choose photo menu, and a share menu that opens only for
 * sent props. Each menu is a list of row objects wrapped in a GeonotesDetailsAdapter and shown in
 * a ListviewDialog. Row clicks come back to onItemClick, which closes the dialog and runs the
 * row's executer. deleteDetail and removeDeleteAction switch a delete mode on and off; in that
 * mode, taps on the text or image attribute ask for a yes/no confirmation instead of opening or
 * adding. Subclasses supply the actual add, delete, navigation and update work through the
 * abstract methods.
 */
package com.drarero.android.placeprops.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.helper.geonote.GeonoteUtil;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.GeonoteImage;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteRequestBasicListener;
import com.drarero.android.placeprops.io.tasks.request.GeonoteRequestHolder;
import com.drarero.android.placeprops.io.util.JsonUtil;
import com.drarero.android.placeprops.ui.adapters.DetailsListviewRowActionExecuter;
import com.drarero.android.placeprops.ui.adapters.DetailsListviewRowActionObject;
import com.drarero.android.placeprops.ui.adapters.GeonotesDetailsAdapter;
import com.drarero.android.placeprops.ui.adapters.ShareDetailsListviewRowActionExecuter;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ListviewDialog;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.ui.gallery.GalleryActivity;
import com.drarero.android.placeprops.ui.geonotes.GeoNoteDetailsActivity;
import com.drarero.android.placeprops.ui.geonotes.attributes.AddPersonActivity;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IDeleteDetailExecuter;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class DetailsMenuActivity extends NavigationTakeImageByCameraActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Substring that marks placeholder image URLs; setupGalleryContent leaves such images out of
	 * the gallery.
	 */
	private static final String MISSING_PNG = "missing.png";
	
	private ArrayList<DetailsListviewRowActionObject> mShareListviewItems;
	protected ArrayList<DetailsListviewRowActionObject> mImageListviewItems;
	/**
	 * All five detail rows, built once in initDetailsListview; the order in which they are added
	 * is the order they appear in the menu.
	 */
	protected ArrayList<DetailsListviewRowActionObject> mFullDetailsListviewItems;
	/**
	 * Filtered working copy of the full list, rebuilt on every details menu open by
	 * getDetailsItems followed by the remove methods.
	 */
	protected ArrayList<DetailsListviewRowActionObject> mDetailsListviewItems;
	
	
	private DetailsListviewRowActionObject mMailLinkObject;
	private DetailsListviewRowActionObject mSMSObject;
	private DetailsListviewRowActionObject mEditingObject;
	private DetailsListviewRowActionObject mUnshareObject;
	private DetailsListviewRowActionObject mDeleteDetailDetailsObject;
	private DetailsListviewRowActionObject mAddTextDetailsObject;
	private DetailsListviewRowActionObject mAddPerson;
	private DetailsListviewRowActionObject mTakePhoto;
	private DetailsListviewRowActionObject mChoosePhoto;
	private DetailsListviewRowActionObject mNavigateObject;
	private DetailsListviewRowActionObject mShareCounter;
	
	/**
	 * Plain-text explanation plus prop link, sent as the SMS body; the mail text below adds a
	 * second part. Both are regenerated by updateHashLinks whenever mGeonoteLink changes.
	 */
	private String mBaseSendExplainingText;
	private String mSendExplainingTextMail;
	
	
	/**
	 * Set through setGalleryMode; only read on the local-URI path of openPlacePropsGallery, where
	 * it picks the request code and the select_mode extra.
	 */
	private boolean mIsInSelectMode;
	protected String mGeonoteLink;
	
	protected Button mDetailsNoteButton;
	protected Button mCancelDeleteButton;
	protected ImageView mDeleteImageAttributeImageView;
	
	protected RelativeLayout mOptionsButtonsLayout;
	protected ListviewDialog mListviewDialog;
	/**
	 * True while delete mode is on; it changes what taps on attributes do and which delete icons
	 * are shown.
	 */
	protected boolean mShouldShowDeleteAction;
	protected ImageView mSendLinkImageView;
	/**
	 * Insertion-ordered set of local image paths, so repeated additions of the same path are kept
	 * once; used when no server gallery content is loaded.
	 */
	protected LinkedHashSet<String> mImagesUris;
	
	/**
	 * Stays null until setupGalleryContent runs with loadImages set and a non-empty image map;
	 * while non-null it takes precedence over mImagesUris when opening the gallery.
	 */
	private Map<Integer, GeonoteImage> mGalleryContent;
	
	protected boolean mIsSent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These three init calls read mGeonote and isSent() as they are now and are not run again
		// in this class, so the delete-row label and whether the owner-only share rows exist are
		// fixed at creation.
		initDetailsListview();
		initPhotoOptions();
		initLinksListDialogItems();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// A menu still open when the activity resumes, for example after the camera or the mail
		// chooser, is closed rather than left showing stale rows.
		if(mListviewDialog != null && mListviewDialog.isShowing()) {
			mListviewDialog.dismiss();
		}
	}
	
	@Override
	protected void initFields() {
		super.initFields();
		
		mDetailsNoteButton = (Button)findViewById(R.id.edit_details_button);
		mOptionsButtonsLayout = (RelativeLayout)findViewById(R.id.two_button_area);
		mCancelDeleteButton = (Button)findViewById(R.id.cancel_delete_button);
		mDeleteImageAttributeImageView = (ImageView)findViewById(R.id.image_attribute_delete_image);
		mSendLinkImageView = (ImageView) findViewById(R.id.title_send_link);
		
		// Created here because setImagePath and openPlacePropsGallery add to this set without
		// checking it for null first.
		mImagesUris = new LinkedHashSet<String>();
		
	}



	@Override
	protected void setCorrectControlsVisibility() {
		setListviewVisible(true);
	}

	
	@Override
	protected void onTextAttributeOnClickLister() {
		// Only editable props react. In delete mode a non-empty text asks for confirmation before
		// deleteTextAttribute; in every other case, including empty text in delete mode, the text
		// details open.
		if(GeonoteUtil.isPropEditable(mGeonote , isSent())) {
			boolean isTextAttributeEmpty = TextUtils.isEmpty(mTextAttributeTextView.getText().toString());
			
			if(mShouldShowDeleteAction && !isTextAttributeEmpty) {
				showDeleteDialog(R.string.delete_attribute_dialog, new IDeleteDetailExecuter() {
					
					@Override
					public void delete() {
						deleteTextAttribute();
					}
				});
			}
			else {
				openTextAttributeDetails();
			}
		}
	}


	@Override
	protected void onImageAttributeOnClickLister() {
		// Three cases: in normal mode an existing image opens the gallery and a missing one opens
		// the photo menu; in delete mode an existing image asks for delete confirmation; in delete
		// mode with no image nothing happens.
		if(!mShouldShowDeleteAction) {
			if (mIsImageAdded) {
				onImageTapped();
			} 
			else {
				addPhotoOnClick();
			}
		}
		else if(mIsImageAdded){
			showDeleteDialog(R.string.delete_attribute_dialog, new IDeleteDetailExecuter() {
				
				@Override
				public void delete() {
					deleteImage();
				}
			});
		}

	};
	
	
	protected boolean isSent() {
		return mIsSent;
	}

	
	protected void setSent(boolean isSent) {
		mIsSent = isSent;
	}
	
	
	protected void addPhotoOnClick() {
		// The activity is the dialog's click listener, so a tap reaches onItemClick, which runs
		// the take-photo or choose-photo row.
		GeonotesDetailsAdapter detailsAdapter = new GeonotesDetailsAdapter(this , R.layout.geonote_attribute_row_layout, getImageChooseItems());
		mListviewDialog = new ListviewDialog(this, detailsAdapter, this);
		mListviewDialog.show();
	}
	
	protected void onImageTapped() {
		openPlacePropsGallery();
	}


	@Override
	protected void setClickEvents() {
		super.setClickEvents();
		
		mDetailsNoteButton.setText(getText(R.string.edit_details));
		mDetailsNoteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addDetailsButtonOnClick();
			}
		});
		
		mCancelDeleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeDeleteAction();
			}
		});
	}
	
	
	/**
	 * Opens AddPersonActivity for a result with the person serialized under person_key and the row
	 * position under geonotes_edited_item_index, so the result can be matched back to that row.
	 */
	protected void openPersonAttributeDetails(int position , IGeonotePersonAttribute item) {
		
		DrareroLog.i("Prop", "openPersonAttributeDetails position " + position);
		Intent intent = new Intent(DetailsMenuActivity.this, AddPersonActivity.class);
		intent.putExtra("geonotes_should_show", true);
		
		intent.putExtra("geonotes_person_is_created", true);
		intent.putExtra("geonotes_is_sent_geonote", isSent());
		
		intent.putExtra("geonotes_geonote_id", item.getGeonoteId());
		
		 
		// geonotes_created is only put when the prop id is positive; for a zero or negative id the
		// extra is left out entirely.
		if(item.getGeonoteId() > 0) {
			intent.putExtra("geonotes_created", true);
		}
		
		Bundle extras = new Bundle();
		extras.putSerializable("person_key", item);
		
		DrareroLog.i("GeoNotesAdapter", "mItem id: " + item.getId());
		
		extras.putInt("geonotes_edited_item_index", position);
		
		intent.putExtras(extras);
		
		startActivityForResult(intent, GEONOTE_PERSON_ATTRIBUTE_REQUEST_CODE);
	}
	
	protected void addDetailsToListview(DetailsListviewRowActionObject detail) {
		mDetailsListviewItems.add(detail);
	}
	
	
	
	private void initDetailsListview() {
		
		mDetailsListviewItems = new ArrayList<DetailsListviewRowActionObject>();
		mFullDetailsListviewItems = new ArrayList<DetailsListviewRowActionObject>();
		
		// Each row couples a label and an icon with the executer that onItemClick runs after the
		// row is tapped.
		mAddPerson = new DetailsListviewRowActionObject(getText(R.string.add_a_person).toString(), R.drawable.green_plus_icon, new DetailsListviewRowActionExecuter() {
			
			@Override
			public void execute() {
				addPerson();
			}
		});
		
		int deleteDetailsEntireObjectText;
		int deleteDetailsEntireObjectConfirmMessage;
		// A sent prop whose user is not the owner gets the remove-from-account label and the
		// recipient confirmation; owners and unsent props get the delete-entire label and the
		// owner confirmation.
		if(!GeonoteUtil.isPropOwnerOrUnsent(mGeonote , isSent())) {
			deleteDetailsEntireObjectText = R.string.remove_prop_from_account;
			deleteDetailsEntireObjectConfirmMessage = R.string.delete_geonote_dialog_recipient;
		}
		else {
			deleteDetailsEntireObjectText = R.string.delete_entire_geonote;
			deleteDetailsEntireObjectConfirmMessage = R.string.delete_geonote_dialog_owner;
		}
		
		// Copied into a final local so the anonymous executer below can capture it.
		final int entireGeonoteConfirmMessage = deleteDetailsEntireObjectConfirmMessage;
		
		DetailsListviewRowActionObject deleteEntireGeonote = new DetailsListviewRowActionObject(getText(deleteDetailsEntireObjectText).toString(), R.drawable.red_minus_icon, new DetailsListviewRowActionExecuter() {
			
			@Override
			public void execute() {
				showDeleteDialog(entireGeonoteConfirmMessage, new IDeleteDetailExecuter() {
					
					@Override
					public void delete() {
						deleteEntiteGeonote();;
					}
				});
			}
		});
		
		

		
		mAddTextDetailsObject = new DetailsListviewRowActionObject(getText(R.string.add_some_text).toString(), R.drawable.green_plus_icon, new DetailsListviewRowActionExecuter() {
			
			@Override
			public void execute() {
				addTextAttribute();
			}
		});
		

		mDeleteDetailDetailsObject = new DetailsListviewRowActionObject(getText(R.string.delete_a_detail).toString(), R.drawable.red_minus_icon, new DetailsListviewRowActionExecuter() {
			
			@Override
			public void execute() {
				deleteDetail();
			}
		});

		mNavigateObject = new DetailsListviewRowActionObject(getText(R.string.open_navigation_text).toString(), R.drawable.blue_navigation_icon, new DetailsListviewRowActionExecuter() {
			
			@Override
			public void execute() {
				getAnalytics().triggerCreateGeonoteNavigateToGeonoteEvent();
				openNavigation();
			}
		});
		
		// Menu order: add text, add person, navigate, delete a detail, delete entire. The
		// delete-entire row is kept in no field, so no remove method exists for it and it stays in
		// every details menu.
		mFullDetailsListviewItems.add(mAddTextDetailsObject);
		mFullDetailsListviewItems.add(mAddPerson);
		mFullDetailsListviewItems.add(mNavigateObject);
		mFullDetailsListviewItems.add(mDeleteDetailDetailsObject);
		mFullDetailsListviewItems.add(deleteEntireGeonote);
	}
	
	
	/**
	 * Resets the shared filtered list to the full set. The remove methods below change this same
	 * list and return it, so they only make sense after this call.
	 */
	public ArrayList<DetailsListviewRowActionObject> getDetailsItems() {
		mDetailsListviewItems.clear();
		mDetailsListviewItems.addAll(mFullDetailsListviewItems);
		return mDetailsListviewItems;
	}
	
	
	/**
	 * ArrayList.remove leaves the list unchanged if the row is already gone, so calling a remove
	 * method twice does no harm.
	 */
	public ArrayList<DetailsListviewRowActionObject> removeTextToDetailsItems() {
		mDetailsListviewItems.remove(mAddTextDetailsObject);
		return mDetailsListviewItems;
	}
	
	
	public ArrayList<DetailsListviewRowActionObject> removeDeleteDetailToDetailsItems() {
		mDetailsListviewItems.remove(mDeleteDetailDetailsObject);
		return mDetailsListviewItems;
	}
	
	public ArrayList<DetailsListviewRowActionObject> removeNavigateDetailToDetailsItems() {
		mDetailsListviewItems.remove(mNavigateObject);
		return mDetailsListviewItems;
	}
	
	public ArrayList<DetailsListviewRowActionObject> removeAddPersonDetailToDetailsItems() {
		mDetailsListviewItems.remove(mAddPerson);
		return mDetailsListviewItems;
	}
	
	
	
	

	protected void addDetailsButtonOnClick() {
		getDetailsItems();
		// Example: an editable prop that already has text, opened from a class other than
		// GeoNoteDetailsActivity, keeps add person, delete a detail and delete entire, in that
		// order.
		if(!shouldShowAttributeList() || !GeonoteUtil.isPropEditable(mGeonote, isSent())) {
			removeDeleteDetailToDetailsItems();
		}
		
		if(!GeonoteUtil.isPropEditable(mGeonote, isSent())) {
			removeAddPersonDetailToDetailsItems();
		}
		
		if(mIsTextAttributeAdded) {
			removeTextToDetailsItems();
		}
		

		
		// The navigate row is kept only when the runtime class is GeoNoteDetailsActivity or one of
		// its subclasses.
		if(!(this instanceof GeoNoteDetailsActivity)) {
			removeNavigateDetailToDetailsItems();
		}
		
		GeonotesDetailsAdapter detailsAdapter = new GeonotesDetailsAdapter(this , R.layout.geonote_attribute_row_layout, mDetailsListviewItems);
		mListviewDialog = new ListviewDialog(this, detailsAdapter, this);
		mListviewDialog.show();
	}
	
	
	public ArrayList<DetailsListviewRowActionObject> getImageChooseItems() {
		// Rebuilt on each call, always as take photo followed by choose photo.
		mImageListviewItems.clear();
		
		mImageListviewItems.add(mTakePhoto);
		mImageListviewItems.add(mChoosePhoto);
		
		return mImageListviewItems;
	}
	
	
	

	/**
	 * true shows the attribute list with the edit label; false hides it, shows the tap-to-add hint
	 * and switches the button to the add label.
	 */
	protected void setListviewVisible(boolean isListViewVisile) {
		
		DrareroLog.i("Geo", "setListviewVisible " + isListViewVisile);
		
		if(isListViewVisile) {
			mTapDetailsToAddTextView.setVisibility(View.GONE);
			mGeoNotesListView.setVisibility(View.VISIBLE);
			mDetailsNoteButton.setText(getText(R.string.edit_details));
		}
		else {
			mTapDetailsToAddTextView.setVisibility(View.VISIBLE);
			mGeoNotesListView.setVisibility(View.GONE);
			mDetailsNoteButton.setText(getText(R.string.add_details));
		}
	}
	
	
	
	/**
	 * Reached from the delete-a-detail row. The flag is set before setDeleteImages so that later
	 * attribute taps go to confirmation dialogs.
	 */
	protected void deleteDetail() {
		
		DrareroLog.i("Geo", "deleteDetail");
		
		getAnalytics().triggerCreateGeonoteDeleteDetailsClickedEvent();
		
		mShouldShowDeleteAction = true;
		
		setDeleteImages();
		mListviewDialog.dismiss();
	}
	
	
	/**
	 * Leaves delete mode; setCorrectControlsVisibility runs last so that, in this class, the list
	 * and the edit label are shown again.
	 */
	protected void removeDeleteAction() {
		
		DrareroLog.i("Geo", "removeDeleteAction");
		
		mShouldShowDeleteAction = false;
		removeDeleteImages();
		refreshGeonotes();
		setCorrectControlsVisibility();
	}
	
	
	private void setDeleteImages() {
		if(mGeoNotesAdapter != null) {
			mGeoNotesAdapter.setDeleteImageVisibility(true);
		}
		refreshGeonotes();
		// Hides the normal button area and shows cancel, which is the only way back out of delete
		// mode through removeDeleteAction.
		setButtonVisibility(false);
		
		// Trimmed here, so text made only of whitespace gets no delete icon.
		boolean isTextViewEmpty = mTextAttributeTextView.getText().toString().trim().isEmpty();
		
		if(!isTextViewEmpty) {
			mTextAttributeDeleteImageView.setVisibility(View.VISIBLE);
		}
		
		if(mIsImageAdded) {
			mDeleteImageAttributeImageView.setVisibility(View.VISIBLE);
		}
	}
	

	private void removeDeleteImages() {
		if(mGeoNotesAdapter != null) {
			mGeoNotesAdapter.setDeleteImageVisibility(false);
		}
		refreshGeonotes();
		setButtonVisibility(true);
		
		mTextAttributeDeleteImageView.setVisibility(View.GONE);
		mDeleteImageAttributeImageView.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * Always stores the prop id. When loadImages is false or the map is empty, the earlier
	 * mGalleryContent is kept, which may be null.
	 */
	protected void setupGalleryContent(Geonote geonote ,boolean loadImages) {
		if(geonote == null) {
			return;
		}
		
		mGeonoteId = geonote.getId();
		Map<Integer, GeonoteImage> galleryContent = geonote.getImages();
		if(loadImages && !CollectionUtil.isEmpty(galleryContent)) {
			
			HashMap<Integer, GeonoteImage> cleanedGalleryContent = new HashMap<Integer, GeonoteImage>();
			
			// Example: {1: .../missing.png, 2: .../a.jpg} is stored as {2: .../a.jpg}. If every
			// image is a placeholder, an empty map is stored, which is non-null, so the
			// server-content path is still taken.
			for (Integer geonoteImagekey : galleryContent.keySet()) {
				GeonoteImage image = galleryContent.get(geonoteImagekey);
				// Images with an empty original URL are not treated as placeholders and are kept.
				String originalImageUrl = image.getOriginalImageUrl();
				// skip placeholder images
				if(!TextUtils.isEmpty(originalImageUrl) &&originalImageUrl.contains(MISSING_PNG)) {
					continue;
				}
				
				cleanedGalleryContent.put(geonoteImagekey, image);
			}
			
			mGalleryContent = cleanedGalleryContent;
		}
	}
	
	
	public void setGalleryMode(boolean mode) {
		mIsInSelectMode = mode;
	}
	
	
	/**
	 * Content loaded from the server wins; otherwise the gallery gets the local URIs plus the
	 * prop's main image file path, and it is not opened at all if there are none.
	 */
	private void openPlacePropsGallery() {
		if(mGalleryContent != null) {
			String images = JsonUtil.serializeObject(mGalleryContent);
			Intent galleryIntent = new Intent(this, GalleryActivity.class);
			galleryIntent.putExtra("gallery_content", images);
			galleryIntent.putExtra("geonote_id", mGeonoteId);
			startActivityForResult(galleryIntent, ActivityConstants.GALLERY_REQUEST_CODE);
		}
		else {
		
			if(mGeonote != null) {
				GeonoteImage geonoteMainImage = mGeonote.getImage();
				if( geonoteMainImage != null) {
					String imageUrl = geonoteMainImage.getImageFilepath();
					if(!TextUtils.isEmpty(imageUrl)) {
						// Added on every tap; the set keeps the same path only once.
						mImagesUris.add(imageUrl);
					}
				}
			}
			
			if(mImagesUris != null && !mImagesUris.isEmpty()) {
				Intent galleryIntent = new Intent(this, GalleryActivity.class);
				String imageUris = JsonUtil.serializeObject(mImagesUris);
				galleryIntent.putExtra("upload_images", imageUris);
				int requestCode ;
				// In select mode the result code asks for images back and no geonote_id is sent;
				// otherwise the gallery is opened for viewing with the id.
				if(mIsInSelectMode) {
					requestCode = ActivityConstants.GALLERY_GET_IMAGES_REQUEST_CODE;
					galleryIntent.putExtra("select_mode", true);
				}
				else {
					requestCode = ActivityConstants.GALLERY_REQUEST_CODE;
					galleryIntent.putExtra("select_mode", false);
					galleryIntent.putExtra("geonote_id", mGeonoteId);
				}
				
				startActivityForResult(galleryIntent, requestCode);
			}
		}
	}
	
	
	
	
	
	
	private void initPhotoOptions() {
		
		mImageListviewItems = new ArrayList<DetailsListviewRowActionObject>();
		
		mTakePhoto = new DetailsListviewRowActionObject(getText(R.string.take_a_photo).toString(), R.drawable.camera_icon_box, new DetailsListviewRowActionExecuter() {
			
			@Override
			public void execute() {
				// Unsent props always allow photos; sent props allow them only when GeonoteUtil
				// reports them as editable.
				if(!isSent() || GeonoteUtil.isPropEditable(mGeonote , isSent())) {
					getAnalytics().triggerCreateGeonoteGalleryOpenedEvent();;
					takeCameraPhoto();
				}
			}
		});
		
		mChoosePhoto = new DetailsListviewRowActionObject(getText(R.string.choose_a_photo).toString(), R.drawable.camera_icon_box, new DetailsListviewRowActionExecuter() {
			
			@Override
			public void execute() {
				if(!isSent() || GeonoteUtil.isPropEditable(mGeonote , isSent())) {
					getAnalytics().triggerCreateGeonoteTakePhotoUsedEvent();
					openGalleryToChooseFrom();
				}
			}
			
		});
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// The row comes from the dialog's own adapter. The dialog is closed before execute, so an
		// action that opens its own dialog is not hidden by this dismissal.
		DetailsListviewRowActionObject item = (DetailsListviewRowActionObject)mListviewDialog.getListView().getAdapter().getItem(position);
		dismisListDialog();
		item.execute();
	}
	
	
	/**
	 * The default button area and the cancel-delete button are always shown in opposite states.
	 */
	protected void setButtonVisibility(boolean isDefaultButtonVisible) {
		if(isDefaultButtonVisible) {
			mOptionsButtonsLayout.setVisibility(View.VISIBLE);
			mCancelDeleteButton.setVisibility(View.GONE);
		}
		else {
			mOptionsButtonsLayout.setVisibility(View.GONE);
			mCancelDeleteButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateHashLinks() {
		// Html.fromHtml(...).toString() removes the markup, so the stored text holds the
		// explanation and the link text as plain text, without the anchor tag.
		mBaseSendExplainingText = Html.fromHtml(getString(R.string.geonote_link_explaining_text) + " "+ "<a href=\" " + mGeonoteLink + "\"> " + mGeonoteLink + "</a>").toString();			
		// The mail text is the plain base text plus the second part, passed through fromHtml
		// again.
		mSendExplainingTextMail = Html.fromHtml(mBaseSendExplainingText + " " + getString(R.string.geonote_link_explaining_text_part_two)).toString();	
	}
	
	private void initLinksListDialogItems() {
		mShareListviewItems = new ArrayList<DetailsListviewRowActionObject>();
		updateHashLinks();
		String shareCounterText = null;
		
		// The counter row exists only when the shared-user count is above zero; its text reads
		// part one, the count, then part two.
		if(mGeonote != null && mGeonote.getShatedUsersCounter() > 0) {
			shareCounterText = getString(R.string.share_counter_part_one) + " " + mGeonote.getShatedUsersCounter() + " " + getString(R.string.share_counter_part_two);
		}
		
		if(shareCounterText != null) {
			// Built with no icon and no executer, and shown with centered text.
			mShareCounter = new DetailsListviewRowActionObject(shareCounterText, null, null);
			mShareCounter.setCenterText(true);;
		}
		
		DetailsListviewRowActionExecuter executer = new DetailsListviewRowActionExecuter() {
			
			@Override
			public void execute() {
				getAnalytics().triggerCreateGeonoteShareByEmailEvent();
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/html"); 
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.geonote_mail_subject));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,  mSendExplainingTextMail);
				
				startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
			}
		};
		mMailLinkObject = new DetailsListviewRowActionObject(getString(R.string.email_link), R.drawable.person_icon, executer, null);
		
		
		DetailsListviewRowActionExecuter smsExecuter = new DetailsListviewRowActionExecuter() {
			
			@Override
			public void execute() {
				getAnalytics().triggerCreateGeonoteShareBySMSEvent();
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("sms_body", mBaseSendExplainingText); 
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivity(sendIntent);
			}
		};
		mSMSObject = new DetailsListviewRowActionObject(getString(R.string.sms_link), R.drawable.person_icon, smsExecuter, null);
		
		
		// The editing and unshare rows are created only for the owner, so setLinksListDialogItems
		// skips them for other users.
		if(GeonoteUtil.isPropOwner(mGeonote , isSent())) {
			// The editing row is given no plain executer; its
			// ShareDetailsListviewRowActionExecuter receives the chosen spinner position instead.
			smsExecuter = null;
			mEditingObject = new DetailsListviewRowActionObject(getString(R.string.geonote_editing_option), R.drawable.person_icon, smsExecuter, new ShareDetailsListviewRowActionExecuter() {
				
				@Override
				public void execute(int position) {
					
					DrareroLog.i("Share", "execute postion " + position);
					// Position 0 (or below) allows others to edit and any higher position denies
					// it; the change is saved through updateGeonote with both flags false.
					boolean canEdit = position <= 0;
					mGeonote.setCanEdit(canEdit);
					updateGeonote(false, false);
					getAnalytics().triggerCreateGeonoteCanEditEvent(canEdit);
					mListviewDialog.dismiss();
				}
			});
			
			// The editing row is shown with a spinner for the edit choice.
			mEditingObject.setShowSpinner(true);
			
			DetailsListviewRowActionExecuter unshareExecuter = new DetailsListviewRowActionExecuter() {
				
				@Override
				public void execute() {
					getAnalytics().triggerCreateGeonoteUnsharedEvent();
					unshare();
				}
			};
			
			mUnshareObject = new DetailsListviewRowActionObject(getString(R.string.unshare_prop), R.drawable.person_icon, unshareExecuter, null);
		}

	}
	
	
	/**
	 * For an unsent prop this only clears the list and shows nothing. Otherwise the rows are:
	 * counter, email, SMS, editing, unshare.
	 */
	protected void setLinksListDialogItems() {
		
		mShareListviewItems.clear();
		
		if(isSent()) {
			if(mShareCounter != null) {
				mShareListviewItems.add(mShareCounter);
			}
			
			mShareListviewItems.add(mMailLinkObject);
			mShareListviewItems.add(mSMSObject);
			
			if(mEditingObject != null) {
				
				// Refreshed on every open so the editing row reflects the prop's current edit
				// permission.
				mEditingObject.setCanOthersEdit(mGeonote.isCanEdit());
				
				mShareListviewItems.add(mEditingObject);
			}
			
			if(mUnshareObject != null) {
				mShareListviewItems.add(mUnshareObject);
			}
			
			GeonotesDetailsAdapter linksAdapter = new GeonotesDetailsAdapter(this , R.layout.geonote_details_row_layout, mShareListviewItems);
			mListviewDialog = new ListviewDialog(this, linksAdapter, this);
			mListviewDialog.setItemsCanFocus(false);
			mListviewDialog.show();
		}

	}
	
	
	
	/**
	 * Safe to call whether or not a menu is open.
	 */
	private void dismisListDialog() {
		if(mListviewDialog != null && mListviewDialog.isShowing()) {
			mListviewDialog.dismiss();
		}
	}
	
	
	
	protected void showDeleteDialog(int message, final IDeleteDetailExecuter executer) {
		// -1 means no title, since a title is only set for ids above zero.
		showDeleteDialog(message, -1, executer);
	}
	
	
	protected void showDeleteDialog(int message, int title, final IDeleteDetailExecuter executer) {
		InfoDialogBuilder builder = DialogBuilder.createBuilder(this);
		builder.setMessage(message);
		
		if(title >0) {
			builder.setTitle(title);
		}
		
		// The dialog cannot be cancelled, so the user must choose; both buttons also close any
		// open menu, and yes runs the executer only after those dismissals.
		builder.setCancelable(false);
		builder.setPositiveButtonTitle(R.string.yes);
		builder.setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				dismisListDialog();
				executer.delete();
			}
		});
		
		builder.setNegativeButtonTitle(R.string.no);
		builder.setNegativeBtnClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				dismisListDialog();
			}
		});
		builder.getDialog().show();
	}
	
	
	private void unshare() {
		// The confirmed action branches on isSent(): sent props go through the server request in
		// sendUnshare.
		showDeleteDialog(R.string.unshare_prop_message_text,R.string.unshare_prop ,  new IDeleteDetailExecuter() {
			
			@Override
			public void delete() {
				if(isSent()) {
					sendUnshare();
				}
				else {
					notSentPropUnshare();
				}
			}
		});
	}
	
	
	private void notSentPropUnshare() {
		
	}
	
	private void sendUnshare() {
		
		// The wait dialog is shown before the request starts and closed in both callbacks.
		final ProgressDialogWrapper progressDialogHolder = new ProgressDialogWrapper(this);
		GeonoteRequestHolder geoNoteRequest = new GeonoteRequestHolder(this, getTaskController());
		geoNoteRequest.setGeoNoteRequestBasicListener(new IGeoNoteRequestBasicListener() {
			
			@Override
			public void geoNoteRequestSuccess() {
				DrareroLog.i("Geo", "geoNoteRequestSuccess unshare");
				if(mGeonote != null) {
					// On success the displayed id and the share links are rebuilt from mGeonote's
					// hash link; on failure the server message is shown.
					updateHashId();
				}
				
				progressDialogHolder.dismissProgressDialog();
			}
			
			@Override
			public void geoNoteRequestFailed(String message) {
				DrareroLog.i("Geo", "geoNoteRequestFailed unshare");
				progressDialogHolder.dismissProgressDialog();
				new MessageDialogBuilder(DetailsMenuActivity.this).showMessageDialog(message, null);
			}
		});
		
		progressDialogHolder.showPleaseWaitDialog();
		geoNoteRequest.unshareGeonote(mGeonoteId, true);
		
	}
	
	
	/**
	 * Requires a non-null mGeonote. The link is the configured geonotes URL plus the hash link,
	 * and the share texts are regenerated so the next mail or SMS carries it.
	 */
	protected void updateHashId() {
		
		mPropIdTextView.setText(getText(R.string.prop_id) + " " + mGeonote.getHashLink());
		
		mGeonoteLink = AppConfig.getInstance().getIOConfig().getGeonotesUrl() + mGeonote.getHashLink();
		
		updateHashLinks();
	}
	



	/**
	 * Hooks that each concrete details screen implements; the menu rows and confirmation dialogs
	 * above call them.
	 */
	protected abstract void addPerson();
	protected abstract void addTextAttribute();
	protected abstract void deleteTextAttribute();
	protected abstract void deleteImage();
	protected abstract void deleteAttribute(int attributeType);
	protected abstract void openTextAttributeDetails();
	
	protected abstract void deleteEntiteGeonote();
	protected abstract void openNavigation();
	protected abstract void updateGeonote(boolean showProgressDialog, boolean showPhotoConfirmation);

	
	@Override
	protected void setImagePath(String sourceUri) {
		if(mGeonote != null) {
			GeonoteImage image = new GeonoteImage(sourceUri);
			mGeonote.setImage(-1, image);
		}
		else {
			mImagesUris.add(sourceUri);
		}
	}

}
