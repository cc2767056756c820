/*
 * Legal screen with two tappable links, one to the terms of use and one to the privacy policy,
 * each set up by HyperLinkUtil from a fixed URL and a label string when initActivityContent runs.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.BaseInfoActivity;
import com.drarero.android.placeprops.utils.HyperLinkUtil;

/***
 * Link to legal information.
 */
public class LegalActivity extends BaseInfoActivity {

	@Override
	protected int getTitleBarCaption() {
		return R.string.legal;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.legal;
	}

	@Override
	protected void initActivityContent() {

		showTitleRightButton(true);
        initLinks();
		
	}

    @Override
    protected String getFlurryTrackName() {
        return getString(R.string.legal_sc);
    }
    
    /**
     * Both links point to anchors on the same legal page and are attached to the text views found
     * in initLinks.
     */
    private final static String PRIVACY_LINK = "https://app.example/legal#privacy-policy";
    private final static String TERMS_ACCEPTANCE_LINK = "https://app.example/legal#terms-of-use";

    private void initLinks () {
        TextView agreementsLinkTv = (TextView) findViewById (R.id.agreement_link);
        // Pairs the terms URL with its label; the privacy link below follows the same pattern.
        HyperLinkUtil.setupHyperLink(agreementsLinkTv, TERMS_ACCEPTANCE_LINK, getString(R.string.terms_acceptance_agreement_label));

        TextView privacyLinkTv = (TextView) findViewById(R.id.privacy_link);
        HyperLinkUtil.setupHyperLink(privacyLinkTv, PRIVACY_LINK, getString(R.string.terms_acceptance_privacy_label));
    }
}
