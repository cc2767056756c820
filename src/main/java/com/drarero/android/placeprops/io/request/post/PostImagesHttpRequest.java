/*
 * Base for multipart POSTs that upload image files for a signed-in user. setupParameters adds
 * session_id and id itself, since this class does not extend the session bases, and setupEntity
 * then compresses each readable image file and appends it as an images[] part after the parameter
 * parts.
 */
package com.drarero.android.placeprops.io.request.post;

import android.text.TextUtils;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.util.IOLog;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

public abstract class PostImagesHttpRequest extends BaseMultipartHttpPostRequest {

    private static final String TAG = PostImagesHttpRequest.class.getSimpleName();

    private List<IUploadImage> mImages;
    /**
     * Read when parameters are set up, not at construction.
     */
    private IUserDataHolder mUserDataHolder;

    public PostImagesHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder,
            List<IUploadImage> images) {
        super(handler);
        mUserDataHolder = userDataHolder;
        mImages = images;
    }

    @Override
    protected void setupParameters() {
        super.setupParameters();

        // Add non-file parameters: user data
        addParameter("session_id", mUserDataHolder.getSessionId());
        addParameter("id", mUserDataHolder.getUserId());
    }

    @Override
    protected synchronized void setupEntity(MultipartEntity entity) {
        super.setupEntity(entity);

        // Add file parameters: images
        if (null != mImages) {
            for (IUploadImage image : mImages) {
                String sourceFilePath = image.getFilePath();
                if (!TextUtils.isEmpty(sourceFilePath)) {
                    File sourceFile = new File(sourceFilePath);
                    IOLog.d(TAG, "Source File ->" + sourceFilePath + " exists: " + sourceFile.exists());
                    if (sourceFile.exists()) {
                        // ImageUtil.compressImage receives the image's width and height; the
                        // resulting bytes, not the file itself, are sent under the source file's
                        // name.
                        ByteArrayOutputStream bos = new ImageUtil().compressImage(sourceFile, image.getWidth(),
                                image.getHeight());
                        entity.addPart("images[]", new ByteArrayBody(bos.toByteArray(), sourceFile.getName()));
                    }
                }
            }
        }
    }

}
