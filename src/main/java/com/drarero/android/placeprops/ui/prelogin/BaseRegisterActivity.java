package com.drarero.android.placeprops.ui.prelogin;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterStateStore;

/**
 * Base class for User register process activities
 * 
 */
public abstract class BaseRegisterActivity extends TaskConsumeActivity
{

    /** Separator between the current page number and the pages count. See setupProgressInfo() */
    private static final String PROGRESS_BAR_INFO_SEPARATOR = "/";

    /** The ProgressBar which shows the completeness status of the registration */
    private ProgressBar mProgressBar;

    /** Text showing the current page number and the pages count */
    private TextView mProgressBarInfo;

    /** Title text of the title bar */
    private TextView mTitle;

    /** Maximum value of the registration ProgressBar
     * 
     * @see setupProgressBar(). */
    private static final int MAX_PROGRESS_VALUE = 100;

    /**
     * The title comes from the shared RegisterStateStore, so every page of one registration shows
     * the same caption.
     */
    @Override
    protected int getTitleBarCaption()
    {
        return RegisterStateStore.getInstance().getRegisterTitleId();
    }

    @Override
    protected void initActivityContent()
    {
        // Slide-in on entry. finish() plays the matching slide-out.
        overridePendingTransition(R.anim.from_right_to_left, R.anim.no_animation);
    }

    /**
     * @return current displayed page number. First page begins by 1.
     */
    protected abstract int getCurrrentPageNumber();

    /**
     * Layout of the registration title bar
     */
    @Override
    protected int setTitleBar()
    {
        return R.layout.title_bar_registration;
    }

    @Override
    protected int getTitleRightButtonLabel()
    {
        return R.string.next;
    }

    @Override
    protected void initControls()
    {
        super.initControls();
    }

    @Override
    protected void setupControls()
    {
        super.setupControls();

    }

    @Override
    public void finish()
    {
        super.finish();
        // This must come after super.finish() so that the exit transition replaces the default
        // close animation.
        overridePendingTransition(R.anim.no_animation, R.anim.from_lefto_to_right);
    }

    /**
     * Finds the title bar children.
     * 
     */
    @Override
    protected void initTitleControls()
    {
        super.initTitleControls();
        // These ids must exist in the layout returned by setTitleBar(). Otherwise the fields stay
        // null and setUpTitleControls() throws.
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBarInfo = (TextView) findViewById(R.id.progress_info);
        mTitle = (TextView) findViewById(R.id.title_text);

    }

    /**
     * Setting up the title bar
     */
    @Override
    protected void setUpTitleControls()
    {
        super.setUpTitleControls();
        // Runs after initTitleControls(), because both helpers use the views found there.
        setupProgressBar();
        setupProgressInfo();

    }

    /**
     * Returns RightButtonOnClickListener
     * 
     * @return Title right Button onClick Listener
     */
    @Override
    protected View.OnClickListener getTitleRightButtonListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onTitleRightButtonClicked();
            }
        };
    }

    protected abstract void onTitleRightButtonClicked();

    /**
     * Returns TitleLeftButtonOnClickListener
     * 
     * @return Title left Button onClick Listener
     */
    @Override
    protected View.OnClickListener getTitleLeftButtonListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBack();
            }
        };
    }

    /**
     * Called when the title left button is pressed; closes the activity by
     * default.
     */
    protected void onBack()
    {
        // Subclasses override this to change what the title back button does.
        finish();
    }

    /**
     * Return total pages count for register process
     */
    protected abstract int getPagesCount();

    /**
     * Setup Progress bar
     */
    private void setupProgressBar()
    {    	
    	mProgressBar.setMax(MAX_PROGRESS_VALUE);
        // Multiplying before dividing lets the last page reach the full value for any pages
        // count. Zero pages throws ArithmeticException.
        int currentProgress = MAX_PROGRESS_VALUE * getCurrrentPageNumber() / getPagesCount();
        mProgressBar.setProgress(currentProgress);
    }

    /**
     * Displays the current page number and the pages count
     */
    private void setupProgressInfo()
    {
        // Page 2 of 5 shows "2/5".
        String currentText = getCurrrentPageNumber() + PROGRESS_BAR_INFO_SEPARATOR + getPagesCount();
        mProgressBarInfo.setText(currentText);

    }

    protected void setActionBarTitle(String title)
    {
        mTitle.setText(title);
    }

    protected void setDefaultActionBarTitle()
    {
        // Restores the caption taken from RegisterStateStore after setActionBarTitle() has
        // replaced it.
        mTitle.setText(getString(getTitleBarCaption()));
    }

    protected void showInfoDialog(String title, String detailMessage)
    {
        InfoDialogBuilder builder = DialogBuilder.createBuilder(this);

        builder.setTitle(title);
        builder.setMessage(detailMessage);

        builder.getDialog().show();

    }

}
