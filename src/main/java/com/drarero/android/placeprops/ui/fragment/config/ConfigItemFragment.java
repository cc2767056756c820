/*
 * Drives an editor screen for one numeric setting. Parsing and stepping are handed to the
 * IConfigItem that a subclass returns from getConfigItem. setupControls needs initializeControls
 * to have run first, because it uses the views found there. Typing and the increase and decrease
 * buttons only change the text field and show the apply button. The item's value changes and its
 * listener fires only on apply, while setCurrentInput stores a value directly without firing.
 */
package com.drarero.android.placeprops.ui.fragment.config;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.fragment.BaseFragment;

public abstract class ConfigItemFragment extends BaseFragment {

    private TextView mTitle;

    private TextView mDefaultTitle;
    private EditText mDefaultInput;
    private TextView mDefaultMetrics;

    private TextView mCurrentTitle;
    private EditText mCurrentInput;
    private Button mIncBtn;
    private Button mDecBtn;
    private TextView mCurrentMetrics;
    private Button mApplyBtn;

    /**
     * Any text change shows the apply button so the edit can be committed, including the setText
     * calls made by onUIChange; setCurrentInput detaches this watcher so its programmatic loads do
     * not show the button.
     */
    private TextWatcher mCurrentInputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // not used
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mApplyBtn.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // not used
        }
    };

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.config_item_layout;
    }

    @Override
    protected void initializeControls(View view) {
        super.initializeControls(view);

        mTitle = (TextView) view.findViewById(R.id.title);

        mDefaultTitle = (TextView) view.findViewById(R.id.default_lbl);
        mDefaultInput = (EditText) view.findViewById(R.id.et_default);
        mDefaultMetrics = (TextView) view.findViewById(R.id.default_metrics_lbl);

        mCurrentTitle = (TextView) view.findViewById(R.id.current_lbl);
        mCurrentInput = (EditText) view.findViewById(R.id.et_current);
        mIncBtn = (Button) view.findViewById(R.id.inc_btn);
        mDecBtn = (Button) view.findViewById(R.id.dec_btn);
        mCurrentMetrics = (TextView) view.findViewById(R.id.current_metrics_lbl);
        mApplyBtn = (Button) view.findViewById(R.id.apply);
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        // Fills in the item's stored value before the watcher is attached, so this first fill does
        // not show the apply button.
        mCurrentInput.setText(getConfigItem().getString());
        mCurrentInput.addTextChangedListener(mCurrentInputTextWatcher);
        mIncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentInput = mCurrentInput.getText().toString().trim();
                // Empty input is ignored rather than stepped; non-numeric text is passed on, and
                // the shown items treat it as zero.
                if(!TextUtils.isEmpty(currentInput)) {
                    String increased = getConfigItem().increase(currentInput);
                    onUIChange(currentInput, increased);
                }
            }
        });
        mDecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentInput = mCurrentInput.getText().toString().trim();
                if(!TextUtils.isEmpty(currentInput)) {
                    String decreased = getConfigItem().decrease(currentInput);
                    onUIChange(currentInput, decreased);
                }
            }
        });

        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = mCurrentInput.getText().toString().trim();
                // Stores the trimmed text before notifying, so the listener receives the new
                // value; the shown items store zero for text they cannot parse.
                getConfigItem().set(input);
                getConfigItem().notifyObservers();

                // Hides the apply button until the next edit or step.
                v.setVisibility(View.GONE);
            }
        });
    }

    private void onUIChange(String currentInput, String changedInput) {
        // Replaces the text only when stepping changed it. For example, decreasing "0" returns
        // "0", so the field and the apply button stay as they were.
        if(!TextUtils.equals(currentInput, changedInput)) {
            mCurrentInput.setText(changedInput);
            mApplyBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int titleResId) {
        mTitle.setText(titleResId);
    }

    public void setDefaultTitle(String title) {
        mDefaultTitle.setText(title);
    }

    public void setDefaultTitle(int defTitleResId) {
        mDefaultTitle.setText(defTitleResId);
    }

    public void setDefaultMetrics(String title) {
        mDefaultMetrics.setText(title);
    }

    public void setDefaultMetrics(int defaultMetricsId) {
        mDefaultMetrics.setText(defaultMetricsId);
    }

    public void setDefaultInput(String text) {
        mDefaultInput.setText(text);
    }

    public void setCurrentInput(String text) {
        // Stores the text first and then shows the item's normalized string, so "2.5" on the
        // integer item appears as "2". The watcher is removed around setText so this load does not
        // show the apply button.
        getConfigItem().set(text);

        mCurrentInput.removeTextChangedListener(mCurrentInputTextWatcher);
        mCurrentInput.setText(getConfigItem().getString());
        mCurrentInput.addTextChangedListener(mCurrentInputTextWatcher);
    }

    public void setCurrentTitle(String title) {
        mCurrentTitle.setText(title);
    }

    public void setCurrentTitle(int titleResId) {
        mCurrentTitle.setText(titleResId);
    }

    public void setCurrentMetricsTitle(String title) {
        mCurrentMetrics.setText(title);
    }

    public void setCurrentMetricsTitle(int titleResId) {
        mCurrentMetrics.setText(titleResId);
    }

    /**
     * Must return the same instance on every call, because apply calls set and then
     * notifyObservers through two separate calls to this method.
     */
    public abstract IConfigItem getConfigItem();
}
