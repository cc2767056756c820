/*
 * Shows the support screen: a tappable support address that opens a mail chooser, plus the
 * installed app's version name and build number read from the package manager.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.BaseInfoActivity;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.HyperLinkUtil;

public class SupportActivity extends BaseInfoActivity {

	@Override
	protected int getTitleBarCaption() {
		return R.string.support;
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.support;
	}

	@Override
	protected void initActivityContent() {
		showTitleRightButton(true);
		
		final TextView mailLink = (TextView) findViewById(R.id.support_mail_textview_mail);
		final String mail = getString(R.string.support_email);
		// The support address from resources serves both as the link text and as its target.
		HyperLinkUtil.setupHyperLink(mailLink, mail, mail);
		
		mailLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// ACTION_SEND with a recipient and subject filled in, wrapped in a chooser so the
				// user picks the mail app.
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/html");
				final String[] recipient = {getString(R.string.support_email)};
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipient);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.support_mail_subject));
				SupportActivity.this.startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
			}
		});
		
		TextView textApp = (TextView) findViewById(R.id.support_app_version);
		TextView textBuild = (TextView) findViewById(R.id.app_build);
		// Both values come from this app's own package info: versionName for the version line and
		// versionCode for the build line.
		try {
			PackageManager pManager = getPackageManager();
			textApp.setText(getString(R.string.support_app_version, pManager.getPackageInfo(getPackageName(), 0).versionName));
			textBuild.setText(getString(R.string.build_number, pManager.getPackageInfo(getPackageName(), 0).versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the error is only logged and both text views keep their
			// layout defaults.
			DrareroLog.i("SupportActivity", "app version exceprion: " + e.toString());
		}
	}

	@Override
	protected String getFlurryTrackName() {
		return getString(R.string.support_sc);
	}
}
