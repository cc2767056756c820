/*
 * Collects a person's name, job, hometown, birthday and note for a geonote, validates them, and
 * returns the resulting attribute to the calling screen as an activity result. Intent extras
 * choose between adding and editing, and say whether the parent geonote exists yet and whether it
 * has been sent. On save, the item is returned directly, written to the local not-sent tables, or
 * sent to the server. A failed server send can be saved locally on a background thread after the
 * user agrees. The birthday travels as a yyyy-MM-dd string built by the date picker or taken from
 * the edited item.
 */
package com.drarero.android.placeprops.ui.geonotes.attributes;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.db.adapter.PersonGeoNotesCreationDBAdapter;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteLockVersionRequestBasicListener;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteRequestListener;
import com.drarero.android.placeprops.io.tasks.request.GeonoteLockVersionRequest;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.ui.fragment.LimitedDatePickerDialog;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AddPersonActivity extends TaskConsumeActivity {

    private EditText  mNameEditText;
    private EditText mJobEditText;
    private EditText mHometownEditText;
    private TextView mBirthdayTextView;
    private EditText mSomethingElseEditText;
    private Button mSaveButton;
    private Button mCancelButton;

    /**
     * Attribute being edited, read from the intent only in detail mode; it stays null when adding,
     * and constructItem then assigns a fresh id.
     */
    private PersonGeonoteAttribute mItem;

    private Handler mHandler;
    private ProgressDialogWrapper mProgressDialogBuilder;

    /**
     * True when the screen edits an existing person; the save button passes its negation as
     * isAttributeNew, so it also chooses create or update on the server.
     */
    private boolean mShouldShowDetails;
    /**
     * Chooses which parent id is read from the extras: the int mGeonoteId when sent, otherwise the
     * string mNotSentGeonoteId. The int stays 0 when the geonote is not sent.
     */
    private boolean mIsSent;
    private int mGeonoteId;
    /**
     * Position of the edited attribute in the caller's list. It stays -1 when adding, because it
     * is only read in detail mode, and it is echoed back in the result.
     */
    private int mIndex = -1;

    /**
     * Captured once at start-up and never moved, so the picker always opens on that day and cannot
     * go past that moment.
     */
    private Calendar mCalendar;
    private String mNotSentGeonoteId;
    /**
     * Birthday in the yyyy-MM-dd form stored in the item. It is null until the picker is used or
     * an edited item supplies one.
     */
    private String mBirthdayDataFormatedForServer;

    /**
     * When false, nothing is persisted here; the item is only handed back to the caller.
     */
    private boolean mIsGeonoteCreated;
    /**
     * Chooses update over insert for a person on a geonote that has not been sent.
     */
    private boolean mIsAttributeCreated;

    /**
     * Same yyyy-MM-dd pattern for formatting picked dates and for parsing stored ones, so the two
     * directions agree.
     */
    private SimpleDateFormat mSimpleDateFormat;

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // The Date constructor takes years since 1900 and a zero-based month, the same base as
            // the picker's month. Picking 7 May 1990 gives Date(90, 4, 7), formatted as
            // 1990-05-07.
            Date dateToSend = new Date(year-1900, monthOfYear, dayOfMonth);
            mBirthdayDataFormatedForServer = mSimpleDateFormat.format(dateToSend);

            // The month index goes to updateBirthdayData unchanged, because DateFormatSymbols
            // months are zero-based too.
            updateBirthdayData(String.valueOf(year), monthOfYear, String.valueOf(dayOfMonth));

            // Reopens the keyboard on the note field, which carries on the entry flow that the
            // hometown key listener began by hiding it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            mSomethingElseEditText.requestFocus();
        }
    };

    @Override
    protected int getTitleBarCaption() {
        return R.string.add_a_person;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.add_person_activity;
    }

    /**
     * Order matters: initFields must read the extras and bind the views before showDetails fills
     * them from mItem.
     */
    @Override
    protected void initActivityContent() {
        showTitleBackButton(false);
        showTitleRightButton(false);

        initFields();
        initUIControls();

        showDetails();
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.add_person_attribute);
    }

    @SuppressLint("SimpleDateFormat")
    private void initFields() {

        mProgressDialogBuilder = new ProgressDialogWrapper(this);
        mHandler = new Handler();

        mNameEditText   = (EditText) findViewById(R.id.name);
        mJobEditText    = (EditText) findViewById(R.id.job);
        mHometownEditText       = (EditText) findViewById(R.id.hometown);
        mBirthdayTextView  = (TextView) findViewById(R.id.birthday);
        mSomethingElseEditText  = (EditText) findViewById(R.id.smth_else);

        mHometownEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean setedAction = false;
                // On key-down of this code, the keyboard is hidden and the birthday picker opens.
                // Returning true consumes the event so the field does not handle it as well.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == 66)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mHometownEditText.getWindowToken(), 0);

                    openBirthdayDialog();
                    setedAction = true;
                }

                return setedAction;
            }
        });

        // Without extras, every flag stays false, so the screen acts as an add for a geonote that
        // is not yet created.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mIsAttributeCreated = b.getBoolean("geonotes_person_is_created");

            mShouldShowDetails = b.getBoolean("geonotes_should_show");

            mIsGeonoteCreated = b.getBoolean("geonotes_created");
            DrareroLog.d("Geo", "mIsGeonoteCreated is " + mIsGeonoteCreated);
            mIsSent = b.getBoolean("geonotes_is_sent_geonote");
            if (mIsSent) {
                // The same extra key holds an int for sent geonotes and a String for not-sent
                // ones, so mIsSent has to be read first.
                mGeonoteId = b.getInt("geonotes_geonote_id");
            } else {
                mNotSentGeonoteId = b.getString("geonotes_geonote_id");
            }
        }


        // In detail mode the serialized person is cast back and its name becomes the title
        // caption.
        if (mShouldShowDetails && b != null) {
            mItem = (PersonGeonoteAttribute) b.
                    get("person_key");
            mIndex = getIntent().getIntExtra("geonotes_edited_item_index", -1);

            DrareroLog.i("person", "mIndex " + mIndex);
            mCaption.setText(mItem.getName());
        }

        DrareroLog.i("person", "mIndex " + mIndex);

        // The calendar is taken as "now" here and later serves as both the picker's start day and
        // its upper limit.
        mCalendar = Calendar.getInstance();
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mSimpleDateFormat.setTimeZone(TimeZone.getDefault());
    }

    @Override
    protected void onBackArrowPressed() {
        super.onBackArrowPressed();
        // Leaving by the back arrow counts as not used, like the cancel button.
        sendNotUsedEvent();
    }

    private void initUIControls() {
        mSaveButton = (Button) findViewById(R.id.save_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        setOnClickListeners();
        setAdditionalNoteAutoCompleteHint();
    }

    private void setAdditionalNoteAutoCompleteHint() {
        // Once a name is typed, the note hint gains the second hint part followed by the name;
        // clearing the name restores the plain hint.
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override
            public void onTextChanged(CharSequence text, int i, int i2, int i3) {
                DrareroLog.i("Person", "setAdditionalNoteAutoCompleteHint text " + text);
                if (text == null || text.length() == 0) {
                    mSomethingElseEditText.setHint(R.string.person_note_hint);
                } else {
                    mSomethingElseEditText.setHint(new StringBuilder()
                    .append(getString(R.string.person_note_hint)).
                    append(" ")
                    .append(getString(R.string.person_note_hint_part_two))
                    .append(" ").append(text));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    private void setOnClickListeners() {
        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DrareroLog.i("Geo", "click double save button");

                // Detail mode means an edit, so a new attribute is only created when no details
                // were passed in.
                persistAttribute(!mShouldShowDetails);
                // The used event is sent on every click, even when validation fails and the screen
                // stays open.
                sendUsedEvent();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendNotUsedEvent();
                finish();
            }
        });

        mBirthdayTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openBirthdayDialog();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void openBirthdayDialog() {
        // The picker starts on the captured calendar day rather than on any birthday already
        // chosen.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        // 36400 days
        long maxTimeInThePast = 3144960000000L;

        long curMills = System.currentTimeMillis();

        // 36400 days × 86,400,000 ms per day = 3,144,960,000,000 ms. The minimum date is that far
        // before the current time.
        long minMills = curMills - maxTimeInThePast;

        Calendar calendarMin = Calendar.getInstance();
        calendarMin.setTimeInMillis(minMills);

        // The allowed range runs from calendarMin up to the moment mCalendar was captured.
        LimitedDatePickerDialog dpd = new LimitedDatePickerDialog(AddPersonActivity.this,
                mDateSetListener, year, month, day,
                calendarMin, mCalendar);
        dpd.show();
    }

    private PersonGeonoteAttribute constructItem() {
        PersonGeonoteAttribute newItem = null;

        // Returns null when validation fails, and every caller treats null as "stay on the
        // screen".
        if (checkFields()) {
            newItem = new PersonGeonoteAttribute();

            newItem.setName(mNameEditText.getText().toString());
            newItem.setJob(mJobEditText.getText().toString());
            newItem.setHometown(mHometownEditText.getText().toString());
            newItem.setBirthday(mBirthdayDataFormatedForServer);
            newItem.setAdditionalNote(mSomethingElseEditText.getText().toString());

            DrareroLog.i("Date", "sending date: " + mBirthdayDataFormatedForServer);

            // An edit keeps the original id and parent geonote id, so the stored row or the server
            // record is matched.
            if (mItem != null) {
                newItem.setId(mItem.getId());
                newItem.setGeonoteId(mItem.getGeonoteId());
            } else {

                long time = System.currentTimeMillis();
                DrareroLog.i("Geo", "time " + time + " id " + (time % 1000000));
                // A new id is the current millisecond count modulo 1,000,000, so it lies between 0
                // and 999,999. A clock ending in ...5123456 gives 123456.
                newItem.setId((int) (System.currentTimeMillis() % 1000000));

                // For a geonote that is not sent, this stays 0, because mGeonoteId is only read
                // when mIsSent is true.
                newItem.setGeonoteId(mGeonoteId);
            }

            // Always flagged as not sent here; a successful server send replaces the id on a copy
            // in geoNoteRequestSuccess.
            newItem.setNotSended(true);
        }

        return newItem;
    }

    /**
     *
     * @param isAttributeNew whether the attribute is being created rather than edited.
     */
    private void persistAttribute(boolean isAttributeNew) {
        // Validation and building happen together; a null result leaves the screen open with field
        // errors shown.
        PersonGeonoteAttribute newItem = constructItem();
        if (newItem != null) {

            DrareroLog.i("Geo", "persistAttribute isAttributeNew "
                            + isAttributeNew
                            + " mIsGeonoteCreated " + mIsGeonoteCreated + " mIsSent " + mIsSent
            );

            //A created geonote is updated on the server when already sent,
            //otherwise in the local database.
            if (mIsGeonoteCreated) {
                if (mIsSent) {
                    createOrAlterGeoNotePersonAttribute(newItem, isAttributeNew);
                } else {
                    // The flag comes from the caller: update the stored row when the person
                    // already exists locally, otherwise insert a new one.
                    if (mIsAttributeCreated) {
                        updateNotSentPersonGeonote(newItem);
                    } else {
                        addNotSentPersonGeonote(newItem);
                    }
                }
            } else {
                // The parent geonote does not exist yet, so the caller gets the item unsaved and
                // not marked as sent.
                returnBackGeoNote(newItem, false);
            }
        }
    }

    /**
     * Update not-sent person
     * @param attribute - the updated attribute
     */
    private void updateNotSentPersonGeonote(PersonGeonoteAttribute attribute) {
        // Rows are keyed by the string id of the not-sent geonote; the result is returned straight
        // away.
        PersonGeoNotesCreationDBAdapter creationDBAdapter = new PersonGeoNotesCreationDBAdapter();
        creationDBAdapter.updateGeonoteCreationPerson(attribute, mNotSentGeonoteId);
        returnBackGeoNote(attribute, false);

    }

    private void addNotSentPersonGeonote(PersonGeonoteAttribute attribute) {
        // Inserts the person under the not-sent geonote id, then finishes with the item as
        // entered.
        PersonGeoNotesCreationDBAdapter creationDBAdapter = new PersonGeoNotesCreationDBAdapter();
        creationDBAdapter.insertGeonoteCreationPerson(attribute, mNotSentGeonoteId);
        returnBackGeoNote(attribute, false);

    }

    /**
     * Keeps a wait dialog up while the request runs. Success goes through the first listener with
     * the server id, and failure goes through the lock-version listener.
     */
    private void createOrAlterGeoNotePersonAttribute(final PersonGeonoteAttribute item, final boolean isNew) {
        DrareroLog.i("Geo", "alterGeoNote");
        mProgressDialogBuilder.showPleaseWaitDialog();

        GeonoteLockVersionRequest alterGeoNoteRequest = new GeonoteLockVersionRequest(this, getTaskController());
        alterGeoNoteRequest.setGeoNoteRequestListener(new IGeoNoteRequestListener() {

            @Override
            public void geoNoteRequestSuccess(String attributeId) {
                mProgressDialogBuilder.dismissProgressDialog();
                PersonGeonoteAttribute newItem = new PersonGeonoteAttribute(item);
                // The server answers with the id as a string; Integer.valueOf throws
                // NumberFormatException if it is not numeric.
                newItem.setId(Integer.valueOf(attributeId));
                // Only this path marks the result as sent to the server.
                returnBackGeoNote(newItem, true);
            }

            @Override
            public void geoNoteRequestFailed(String msg) {

            }
        });
        alterGeoNoteRequest.setGeoNoteLockVersionRequestBasicListener(new IGeoNoteLockVersionRequestBasicListener() {

            @Override
            public void geoNoteRequestSuccess() {

            }

            @Override
            public void geoNoteRequestFailed(String msg, boolean isLockVersion, boolean isLocalySaved) {
                mProgressDialogBuilder.dismissProgressDialog();
                DrareroLog.i("Geo", "geoNoteRequestFailed  isNew " + isNew + " isLockVersion " + isLockVersion);

                // A failed create always offers a local save. A failed edit offers it only when
                // the failure is not a lock-version conflict; otherwise the dialog closes and the
                // screen stays open.
                if (isNew) {
                    saveLocallySentProp(item, isNew);
                } else {
                    if (!isLockVersion) {
                        saveLocallySentProp(item, isNew);
                    }
                }
            }
        });

        if (isNew) {
            DrareroLog.i("Geo", "sendNewGeoNoteAttribute");
            alterGeoNoteRequest.createGeonotePersonAttribute(item);
        } else {
            DrareroLog.i("Geo", "updateGeonoteAttribute");
            alterGeoNoteRequest.updateGeonotePersonAttribute(item);
        }
    }

    /**
     * Asks for confirmation first. Accepting writes the geonote on a worker thread, and the
     * activity finishes only through returnFromSavingThread.
     */
    private void saveLocallySentProp(final PersonGeonoteAttribute item, final boolean isNew) {
        DialogBuilder.showMessageDialog(this,
                R.string.locally_saved_prop_request_text, R.string.app_name,
                R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        mProgressDialogBuilder.showPleaseWaitDialog();

                        // The cache lookup and database write run off the main thread; the UI is
                        // touched again only via the Handler.
                        Thread updatingThread = new Thread (new Runnable() {

                            @Override
                            public void run () {
                                DrareroLog.i("person", "saveLocallySentProp ");
                                // The sent geonote is looked up in the GeonoteManager cache by its
                                // int id.
                                Geonote geonoteItem = GeonoteManager.getInstance().getAll().get()
                                        .get(mGeonoteId);
                                // An edit needs an existing person list to update; a new person
                                // can also start a list when none exists.
                                if (geonoteItem != null && (isNew || geonoteItem.getPersonAttributes() != null)) {
                                    IGeonotePersonAttribute attribute = null;
                                    // For a new person mIndex is -1, since it is only read in
                                    // detail mode, so attribute stays null and the append branch
                                    // runs.
                                    if (mIndex >= 0) {
                                        attribute = geonoteItem.
                                                getPersonAttributes().get(mIndex);
                                    }

                                    DrareroLog.i("person", "isNew attribute " + isNew
                                    + " attribute " + (attribute == null) + " index " + mIndex);

                                    // An existing slot is replaced in the cached geonote before it
                                    // is written. An edit with no slot returns without any
                                    // database write. A new attribute is added to a copy of the
                                    // list, because the screen that gets the result adds it to the
                                    // list that it shows.
                                    if (attribute != null) {
                                            DrareroLog.i("Geo",
                                                    "saveLocallySentProp attribute != null ");
                                            geonoteItem.getPersonAttributes().set(mIndex, item);
                                        } else if (!isNew) {
                                            DrareroLog.i("person", "in else " +
                                                    "saveLocallySentProp attribute == null ");
                                            returnFromSavingThread(item);
                                            return;
                                        } else {
                                            List<IGeonotePersonAttribute> persons = new ArrayList<IGeonotePersonAttribute>();
                                            if (geonoteItem.getPersonAttributes() != null) {
                                                persons.addAll(geonoteItem.getPersonAttributes());
                                            }
                                            persons.add(item);
                                            geonoteItem.setPersonAttributes(persons);
                                        }

                                    PersonGeoNotesCreationDBAdapter creationDBAdapter =
                                            new PersonGeoNotesCreationDBAdapter();

                                    // The whole geonote, with its updated person list, is written
                                    // under the current respondent's server database id.
                                    creationDBAdapter.insertOrUpdateSentGeonote(geonoteItem,
                                            SessionManager.getInstance().getRespondent().
                                                    getServerDatabaseRespondentId()
                                    );

                                    returnFromSavingThread(item);

                                } else {
                                    // A geonote missing from the cache, or an edit with no list,
                                    // skips the write but still closes the screen with the item.
                                    returnFromSavingThread(item);
                                }

                            }
                        });

                        updatingThread.start();



                    }
                },
                null, null, DialogBuilder.DialogButtonMode.BUTTON
        );
    }

    /**
     * The Handler was created in initFields on the main thread, so dismissing the dialog and
     * finishing run there, not on the worker thread.
     */
    private void returnFromSavingThread(final PersonGeonoteAttribute item) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                mProgressDialogBuilder.dismissProgressDialog();
                returnBackGeoNote(item, false);

            }
        });
    }

    /**
     * Finishes with RESULT_OK and the item, the edited index (-1 for a new person) and whether the
     * server accepted it.
     */
    private void returnBackGeoNote(PersonGeonoteAttribute item, boolean isSentToServerSuccessfuly) {
        DrareroLog.i("Geo", "returnBackGeoNote");
        Bundle extras = new Bundle();
        extras.putSerializable("person_key", item);
        extras.putInt("geonotes_edited_item_index", this.mIndex);
        extras.putBoolean("is_geonote_item_sent_to_server", isSentToServerSuccessfuly);

        DrareroLog.i("Geo", "sent index= " + mIndex);

        Intent returnIntent = new Intent();
        returnIntent.putExtras(extras);
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    /**
     * Checks the fields in order and stops at the first failure, so only that field shows a new
     * error. The name is the only field that must not be empty.
     */
    private boolean checkFields() {
        boolean checked = false;

        String name = mNameEditText.getText().toString();

        if (name == null || name.isEmpty()) {
            mNameEditText.setError(getString(R.string.please_enter_a_value_for_field));
        } else {
            mNameEditText.setError(null);

            // Name, job and hometown share the field limit; the note is checked against its own
            // note limit.
            if (name.length() > Constants.MAX_LENGTH_GEONOTE_FIELD) {
                mNameEditText.setError(getString(R.string.line_input_too_long));
            } else {
                mNameEditText.setError(null);

                if (mJobEditText.getText().toString().length() > Constants.MAX_LENGTH_GEONOTE_FIELD) {
                    mJobEditText.setError(getString(R.string.line_input_too_long));
                } else {
                    mJobEditText.setError(null);

                    if (mHometownEditText.getText().toString().length() > Constants.MAX_LENGTH_GEONOTE_FIELD) {
                        mHometownEditText.setError(getString(R.string.line_input_too_long));
                    } else {
                        mHometownEditText.setError(null);

                        if (mSomethingElseEditText.getText().toString().length() > Constants.MAX_LENGTH_GEONOTE_NOTE) {
                            mSomethingElseEditText.setError(getString(R.string.
                                            line_input_too_long));
                        } else {
                            mSomethingElseEditText.setError(null);

                            checked = true;
                        }
                    }
                }

            }
        }

        return checked;
    }

    private void showDetails() {
        DrareroLog.i("Geo", "@position: " + mIndex
                + " show " + mShouldShowDetails);

        if (mShouldShowDetails && mItem != null) {
            mNameEditText.setText(mItem.getName());
            mJobEditText.setText(mItem.getJob());
            mHometownEditText.setText(mItem.getHometown());
            initBirthdayData(mItem.getBirthday());
            // Keeps the stored birthday so that saving without opening the picker sends it
            // unchanged instead of null.
            mBirthdayDataFormatedForServer = mItem.getBirthday();
            mSomethingElseEditText.setText(mItem.getAdditionalNote());
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void initBirthdayData(String birthday) {
        if (birthday != null && !birthday.isEmpty()) {

            // A stored value is parsed as yyyy-MM-dd and shown in words, so 1990-05-07 appears as
            // "May 07, 1990". If parsing fails, the label is left as it was.
            SimpleDateFormat sdf =  new SimpleDateFormat("MMMM dd, yyyy");

            Date date=new Date();

            try {
                date = mSimpleDateFormat.parse(birthday);
                String formattedBirthday=sdf.format(date);
                mBirthdayTextView.setText(formattedBirthday);
            } catch (ParseException e) {

            }
        }
    }

    private void updateBirthdayData(String year, int month, String day) {
        // Builds the label from localized month names: month 4, day 7, year 1990 gives "May 7,
        // 1990" in English, with no zero padding on the day.
        String monthUI = new DateFormatSymbols().getMonths()[month];
        String birthdayDate = monthUI + " " + day + ", " + year;

        mBirthdayTextView.setText(birthdayDate);
    }
}
