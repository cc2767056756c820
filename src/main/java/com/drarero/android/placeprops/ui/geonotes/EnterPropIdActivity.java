/*
 * Collects a six-character prop id in six single-character boxes and asks the server to associate
 * that prop with the user. Each box has a text watcher that stores its text in the parallel
 * mIDText array and moves focus forward once the box is filled. A key listener on each box moves
 * focus on Enter and Delete. Enter in the last box, or the add button, runs getPropID, which
 * checks that every slot is filled, joins the slots and sends the request. On success, a dialog
 * returns the geonote id with RESULT_OK when dismissed; on failure, an error dialog is shown and
 * the screen stays open.
 */
package com.drarero.android.placeprops.ui.geonotes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteReturnGeonoteRequestListener;
import com.drarero.android.placeprops.io.tasks.request.GeonotesRequest;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * This activity allows user to enter the {@link Geonote} id manually
 *
 */
public class EnterPropIdActivity extends TaskConsumeActivity {
/**
 * Submits the entered id through getPropID.
 */
private Button mAddPropButton;
    private MessageDialogBuilder mMessageDialog;
    /**
     * One entry per box, at the same index as mEditTexts; a slot stays null until its box is first
     * edited.
     */
    private String[] mIDText;
    private EditText[] mEditTexts;
    private static final int ID_LENGTH = 6;
    /**
     * Closes the screen with RESULT_CANCELED and records it as not used.
     */
    private ImageButton mCancelButton;
    private ProgressDialogWrapper mProgressDialogBuilder;

    @Override
    protected int getTitleBarCaption() {
        return R.string.enter_prop_id;
    }

    @Override
    protected int setTitleBar() {
        return R.layout.enter_prop_id_titlebar;
    }

    @Override
    protected void initTitleControls() {
        super.initTitleControls();
        mCancelButton = (ImageButton) findViewById(R.id.cancel_location_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendNotUsedEvent();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.enter_prop_id_layout;
    }

    @Override
    protected void initActivityContent() {
        // Keeps the soft keyboard open, since the id is entered by typing into the boxes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mMessageDialog = new MessageDialogBuilder(this);
        // Dialog helpers are created before the listeners that use them are set up.
        mProgressDialogBuilder = new ProgressDialogWrapper(this);
        initFields();
        initUIControls();
    }

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.enter_prop_id_sc);
    }


    /**
     * Validates and submits the id. The first empty slot gets focus and an error, and nothing is
     * sent. With slots "A","B","3","4","5","6" the request uses "AB3456".
     */
    private void getPropID(){
        StringBuilder iDBuilder = new StringBuilder();
        for(int i = 0; i<ID_LENGTH; i++ ) {
            if(mIDText[i] == null || mIDText[i].isEmpty()) {
                mEditTexts[i].requestFocus();
                mEditTexts[i].setError(getText(R.string.enter_prop_id_error));
                return;
            }
            iDBuilder.append(mIDText[i]);
        }
        // The progress dialog stays up until one of the listener callbacks dismisses it.
        mProgressDialogBuilder.showPleaseWaitDialog();
        GeonotesRequest geoNoteRequests = new GeonotesRequest(getApplicationContext(), getTaskController());
        geoNoteRequests.setGeoNoteReturnGeonoteRequestListener(new IGeoNoteReturnGeonoteRequestListener() {

            @Override
            public void geoNoteRequestSuccess(final Geonote geonote) {
                mProgressDialogBuilder.dismissProgressDialog();
                String successMessage = getString(R.string.prop_added_success);
                // Without a geonote in the response, the generic success text is shown; otherwise
                // the geonote's name is placed between the two message parts.
                if (geonote != null) {
                    successMessage = getString(R.string.prop_added_success_part_one) + geonote.getName() + getString(R.string.prop_added_success_part_two);
                }

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                   @Override
                    public void onClick(DialogInterface dialog, int id) {
                       dialog.dismiss();
                       // Returns 0 as the id when the response carried no geonote.
                       int geonoteID=0;

                       if (geonote != null) {
                           geonoteID = geonote.getId();
                       }
                       Intent data = new Intent();
                       data.putExtra("geonotes_geonote_id", geonoteID);
                       setResult(Activity.RESULT_OK, data);
                       finish();
                    }
               };
               InfoDialogBuilder builder = DialogBuilder.createBuilder(EnterPropIdActivity.this);
               builder.setMessage(successMessage);
               builder.setPositiveBtnClickListener(listener);
               builder.setTitle(R.string.success);
               builder.setPositiveButtonTitle(R.string.ok);
               builder.getDialog().show();
            }

            @Override
            public void geoNoteRequestFailed(String message) {
                mProgressDialogBuilder.dismissProgressDialog();
                // On failure, the screen stays open with the boxes as typed, so the user can
                // correct them and submit again.
                mMessageDialog.showMessageDialog(message, null, getString(R.string.error));
            }
        });
               // The joined id is sent only after every slot has passed the check.
               geoNoteRequests.associatePropById(iDBuilder.toString());

    }


    private void initFields() {
        mIDText = new String[ID_LENGTH];
        mEditTexts = new EditText[ID_LENGTH];
        mEditTexts[0] = (EditText)findViewById(R.id.id1);
        mEditTexts[1] = (EditText)findViewById(R.id.id2);
        mEditTexts[2] = (EditText)findViewById(R.id.id3);
        mEditTexts[3] = (EditText)findViewById(R.id.id4);
        mEditTexts[4] = (EditText)findViewById(R.id.id5);
        mEditTexts[5] = (EditText)findViewById(R.id.id6);
        // Focus starts in the first box so typing begins there.
        mEditTexts[0].requestFocus();

        // Only boxes 0 to 4 are wired here because each needs a next box to move to; the last box
        // is wired separately below.
        for (int i = 0; i < ID_LENGTH - 1 ; i++) {
            mEditTexts[i].addTextChangedListener (new GenericTextWatcher(mEditTexts[i], mEditTexts[i + 1]));
            // Copied into a final local so the anonymous listener can use the loop index.
            final int index = i;
            mEditTexts[i].setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isConsumed = false;
                    if((event!=null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // Enter only moves focus forward in the first five boxes; it does not
                        // submit.
                        mEditTexts[index + 1].requestFocus();
                        isConsumed = true;
                    } else if ((event!=null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                        // Delete in box 0 is not consumed and falls through to the default key
                        // handling. In later boxes it empties the current box and moves back one.
                        if (index > 0) {
                            DrareroLog.i("onKey", "KEYCODE_DEL " + event.getKeyCode());
                            // Clearing the text fires the box's watcher, which stores an empty
                            // string in mIDText, so the slot counts as empty again.
                            TextKeyListener.clear(mEditTexts[index].getText());
                            mEditTexts[index - 1].requestFocus();
                            isConsumed = true;
                        }
                    }
                    return isConsumed;
                }
            });

        }
        
       // The last box has no next box, so null is passed; its watcher case never reads
       // mNextFocusView.
       mEditTexts[5].addTextChangedListener(new GenericTextWatcher(mEditTexts[5], null));
       mEditTexts[5].setOnKeyListener(new View.OnKeyListener() {
           public boolean onKey(View v, int keyCode, KeyEvent event) {
               boolean isConsumed = false;
               if((event!=null) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                   if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                       isConsumed = true;
                       // Enter in the last box submits the id, the same as the add button.
                       getPropID();
                   } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                       // Delete here returns false, so after the box is cleared and focus moves to
                       // box 4, the key also reaches the default handling.
                       TextKeyListener.clear(mEditTexts[5].getText());
                       mEditTexts[4].requestFocus();
                   }
               }
               return isConsumed;
           }
       });
    }

    private void initUIControls() {
        mAddPropButton = (Button)findViewById(R.id.add_prop_button);
        mAddPropButton.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
                getPropID();
            }
        });
    }


    /**
     * One watcher is attached to each box; it identifies its box by view id.
     */
    private class GenericTextWatcher implements TextWatcher {

        private View mView;
        private View  mNextFocusView;

        private GenericTextWatcher(View v, View nextFocusView) {
            mView = v;
            mNextFocusView = nextFocusView;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Stores the box's new text in the matching slot. In boxes 1 to 5 a non-empty value moves
         * focus to the next box; an emptied box keeps focus.
         */
        public void afterTextChanged(Editable editable) {
            switch ( mView.getId()) {
                case R.id.id1 :
                    mIDText[0] = editable.toString();
                    if (mIDText[0] != null && !mIDText[0].isEmpty()) {
                        mNextFocusView.requestFocus();
                    }
                    break;
                case R.id.id2 :
                    mIDText[1] = editable.toString();
                    if (mIDText[1] != null && !mIDText[1].isEmpty()) {
                        mNextFocusView.requestFocus();
                    }
                    break;
                case R.id.id3 :
                    mIDText[2] = editable.toString();
                    if (mIDText[2] != null && !mIDText[2].isEmpty()) {
                        mNextFocusView.requestFocus();
                    }
                    break;
                case R.id.id4 :
                    mIDText[3] = editable.toString();
                    if (mIDText[3] != null && !mIDText[3].isEmpty()) {
                        mNextFocusView.requestFocus();
                    }
                    break;
                case R.id.id5 :
                    mIDText[4] = editable.toString();
                    if (mIDText[4] != null && !mIDText[4].isEmpty()) {
                        mNextFocusView.requestFocus();
                    }
                    break;
                case R.id.id6 :
                    // The last box only records its text; submitting happens through Enter or the
                    // add button.
                    mIDText[5] = editable.toString();
                    break;

            }
        }
    }

}
