/*
 * Wraps the text in an HTML anchor pointing to the url, renders it with Html.fromHtml and sets
 * LinkMovementMethod so taps on the link are handled.
 */
package com.drarero.android.placeprops.utils;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class HyperLinkUtil {

	public static void setupHyperLink (TextView textView, String url, String text) {
	String linkString = "<a href=\""+url+"\">" + text
				+ "</a>";
	textView.setText(Html.fromHtml(linkString));
	textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
}
