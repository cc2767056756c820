/*
 * Uploads one image file together with caller-given name/value pairs as a multipart PUT to a
 * caller-given URL. The constructor adds the pairs to the shared parameter list. When the entity
 * is built, setupEntity turns each pair into a UTF-8 text part, except a pair named "image", which
 * marks where the file part goes. The file is read from mSourceFileUri and compressed by ImageUtil
 * to the given maximum width and height.
 */
package com.drarero.android.placeprops.io.request.put;

import android.text.TextUtils;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.IOLog;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public abstract class SendImagesHttpRequest extends BaseMultipartHttpPutRequest {

	private String mUrl;

	private int mWidth;

	private int mHeight;

	private String mSourceFileUri;

	public SendImagesHttpRequest(HttpResponseHandler handler, String url,
			List<BasicNameValuePair> arrayList, String sourceFileUri,
			int maxWidth, int maxHeight) {

		super(handler);

		mUrl = url;
		mSourceFileUri = sourceFileUri;
		mWidth = maxWidth;
		mHeight = maxHeight;

		// This depends on getParameters returning the live list, so these pairs take part in all
		// later parameter handling.
		getParameters().addAll(arrayList);
	}

	@Override
	protected String getRequestUrl() {
		return mUrl;
	}

	@Override
	protected void setupEntity(MultipartEntity entity) {
		// By this point the parent has already copied the parameters into the entity, and this
		// loop adds its own parts after them.
		super.setupEntity(entity);

		List<NameValuePair> params = getParameters();

		for (NameValuePair nameValuePair : params) {

			// The match ignores case, and the pair's value is never sent; only its name becomes
			// the file part's name. If mSourceFileUri is empty, the pair is dropped and no part is
			// written for it.
			if (nameValuePair.getName().equalsIgnoreCase("image")) {
				if (!TextUtils.isEmpty(mSourceFileUri)) {
					addFilePart(entity, nameValuePair);
				}
			} else {
				addStringPart(entity, nameValuePair);

			}
		}
	}

	private void addStringPart(MultipartEntity entity, NameValuePair nvp) {
		try {
			// A failing encoding is only printed, so that pair is left out and the rest of the
			// entity is still built.
			entity.addPart(nvp.getName(), new StringBody(nvp.getValue(), Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void addFilePart(MultipartEntity entity, NameValuePair nvp) {
		IOLog.i("Image", "Has image to upload path: " + mSourceFileUri);
		File sourceFile = new File(mSourceFileUri);

		// A missing path or a directory returns without adding the part; the path has already been
		// logged.
		if (!sourceFile.isFile() || !sourceFile.exists()) {
			return;
		}

		ByteArrayOutputStream bos = new ImageUtil().compressImage(sourceFile,
				mWidth, mHeight);

		// The part carries the file's own name as its file name, while the bytes are the
		// compressed image rather than the original file.
		ByteArrayBody byteArrBody = new ByteArrayBody(bos.toByteArray(),
				sourceFile.getName());

		entity.addPart(nvp.getName(), byteArrBody);
	}
}
