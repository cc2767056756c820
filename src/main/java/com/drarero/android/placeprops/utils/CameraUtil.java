/*
 * Runs the camera and gallery image-picking flow for one Activity. takeCameraPhoto or
 * openGalleryToChooseFrom start an activity for a result, the host forwards that result to
 * onActivityResult, and onActivityResult turns it into a path and passes it to handlePath.
 * handlePath tells the optional path receiver the path and its source, then, if a content
 * requester is set, decodes a small thumbnail and reports the bitmap or a failure. The camera
 * output URI and the chosen gallery path live in fields, so save and init can carry them across
 * activity recreation. openPhoto separately shows an existing file in an image viewer.
 */
package com.drarero.android.placeprops.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.drarero.android.placeprops.utils.camera.ImageFilePath;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class CameraUtil {
    
    // Activity request codes
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    public static final int SELECT_IMAGE_FROM_GALLERY_REQUEST_CODE = 101;
    public static final int OPEN_IMAGE_REQUEST_CODE = 102;
    private static final String FILE_SCHEME = "file://";
    private static final String GALLERY_INTENT_TYPE = "image/*";
    private Activity mActivity;
    /**
     * Output URI given to the camera app; read back in onActivityResult when the capture result
     * has no data.
     */
    private Parcelable mFileUri;
    /**
     * Gallery path resolved in onActivityResult; saved and restored with the instance state.
     */
    private String mSelectedImagePath;
    private boolean mIsImageAdded;
    private boolean mIsNewImageChosen;
    /**
     * Optional; when null the path step in handlePath is skipped.
     */
    private IImageSourcePathReceiver mImagePathReceiver;
    /**
     * Optional; when null no thumbnail is decoded.
     */
    private IImageContentRequester mContentRequester;
    
    public CameraUtil(Activity activity) {
        mActivity = activity;
    }
    
    public void openPhoto(String imagePath) {
        // If external storage is not mounted the method returns without logging anything.
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDPresent) {
            if (imagePath == null) {
                DrareroLog.i("Image", "No selected image path");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(imagePath);
                DrareroLog.i("ImagePath", "uri from file: " + Uri.fromFile(file));
                intent.setDataAndType(Uri.fromFile(file), GALLERY_INTENT_TYPE);
                mActivity.startActivity(intent);
            }
        }
    }

    public void takeCameraPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Stored before launching so the result handler can fall back to it when the camera
        // returns no data.
        mFileUri = ImageUtil.getOutputMediaFileUri();
        
        // start the image capture Intent
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
        mActivity.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Static, so the result goes to the given activity, which must forward it to a CameraUtil's
     * onActivityResult for the image to be handled.
     */
    public static void openGalleryToChooseFrom(Activity activity) {
        Intent intent = new Intent();
        intent.setType(GALLERY_INTENT_TYPE);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent,
            "Select Picture"), SELECT_IMAGE_FROM_GALLERY_REQUEST_CODE);
    }

    /**
     * A null path does nothing, so neither callback fires; otherwise the thumbnail is decoded by
     * ImageUtil within 66 by 66 pixels.
     */
    private static void showImageFromGallery(IImageContentRequester requester, String sourceURL) {
        if (sourceURL != null) {
            DrareroLog.i("Image", "showImage " + sourceURL);
            DrareroLog.i("Image", "Open image from gallery path " + sourceURL);
            Bitmap thumb = ImageUtil.decodeBitmapFromFile(sourceURL, 66, 66);
            if (thumb == null) {
                requester.onImageLoadingFail();
            } else {
                requester.onImageLoaded(thumb, sourceURL);
            }
        }
    }
    
    public void showImageFromCamera(IImageContentRequester requester, String sourceURL) {

        // The same string is parsed twice. The Uri, a file Uri for a plain path, opens the content, and the
        // java.net.URI path is what gets reported. URI.create throws IllegalArgumentException on
        // malformed input, such as an unescaped space.
        Uri contentURI = sourceURL.startsWith("/") ? Uri.fromFile(new File(sourceURL)) : Uri.parse(sourceURL);
        String selectedImagePath = URI.create(sourceURL).getPath();
        ContentResolver cr = mActivity.getContentResolver();
        InputStream in = null;
        
        try {
            in = cr.openInputStream(contentURI);
        } catch (FileNotFoundException e) {
            DrareroLog.i("Image", "No file for " + contentURI + " " + e.toString());
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 8 ~ 1/64 size of the original image
        options.inSampleSize = 8;
        // When opening failed, in is null and decodeStream returns null, which becomes the failure
        // callback below. Sample size 8 turns a 4000x3000 photo into roughly 500x375.
        Bitmap thumb =  BitmapFactory.decodeStream(in, null, options);
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                DrareroLog.i("Image", "Could not close " + contentURI + " " + e.toString());
            }
        }
        if (thumb == null) {
            requester.onImageLoadingFail();
        } else {
            requester.onImageLoaded(thumb, selectedImagePath);
        }
    }

    public IImageSourcePathReceiver getImagePathReceiver() {
        return mImagePathReceiver;
    }

    public void setImagePathReceiver(IImageSourcePathReceiver imagePathReceiver) {
        mImagePathReceiver = imagePathReceiver;
    }
    
    public IImageContentRequester getContentRequester() {
        return mContentRequester;
    }
    
    public void setContentRequester(IImageContentRequester contentRequester) {
        mContentRequester = contentRequester;
    }
    
    /**
     * Only RESULT_OK is handled; cancelled picks and unknown request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_IMAGE_FROM_GALLERY_REQUEST_CODE) {
                DrareroLog.i("Geo", "CameraUtil SELECT_IMAGE_FROM_GALLERY_REQUEST_CODE data null: " + (data == null));
                if (data != null) {
                    String path = data.getDataString();
                    // An empty data string drops the selection before getData is used.
                    if (!TextUtils.isEmpty(path)) {
                        Uri selectedImageUri = data.getData();
                        // MEDIA GALLERY
                        Context context = mActivity.getApplicationContext();
                        // ImageFilePath resolves the content Uri to a file path; an empty result
                        // ends the flow without any callback.
                        mSelectedImagePath = ImageFilePath.getPath(context, selectedImageUri);
                        if (!TextUtils.isEmpty(mSelectedImagePath)) {
                            handlePath(mSelectedImagePath, false);
                        }
                    }
                }
            } else {
                if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                    DrareroLog.i("Geo", "CameraUtil CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE data null: " + (data == null));
                    String selectedImagePath = null;
                    // The camera may return no data when it wrote to EXTRA_OUTPUT, so the URI
                    // saved in takeCameraPhoto is used instead.
                    if (data == null || data.getData() == null) {
                        if (mFileUri == null) {
                            DrareroLog.i("Image", "data.getData and mFileUri\tis null");
                            return;
                        } else {
                            selectedImagePath = mFileUri.toString().replace(FILE_SCHEME, "");
                            DrareroLog.i("Image", "using fileUri data is: " + selectedImagePath);
                        }
                    } else {
                     // MEDIA CAMERA
                        selectedImagePath = data.getData().toString();
                    }
                    handlePath(selectedImagePath, true);
                }
            }
        }
    }
    
    /**
     * The receiver is told first, then the requester; either step is skipped when its listener is
     * null.
     */
    private void handlePath(String selectedImagePath, boolean isCameraImage) {
        if (mImagePathReceiver != null) {
            mImagePathReceiver.handleImagePath(selectedImagePath, isCameraImage ? SourceType.CAMERA : SourceType.GALLERY);
        }
        if (mContentRequester != null) {
            if (isCameraImage) {
                showImageFromCamera(mContentRequester, selectedImagePath);
            } else {
                showImageFromGallery(mContentRequester, selectedImagePath);
            }
        }
    }
    
    /**
     * Keys must match those read in init.
     */
    public void save(Bundle outState) {
        outState.putParcelable("selected_file_uri", mFileUri);
        outState.putString("selected_file_path", mSelectedImagePath);
        outState.putBoolean("selected_file_is_image_added", mIsImageAdded);
        outState.putBoolean("selected_file_is_image_chosen", mIsNewImageChosen);
    }
    
    /**
     * A null bundle keeps the current fields; a missing boolean key reads as false.
     */
    public void init(Bundle bundle) {
        if (bundle != null) {
            mFileUri = bundle.getParcelable("selected_file_uri");
            mSelectedImagePath = bundle.getString("selected_file_path");
            mIsImageAdded = bundle.getBoolean("selected_file_is_image_added");
            mIsNewImageChosen = bundle.getBoolean("selected_file_is_image_chosen");
        }
    }
    
    public enum SourceType {
        CAMERA,
        GALLERY
    };
    
    public interface IImageSourcePathReceiver {

        public void handleImagePath(String selectedImagePath, SourceType source);
        
    }
    
    public interface IImageContentRequester {
        
        public void onImageLoaded(Bitmap bitmap, String imagePath);
        
        public void onImageLoadingFail();
        
    }
    
}
