/*
 * Lets a subclass attach one image, either taken with the camera app or picked through a content
 * chooser, and shows a scaled-down thumbnail of it in mImage. takeCameraPhoto and
 * openGalleryToChooseFrom start the outside activity. onActivityResult then works out the returned
 * path, calls the matching show method and hands the path to the subclass through setImagePath.
 * The selected path, the camera output Uri and the flags are shared by these methods. Most of them
 * are saved in onSaveInstanceState, so they survive the activity being re-created while the
 * outside app is open. The open-image methods later pass that file to a viewer.
 */
package com.drarero.android.placeprops.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.geonotes.attributes.AddTextAttributeActivity;
import com.drarero.android.placeprops.ui.geonotes.interfaces.ITakeImageByCamera;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.camera.ImageFilePath;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public abstract class NavigationTakeImageByCameraActivity extends
		BaseGeonotesActivity implements ITakeImageByCamera {

	/**
	 * Output Uri given to the camera app. It is the image source when the camera returns no data
	 * Uri, and the file opened for viewing when the image came from the camera.
	 */
	protected Uri mFileUri;
	protected boolean mIsImageAdded;
	protected boolean mIsImageFromCamera;
	protected boolean mIsImageFromServer;
	protected boolean mIsNewImageChosen; // True if there is new image to be
											// saved with server
	protected int mScreenWidth;
	protected int mScreenHeight;
	/**
	 * Gallery images hold a filesystem path here, while camera images hold the path part of the
	 * returned Uri.
	 */
	protected String mSelectedImagePath = "";
	protected ImageView mImage;
	protected RelativeLayout mImageRelativeLayout;

	@Override
	protected void onResume() {
		super.onResume();
		showNames();
		refreshGeonotes();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Screen size and saved state are set before super.onCreate, so any code run from the base
		// class's onCreate already sees them. Thumbnails are later decoded at a third of this
		// size.
		Display display = getWindowManager().getDefaultDisplay();
		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
		restoreFromBundle(savedInstanceState);

		super.onCreate(savedInstanceState);

		setHeaderPosition();
	}

	/**
	 * Does nothing on a first launch, when the bundle is null. The keys must match the ones
	 * written in onSaveInstanceState.
	 */
	private void restoreFromBundle(Bundle bundle) {

		if (bundle != null) {
			mFileUri = bundle.getParcelable("selected_file_uri");
			mSelectedImagePath = bundle.getString("selected_file_path");
			mIsImageAdded = bundle.getBoolean("selected_file_is_image_added");
			mIsNewImageChosen = bundle
					.getBoolean("selected_file_is_image_chosen");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putParcelable("selected_file_uri", mFileUri);
		outState.putString("selected_file_path", mSelectedImagePath);
		outState.putBoolean("selected_file_is_image_added", mIsImageAdded);
		outState.putBoolean("selected_file_is_image_chosen", mIsNewImageChosen);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initFields() {

		super.initFields();
		mImage = (ImageView) findViewById(R.id.image);
		mImageRelativeLayout = (RelativeLayout) findViewById(R.id.delete_image_layout);
	}

	@Override
	protected void setClickEvents() {

		super.setClickEvents();
		// A tap anywhere in the image row is passed on to the subclass.
		mImageRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				onImageAttributeOnClickLister();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, which leaves the previous image and path as
		// they were.
		if (resultCode == RESULT_OK) {

			// ImageFilePath turns the content Uri into a file path. An empty result means nothing
			// is shown and setImagePath is not called.
			if (requestCode == SELECT_IMAGE_FROM_GALLERY_REQUEST_CODE) {
				DrareroLog.i("Geo",
						"NavigationTakeImageByCameraActivity SELECT_IMAGE_FROM_GALLERY_REQUEST_CODE data null: "
								+ (data == null));
				if (data != null) {
					String dataString = data.getDataString();
					if (dataString != null) {
						Uri selectedImageUri = data.getData();
						mSelectedImagePath = ImageFilePath.getPath(this,
								selectedImageUri);
						DrareroLog.i("Image",
								"open gallery uRI: " + mSelectedImagePath);

						if (!TextUtils.isEmpty(mSelectedImagePath)) {
							setImagePath(mSelectedImagePath);
							showImageFromGallery(mSelectedImagePath);
							getAnalytics()
									.triggerCreateGeonoteImageSelectedFromGalleryEvent();
						}
					}
				}
			} else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {

				DrareroLog
						.i("Geo",
								"NavigationTakeImageByCameraActivity CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE data null: "
										+ (data == null));
				// A camera app that writes to EXTRA_OUTPUT may return no data, so the Uri stored
				// by takeCameraPhoto is used instead. If that Uri is also null, nothing is shown.
				if (data == null || data.getData() == null) {
					if (mFileUri == null) {
						DrareroLog.i("Image",
								"data.getData and mFileUri\tis null");
						return;
					} else {
						mSelectedImagePath = mFileUri.toString();
						DrareroLog.i("Image",
								"using fileUri data is: " + mSelectedImagePath);
					}
				} else {
					DrareroLog.i("Image", "data is: " + mSelectedImagePath);
					mSelectedImagePath = data.getData().toString();
				}
				DrareroLog.i("Image", "Image saved to:\n" + mSelectedImagePath);
				// showImageFromCamera replaces mSelectedImagePath with the Uri's path before
				// setImagePath reads it. Because of this order the subclass gets the plain path
				// rather than the Uri string.
				showImageFromCamera(mSelectedImagePath);
				setImagePath(mSelectedImagePath);
				getAnalytics()
						.triggerCreateGeonoteImageSelectedFromCameraEvent();
			}
		}
	}

	/**
	 * The parameter is inverted: false means an image is present. In that case the old view is
	 * removed and mImage is replaced by a new ImageView placed to the right of the delete control.
	 * True only resets the background of the existing view.
	 */
	protected void setImageButtonVisibility(boolean isVisible) {

		mIsImageAdded = !isVisible;
		if (mIsImageAdded) {
			mImage.setBackgroundResource(R.drawable.empty_photo_frame_patch);
		} else {
			mImageRelativeLayout.removeView(mImage);
			mImage = new ImageView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.image_attribute_delete_image);
			mImage.setPadding(8, 0, 0, 0);
			mImage.setScaleType(ImageView.ScaleType.FIT_XY);
			mImage.setBackgroundResource(R.drawable.photo_icon);
			mImageRelativeLayout.addView(mImage, lp);
		}
	}

	/**
	 * True when any attribute exists: a text attribute, at least one person item, or an image.
	 */
	protected boolean shouldShowAttributeList() {

		return mIsTextAttributeAdded || !mGeoNotePersonAttributeItemsList.isEmpty()
				|| mIsImageAdded;
	}

	protected void addTextAttribute(boolean isShowingDetails, int geonoteId) {

		// Only one text attribute is allowed, so the editor is not opened once one exists. Its
		// result comes back through onActivityResult, which passes it to the base class first.
		if (!mIsTextAttributeAdded) {
			Intent intent = new Intent(this, AddTextAttributeActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			intent.putExtra("geonotes_should_show", isShowingDetails);
			intent.putExtra("geonotes_geonote_id", geonoteId);
			startActivityForResult(intent, NEW_GEONOTE_TEXT_ATTRIBUTE);
		}
	}

	/**
	 * Take a photo using camera.
	 * */
	public void takeCameraPhoto() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The Uri is stored before launching so that onActivityResult can fall back to it.
		// onSaveInstanceState keeps it if the activity is re-created in the meantime.
		Uri fileUri = ImageUtil.getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		setFileUri(fileUri);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Open gallery to choose from.
	 * */
	public void openGalleryToChooseFrom() {

		Intent intent = new Intent();
		// GET_CONTENT with CATEGORY_OPENABLE asks only for images that can be opened as streams.
		// The chooser lets the user pick which app supplies one.
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Select Picture"),
				SELECT_IMAGE_FROM_GALLERY_REQUEST_CODE);
	}

	/**
	 * Show image from gallery.
	 * */
	protected void showImageFromGallery(String sourceURL) {

		if (sourceURL != null) {
			DrareroLog.i("Image", "showImage " + sourceURL);

			mIsImageFromServer = false;

			DrareroLog.i("Image", "Open image from gallery path " + sourceURL);
			// Decoded to about a third of the screen in each dimension, for example 360 by 640 on
			// a 1080 by 1920 screen. A null bitmap shows the failure dialog and leaves the
			// remaining flags unchanged.
			Bitmap thumb = ImageUtil.decodeBitmapFromFile(sourceURL,
					mScreenWidth / 3, mScreenHeight / 3);
			if (thumb == null) {
				DrareroLog.i("Image", "thumb is null");
				DialogBuilder.showMessageDialog(this,
						R.string.failed_to_load_image, null,
						DialogBuilder.DialogButtonMode.BUTTON);
			} else {
				DrareroLog.i("Image", "thumb size: " + thumb.getWidth() + " "
						+ thumb.getHeight());
				mImage.setImageBitmap(thumb);

				mIsImageFromCamera = false;
				setImageButtonVisibility(false);
				mIsNewImageChosen = true;
			}
		}
	}

	/**
	 * Views the given path directly and ignores the camera flag and mFileUri, unlike the two
	 * methods below.
	 */
	protected void openImageInGallery(String filePath) {

		if (filePath != null) {

			File file = new File(filePath);
			DrareroLog.i("ImagePath", "uri from file: " + Uri.fromFile(file));
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			startActivityForResult(intent, OPEN_IMAGE_REQUEST_CODE);
		}
	}

	protected void openImageInGallery() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (mSelectedImagePath != null && !mSelectedImagePath.isEmpty()) {

				DrareroLog.i("Image", "mSelectedImagePath: "
						+ mSelectedImagePath);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				File file;
				// Camera images are opened from the output file Uri rather than from
				// mSelectedImagePath. Without that Uri nothing opens.
				if (mIsImageFromCamera) {
					if (mFileUri == null) {
						return;
					}
					file = new File(mFileUri.getPath());
				} else {
					file = new File(mSelectedImagePath);
				}
				DrareroLog.i("ImagePath", "uri from file: " + Uri.fromFile(file));
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				startActivityForResult(intent, OPEN_IMAGE_REQUEST_CODE);

			} else {
				DrareroLog.i("Image", "No selected image path");
			}
		}
	}

	/**
	 * Show image from camera.
	 * */
	private void showImageFromCamera(String sourceURL) {

		Uri contentURI = Uri.parse(sourceURL);
		mSelectedImagePath = URI.create(sourceURL).getPath();

		ContentResolver cr = getContentResolver();
		InputStream in = null;
		try {

			in = cr.openInputStream(contentURI);

		} catch (FileNotFoundException e) {

			DrareroLog.i("Image", "No file for " + contentURI + " "
					+ e.toString());
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 8 keeps one pixel in eight per side whatever the screen size, so a 4000
		// by 3000 photo yields a 500 by 375 thumbnail.
		options.inSampleSize = 8;

		Bitmap thumb = BitmapFactory.decodeStream(in, null, options);
		// The stream is closed as soon as decoding ends. A failure to close it is only logged.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				DrareroLog.i("Image", "Failed to close stream " + e.toString());
			}
		}

		if (thumb == null) {
			DrareroLog.i("Image", "thumb was null");
			DialogBuilder.showMessageDialog(this,
					R.string.failed_to_load_image, null,
					DialogBuilder.DialogButtonMode.BUTTON);
		} else {
			setImageButtonVisibility(false);
			mIsNewImageChosen = true;
			mImage.setImageBitmap(thumb);
			mIsImageFromCamera = true;
			mIsImageFromServer = false;
		}
	}

	/**
	 * Like openImageInGallery() but with a path supplied by the caller. mIsImageFromCamera still
	 * takes priority and switches the file to mFileUri.
	 */
	public void openGallery(String imagePath) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (imagePath != null && !imagePath.isEmpty()) {

				DrareroLog.i("Image", "mSelectedImagePath: " + imagePath);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				File file;
				if (mIsImageFromCamera) {
					if (mFileUri == null) {
						return;
					}
					file = new File(mFileUri.getPath());
				} else {
					file = new File(imagePath);
				}
				DrareroLog.i("ImagePath", "uri from file: " + Uri.fromFile(file));
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				startActivityForResult(intent, OPEN_IMAGE_REQUEST_CODE);

			} else {
				DrareroLog.i("Image", "No selected image path");
			}
		}
	}

	/**
	 * Called on every tap of the image row.
	 */
	protected abstract void onImageAttributeOnClickLister();

	/**
	 * Receives the resolved path after each successful gallery or camera selection.
	 */
	protected abstract void setImagePath(String imagePath);
}
