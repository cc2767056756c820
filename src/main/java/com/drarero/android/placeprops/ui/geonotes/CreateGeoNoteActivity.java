/*
 * Builds a new geonote on screen and submits it to the server. Hooks from the base details
 * activity set up the layout. Child activities for text and person attributes, and the image
 * gallery, report back through onActivityResult, which routes each result by request code into the
 * shared fields mTextAttribute, mGeoNotePersonAttributeItemsList and mImagesUris. Coordinates are
 * read from the launching intent on every resume. The create button copies all of this into a
 * Geonote and sends it with a lock-version request: success closes the screen, a failure saved
 * locally caches the note and closes with a created result, and any other failure keeps the screen
 * open.
 */
package com.drarero.android.placeprops.ui.geonotes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.drarero.android.placeprops.io.response.model.UploadImage;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteLockVersionRequestBasicListener;
import com.drarero.android.placeprops.io.tasks.request.GeonoteLockVersionRequest;
import com.drarero.android.placeprops.io.util.JsonUtil;
import com.drarero.android.placeprops.ui.ActivityConstants;
import com.drarero.android.placeprops.ui.DetailsMenuActivity;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.ui.geonotes.attributes.AddPersonActivity;
import com.drarero.android.placeprops.ui.geonotes.attributes.AddTextAttributeActivity;
import com.drarero.android.placeprops.ui.geonotes.misc.GeonoteAction;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * This Activity is used to create {@link com.drarero.android.placeprops.io.response.model.Geonote}s.
 */
public class CreateGeoNoteActivity extends DetailsMenuActivity {

    private static final String TAG = CreateGeoNoteActivity.class.getSimpleName();
    /**
     * Stays 0.0 until the launching intent supplies a non-zero coordinate pair; copied into the
     * Geonote when the create button is pressed.
     */
    private double mLatitude;
    private double mLongitude;

    /**
     * Shows the please-wait dialog while the create request runs; both listener outcomes dismiss
     * it.
     */
    private ProgressDialogWrapper mProgressDialogbuBuilder;
    private MessageDialogBuilder mMessageDialogBuilder;

    /*
     * Declare overridden methods from base class
     */
    @Override
    protected int setTitleBar() {
        return R.layout.title_bar_default_layout;
    }


    @Override
    protected int getTitleBarCaption() {
        return R.string.new_geonote;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.new_geonote_details_geonote_activities_layout;
    }

    @Override
    protected void initActivityContent() {
        // Runs before initFields, so gallery mode is already set when the base class initialises
        // its fields.
        setGalleryMode(true);
        initFields();
        initUIControls();
        setCorrectButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the values are in place before the user can press create.
        getLatitudeLongitude();
    }

    @Override
    protected void onBackArrowPressed() {
        super.onBackArrowPressed();
        // Leaving with the back arrow records the screen as not used, after the base class has
        // handled the press.
        sendNotUsedEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imageJsonUris;
        // Gallery results carry the chosen URIs as one JSON string under "gallery_items"; an empty
        // string leaves the current image selection unchanged.
        if (requestCode == ActivityConstants.GALLERY_GET_IMAGES_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            imageJsonUris = data.getStringExtra("gallery_items");
            if (!TextUtils.isEmpty(imageJsonUris)) {
                LinkedHashSet<String> imagesUris = JsonUtil.restoreLocalGalleryItems(imageJsonUris);
                setupUploadImages(imagesUris);
            }
        }
        // Every result is also passed to the attribute router, including gallery results; only
        // request codes matching the text or person action change anything there.
        onChangedGeonote(GeonoteAction.get(requestCode), resultCode, data);
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.create_geonote);
    }


    /**
     * Routes a child activity result to its handler by the action decoded from the request code;
     * any other action is ignored.
     */
    private void onChangedGeonote(GeonoteAction action, int resultCode, Intent data) {
        switch (action) {
            case UPDATE_TEXT_ATTRIBUTE:
                onTextAttributeUpdated (resultCode,data);
                break;
            case UPDATE_PERSON_ITEM:
                onPersonItemUpdated (resultCode,data);
                break;
            default:
                break;
        }
    }


    /**
     * Appends the person returned by AddPersonActivity and refreshes the list; cancelled results,
     * or results without "person_key", add nothing.
     */
    private void onPersonItemUpdated (int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if(data != null) {
                Bundle b = data.getExtras();
                if(b!=null && b.containsKey("person_key")) {
                    PersonGeonoteAttribute person = (PersonGeonoteAttribute) b.getSerializable("person_key");
                    mGeoNotePersonAttributeItemsList.add(person);
                    refreshGeonotes();
                }
            }
        }
    }



    /**
     * Replaces the text attribute with the edited value from AddTextAttributeActivity and shows
     * it; other results keep the current text.
     */
    private void onTextAttributeUpdated (int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            if(data != null) {
                Bundle b = data.getExtras();
                if(b!=null && b.containsKey("geonotes_text_attribute")) {
                    mTextAttribute = b.getString("geonotes_text_attribute");
                    mTextAttributeTextView.setText(mTextAttribute);
                }
            }
        }
    }

    /**
     * The set keeps insertion order, so the preview shows the first URI picked. For picks A, B and
     * C, A is previewed and all three are kept for upload.
     */
    private void setupUploadImages (LinkedHashSet<String> imagesUris) {
        if (imagesUris != null && !imagesUris.isEmpty()) {
            String topImageUri = imagesUris.iterator().next();
            showImageFromGallery(topImageUri);
            mImagesUris = imagesUris;
        } else {
            setImageButtonVisibility(true);
        }
    }


    @Override
    protected boolean isCaptionToRightOfButton() {
        return false;
    }

    @Override
    protected void deleteAttribute(int position) {
        // The position is an index into the same list the item click listener reads, so both stay
        // in step.
        mGeoNotePersonAttributeItemsList.remove(position);
        removeDeleteAction();
    }

    @Override
    protected void initFields() {
        super.initFields();
        // Dialog helpers are created here so they exist before the create button can be pressed.
        mProgressDialogbuBuilder = new ProgressDialogWrapper(this);
        mMessageDialogBuilder = new MessageDialogBuilder(this);
        // A new geonote has no prop id yet, so that view is hidden.
        mPropIdTextView.setVisibility(View.GONE);
        mGeoNotesListView = (ListView)findViewById(R.id.list);

        // Runs after super.initFields so the text attribute view is already bound when the default
        // text is shown.
        setTextAttribute();
        mGeoNotesListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mShouldShowDeleteAction) { // ignore clicks while items are being removed
                    IGeonotePersonAttribute item = mGeoNotePersonAttributeItemsList.get(position);
                    openPersonAttributeDetails(position, item);
                }
            }
        });
    }

    @Override
    protected void deleteTextAttribute() {
        getAnalytics().triggerCreateGeonoteDeleteTextAttributeUsed();
        mTextAttribute = null;
        mIsTextAttributeAdded = false;
        mTextAttributeTextView.setVisibility(View.GONE);
        removeDeleteAction();
    }

    @Override
    protected void openTextAttributeDetails() {
        // Opens the text editor, passing the current text under "person_key"; the result returns
        // under UPDATE_TEXT_ATTRIBUTE and is handled by onTextAttributeUpdated.
        Intent intent = new Intent(this, AddTextAttributeActivity.class);

        Bundle b = new Bundle();
        intent.putExtras(b);
        intent.putExtra("geonotes_should_show", true);
        intent.putExtra("geonotes_created", false);
        intent.putExtra("person_key", mTextAttribute);
        startActivityForResult(intent, GeonoteAction.UPDATE_TEXT_ATTRIBUTE.getCode());
    }

    @Override
    protected void addTextAttribute() {
        // Passing false and -1 delegates to the base overload.
        addTextAttribute(false, -1);
    }


    @Override
    public void setFileUri(Uri fileUri) {// For Photo taking
        mFileUri = fileUri;
    }

    @Override
    public void openPhoto() {
        openImageInGallery();
    }

    @Override
    public void addPerson() {
        // The result comes back under UPDATE_PERSON_ITEM and is appended by onPersonItemUpdated.
        Intent intent = new Intent(this, AddPersonActivity.class);
        intent.putExtra("geonotes_should_show", false);
        intent.putExtra("geonotes_person_is_created", false);
        startActivityForResult(intent, GeonoteAction.UPDATE_PERSON_ITEM.getCode());
    }


    @Override
    protected void openNavigation() {
        /* Nothing to do while creating a geonote */
    }


    @Override
    protected void updateGeonote(boolean isFinishAfter, boolean isDeleteImage) {
        /* Nothing to do while creating a geonote */
    }

    @Override
    protected void deleteImage() {
        getAnalytics().triggerCreateGeonoteDeleteImageAttributeUsed();
        // The preview and button are reset, and mImagesUris and mSelectedImagePath are cleared.
        mImagesUris.clear();
        mSelectedImagePath = null;
        mImage.setImageResource(R.drawable.photo_icon);
        setImageButtonVisibility(true);
        removeDeleteAction();
    }

    @Override
    protected void deleteEntiteGeonote() {
        // Nothing has been sent or stored yet, so deleting the new geonote only closes the screen.
        finish();
    }

    @Override
    protected void persistGeoNotePersonAttributeItemsList() {
        /* Nothing to do while creating a geonote */
    }

    /*
     * Define not overridden methods
     */

    private void getLatitudeLongitude() {
        // A missing extra reads as 0. A pair of exactly (0, 0) is treated as absent and keeps the
        // previous values, while (0, 12.5) is accepted because only one coordinate is zero.
        double lat = getIntent().getDoubleExtra("geonotes_latitude", 0);
        double lon = getIntent().getDoubleExtra("geonotes_longitude", 0);
        if (!(lat == 0 && lon == 0)) {
            mLatitude = lat;
            mLongitude = lon;
        }
    }

    private void initUIControls() {
        // Stretches the title caption across the bar and centres it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.alignWithParent=true;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCaption.setLayoutParams(layoutParams);
    }

    private void setTextAttribute() {
        // With no text yet, the default string becomes the attribute and is marked added and
        // visible, so it is sent with the geonote unless the user deletes or edits it.
        if (mTextAttribute == null || (mTextAttribute.isEmpty())) {
            mTextAttribute = getString(R.string.text_attribute_default_text);
            mIsTextAttributeAdded = true;
            DrareroLog.i("Geo", "IN FOR mTextAttribute ");
            mTextAttributeTextView.setVisibility(View.VISIBLE);
            mTextAttributeTextView.setText(mTextAttribute);
        }
    }

    private void setCorrectButtons() {
        showTitleBackButton(true);
        showTitleRightButton(false);
        setClickEvents();

        // The create button is the only path into createGeonoteButtonOnClick and the network
        // request.
        Button createNoteButton = (Button) findViewById(R.id.create_note_button);
        createNoteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DrareroLog.i("Geo", "mCreateNoteButton clicked");
                createGeonoteButtonOnClick();
            }
        });
    }


    private void createGeonote(Geonote geonote) {
        DrareroLog.d(TAG, "createGeonote");
        // The progress dialog is shown before the request starts; each listener callback dismisses
        // it first.
        mProgressDialogbuBuilder.showPleaseWaitDialog();
        getAnalytics().triggerCreateGeonoteButtonUsedEvent();
        GeonoteLockVersionRequest geoNoteRequest = new GeonoteLockVersionRequest(this, getTaskController());
        // Success needs no result code; the caller only sees GeonoteAction.CREATED when the note
        // was saved locally.
        geoNoteRequest.setGeoNoteLockVersionRequestBasicListener(new IGeoNoteLockVersionRequestBasicListener() {
            public void geoNoteRequestSuccess() {
                DrareroLog.d(TAG, "geoNoteRequestSuccess");
                getAnalytics().triggerCreateGeonoteCreatedEvent();
                mProgressDialogbuBuilder.dismissProgressDialog();
                finish();
            }

            public void geoNoteRequestFailed(String message, boolean isLoackVersion, boolean isSavedLocally) {
                DrareroLog.d(TAG, "geoNoteRequestFailed.message:" + message);
                mProgressDialogbuBuilder.dismissProgressDialog();
                // A note saved locally is kept in the GeonoteManager temp map under its not-sent
                // id, then the message is shown and the screen closes with a created result once
                // the user dismisses it.
                if (isSavedLocally) {
                    getAnalytics().triggerCreateGeonoteSavedLocallyEvent();
                    GeonoteManager.getInstance().getTemp().get().put(geonote.getNotSentId(), geonote);
                    mMessageDialogBuilder.showMessageDialog(message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(GeonoteAction.CREATED.getCode());
                            finish();
                        }
                    });
                } else {
                    // Any other failure shows the message and leaves the screen open with all
                    // fields intact, so pressing create again resends the same data.
                    getAnalytics().triggerCreateGeonoteCreationErrorEvent();
                    mMessageDialogBuilder.showMessageDialog(message, null);
                }
            }
        });

        // Images are collected after the listener is attached and just before the request is sent.
        List<IUploadImage> images = getUploadImages();
        geoNoteRequest.createGeonote(geonote, images);
    }

    /**
     * Gallery picks take priority, each scaled against the screen size. The selected image path is
     * used only when there are no gallery picks: two picked URIs plus a camera path give two
     * images, while no picks plus a camera path give one.
     */
    private List<IUploadImage> getUploadImages () {
        List<IUploadImage> images = new ArrayList<IUploadImage>();

        if (mImagesUris != null) {
            for (String imageUri : mImagesUris) {
                IUploadImage image = new UploadImage (imageUri, mScreenWidth, mScreenHeight);
                images.add(image);
            }
        }

        if (images.isEmpty() && !TextUtils.isEmpty(mSelectedImagePath)) {
            IUploadImage image = new UploadImage (mSelectedImagePath, mScreenWidth, mScreenHeight);
            images.add(image);
        }

        return images;
    }

    private void createGeonoteButtonOnClick() {
        DrareroLog.d(TAG, "createGeonoteButtonOnClick");
        Geonote geonote = new Geonote();
        String geonoteName = mTitleEditText.getText().toString();
        // An empty title falls back to the default geonote name.
        if (geonoteName == null || geonoteName.isEmpty()) {
            geonoteName =  getString(R.string.default_geonote_name).toString();
        }
        geonote.setName(geonoteName);
        geonote.setPersonAttributes(mGeoNotePersonAttributeItemsList);
        geonote.setTextAttribute(mTextAttribute);
        geonote.setLatitude(mLatitude);
        geonote.setLongitude(mLongitude);
        // The owner id comes from the current session's respondent; the note is marked as owned by
        // that user.
        geonote.setUserId(SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId());
        geonote.setImageFilePath(mSelectedImagePath);
        geonote.setIsOwner(true);
        createGeonote(geonote);
    }
}
