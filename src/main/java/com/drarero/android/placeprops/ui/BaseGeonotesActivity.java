/*
 * Shared base for screens that edit a geonote. It keeps the geonote, its text attribute and its
 * list of person attributes, shows that list through GeoNotesAdapter, and updates it from the
 * results of child editor activities. onActivityResult sets the text attribute, and it adds,
 * replaces or removes a person attribute by the returned index, raising the geonote's lock version
 * for text results and for person results reported as saved, and calling the subclass
 * persistGeoNotePersonAttributeItemsList after each list change. State survives recreation through
 * onSaveInstanceState and restoreFromBundle, which use the same keys. initFields must run before
 * setClickEvents and showNames, since those use the views it finds.
 */
package com.drarero.android.placeprops.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.ui.adapters.GeoNotesAdapter;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGeonotesActivity extends TaskConsumeActivity {

    protected Geonote mGeonote;

    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    public static final int SELECT_IMAGE_FROM_GALLERY_REQUEST_CODE = 101;

    public static final int OPEN_IMAGE_REQUEST_CODE = 102;

    protected TextView mTapDetailsToAddTextView;

    protected ListView mGeoNotesListView;

    protected GeoNotesAdapter mGeoNotesAdapter;

    protected List<IGeonotePersonAttribute> mGeoNotePersonAttributeItemsList;

    protected int mGeonoteId;

    protected String mNotSaveGeonoteId;


    protected EditText mTitleEditText;

    protected TextView mPropIdTextView;

    protected TextView mTextAttributeTextView;
    protected ImageView mTextAttributeDeleteImageView;
    protected RelativeLayout mTextAttributeRelativeLayout;


    protected String mTextAttribute;

    protected boolean mIsTextAttributeAdded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate and its init hooks, so restored values overwrite anything
        // the hooks set, for example the empty list from initFields if a hook calls it.
        restoreFromBundle(savedInstanceState);
    }

    protected abstract void setCorrectControlsVisibility();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match restoreFromBundle. The list cast requires an ArrayList, which is
        // the type initFields, showNames and onActivityResult create.
        outState.putSerializable("saved_geonote", mGeonote);
        outState.putBoolean("is_text_atribute_added", mIsTextAttributeAdded);
        outState.putString("geonotes_text_attribute", mTextAttribute);
        outState.putParcelableArrayList("saved_person_list", (ArrayList<? extends Parcelable>) mGeoNotePersonAttributeItemsList);
        super.onSaveInstanceState(outState);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DrareroLog.i("Geo", "BaseGeonotesActivity onActivityResult");
        // The list can be null, for example when restoreFromBundle found no saved list, so it is
        // recreated before any add or set.
        if (mGeoNotePersonAttributeItemsList == null) {
            DrareroLog.i("Geo", "Activity RESULT list is null");
            mGeoNotePersonAttributeItemsList = new ArrayList<IGeonotePersonAttribute>();
        }
        if (data == null) {

            DrareroLog.i("Geo", "BaseGeonotesActivity data is null");
        } else {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (requestCode == NEW_GEONOTE_TEXT_ATTRIBUTE) {

                    mTextAttribute = bundle.getString("geonotes_text_attribute");
                    if (mGeonote != null) {
                        // Any text-attribute result raises the lock version, even when the
                        // returned text is null.
                        mGeonote.setLockVersion(mGeonote.getLockVersion() + 1);
                    }

                    DrareroLog.i("Geo", " IN mTextAttribute " + mTextAttribute);
                    // A null text still overwrites mTextAttribute with null, but it leaves the
                    // view and mIsTextAttributeAdded unchanged.
                    if (mTextAttribute != null) {
                        mIsTextAttributeAdded = true;
                        DrareroLog.i("Geo", "IN FOR mTextAttribute ");
                        mTextAttributeTextView.setVisibility(View.VISIBLE);
                        mTextAttributeTextView.setText(mTextAttribute);
                    }
                }
                // A deletion is honoured for any request code. The index defaults to 0, and an
                // index outside the list throws. The adapter is notified right after the removal.
                boolean isDeletedAttribute = data.getBooleanExtra("geonotes_deleted_attribute", false);
                if (isDeletedAttribute) {
                    int index = data.getIntExtra("geonotes_edited_item_index", 0);
                    mGeoNotePersonAttributeItemsList.remove(index);
                    refreshGeonotes();
                    mGeoNotesListView.invalidateViews();
                    persistGeoNotePersonAttributeItemsList();
                    // Returning early skips the refreshGeonotes call at the end, which has already
                    // run above.
                    return;
                } else {
                    DrareroLog.i("Geo", "Activity RESULT extra NOT null");

                    int index = 0;
                    boolean isSavedOnServer = false;
                    if (bundle != null) {
                        // getInt returns 0 when the key is absent, so a missing index targets the
                        // first item.
                        index = bundle.getInt("geonotes_edited_item_index");
                        isSavedOnServer = bundle.getBoolean("is_geonote_item_sent_to_server");
                    }
                    if (requestCode == NEW_GEONOTE_ITEM) {
                        DrareroLog.i("Resume", "NEW_GEONOTE_ITEM");
                        // The lock version rises only for items the editor reports as sent to the
                        // server.
                        if (mGeonote != null && isSavedOnServer) {
                            mGeonote.setLockVersion(mGeonote.getLockVersion() + 1);
                        }
                        // The cast requires the editor to return a PersonGeonoteAttribute. A
                        // missing key yields null, which is then added to the list as is.
                        PersonGeonoteAttribute item = (PersonGeonoteAttribute) bundle.getSerializable("person_key");
                        DrareroLog.i("Resume", "item null " + (item == null));
                        mGeoNotePersonAttributeItemsList.add(item);
                        DrareroLog.i("Resume", "mGeoNotePersonAttributeItemsList " + mGeoNotePersonAttributeItemsList.toString());
                        persistGeoNotePersonAttributeItemsList();
                    }
                    if (requestCode == GEONOTE_PERSON_ATTRIBUTE_REQUEST_CODE) {
                        if (mGeonote != null && isSavedOnServer) {
                            mGeonote.setLockVersion(mGeonote.getLockVersion() + 1);
                        }
                        PersonGeonoteAttribute item = (PersonGeonoteAttribute) bundle.getSerializable("person_key");
                        // set replaces the item in place and throws when the index is outside the
                        // list; for example, index 2 in a two-item list throws.
                        mGeoNotePersonAttributeItemsList.set(index, item);
                        persistGeoNotePersonAttributeItemsList();
                    }
                }
            }
            // This runs for every non-null result except a deletion, including request codes not
            // handled above.
            refreshGeonotes();

        }
    }

    protected void setHeaderPosition() {

        // The caption sits left of the right-hand area, right of the back button unless
        // isCaptionToRightOfButton returns false, and centred. setMargins takes raw pixels, so the
        // 5-pixel margins do not scale with screen density.
        RelativeLayout.LayoutParams captionLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        captionLP.addRule(RelativeLayout.LEFT_OF, R.id.right_area);
        if (isCaptionToRightOfButton()) {
            captionLP.addRule(RelativeLayout.RIGHT_OF, R.id.title_back_button);
        }
        captionLP.addRule(RelativeLayout.CENTER_IN_PARENT);

        captionLP.setMargins(5, 0, 5, 0);
        mCaption.setLayoutParams(captionLP);
    }

    protected boolean isCaptionToRightOfButton() {
        return true;
    }

    protected void initFields() {
        mGeoNotesListView = (ListView) findViewById(R.id.list);
        mTapDetailsToAddTextView = (TextView) findViewById(R.id.no_details_added);
        mTitleEditText = (EditText) findViewById(R.id.title_edittext);
        mPropIdTextView = (TextView) findViewById(R.id.prop_hash_id);
        mTextAttributeTextView = (TextView) findViewById(R.id.text_attribute);
        mTextAttributeDeleteImageView = (ImageView) findViewById(R.id.text_attribute_delete_image);
        mTextAttributeRelativeLayout = (RelativeLayout) findViewById(R.id.text_attribute_layout);
        // A fresh empty list is created here, so calling initFields again discards the current
        // items.
        mGeoNotePersonAttributeItemsList = new ArrayList<IGeonotePersonAttribute>();
    }

    protected void setClickEvents() {
        mTextAttributeRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextAttributeOnClickLister();
            }
        });
    }

    protected abstract void onTextAttributeOnClickLister();

    protected abstract void persistGeoNotePersonAttributeItemsList();

    protected void showNames() {
        if (mGeoNotePersonAttributeItemsList == null) {
            mGeoNotePersonAttributeItemsList = new ArrayList<IGeonotePersonAttribute>();
        }
        // The subclass adjusts its views before the adapter is created or refreshed.
        setCorrectControlsVisibility();
        // The adapter is created once around the current list, and later calls only notify it of
        // changes.
        if (mGeoNotesAdapter == null) {
            mGeoNotesAdapter = new GeoNotesAdapter(this, mGeoNotePersonAttributeItemsList);
            mGeoNotesListView.setAdapter(mGeoNotesAdapter);
            mGeoNotesListView.setSelector(R.color.transparent);

        } else {

            refreshGeonotes();
        }
    }


    protected void refreshGeonotes() {
        if (mGeoNotesAdapter != null) {
            mGeoNotesAdapter.notifyDataSetChanged();
        }
    }

    protected boolean checkFields(final EditText nameEditText) {
        String nameEditTextValue = nameEditText.getText().toString();
        // Text is valid when it is non-empty and at most Constants.MAX_LENGTH_GEONOTE_FIELD
        // characters long, so whitespace-only text passes.
        if (nameEditTextValue == null || nameEditTextValue.isEmpty() || nameEditTextValue.length() > Constants.MAX_LENGTH_GEONOTE_FIELD) {
            return false;
        } else {
            return true;
        }
    }

    private void restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mGeonote = (Geonote) savedInstanceState.getSerializable("saved_geonote");
            mIsTextAttributeAdded = savedInstanceState.getBoolean("is_text_atribute_added");
            mTextAttribute = savedInstanceState.getString("geonotes_text_attribute");
            // getParcelableArrayList returns null when the key is missing, and showNames and
            // onActivityResult replace a null list with an empty one.
            mGeoNotePersonAttributeItemsList = savedInstanceState.getParcelableArrayList("saved_person_list");
        }
    }
}
