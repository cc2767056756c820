/*
 * Lets the user build an ordered list of images for a geonote, mixing images already on the server
 * (web URLs) with local files from the camera or the device gallery, reordered by long-press drag
 * and removed by fling after a confirmation. The intent extras supply the server images, the local
 * images, the geonote id and the mode. In select mode, Back returns the list to the caller as
 * JSON. Otherwise, Back either stores deletions and pending uploads in the local database when
 * offline, or runs the delete task and then the upload task. The list, the pending deletion ids
 * and the moved flag survive recreation through the saved-state bundle.
 */
package com.drarero.android.placeprops.ui.gallery;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.db.adapter.GeonoteUploadImagesDBAdapter;
import com.drarero.android.placeprops.helper.geonote.GeonoteDBHelper;
import com.drarero.android.placeprops.io.response.model.GeonoteImage;
import com.drarero.android.placeprops.io.response.model.UploadImage;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.tasks.DeleteGeonoteImagesTask;
import com.drarero.android.placeprops.io.tasks.LockExecuteListener;
import com.drarero.android.placeprops.io.tasks.SimpleDownloadImageTask;
import com.drarero.android.placeprops.io.tasks.UploadGeonoteImagesTask;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.io.util.DataTrafficUtil;
import com.drarero.android.placeprops.io.util.JsonUtil;
import com.drarero.android.placeprops.ui.adapters.DetailsListviewRowActionExecuter;
import com.drarero.android.placeprops.ui.adapters.DetailsListviewRowActionObject;
import com.drarero.android.placeprops.ui.adapters.GalleryAdapter;
import com.drarero.android.placeprops.ui.adapters.GeonotesDetailsAdapter;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ListviewDialog;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.utils.CameraUtil;
import com.drarero.android.placeprops.utils.CollectionUtil;
import com.drarero.android.placeprops.utils.image.ImageResponseUtil;
import com.drarero.android.placeprops.utils.image.ImageUtil;
import com.drarero.android.placeprops.utils.image.WidthHeight;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint warning raised because the drag controller is set as the list's touch
 * listener.
 */
@SuppressLint("ClickableViewAccessibility")
public class GalleryActivity extends TaskConsumeActivity implements
AdapterView.OnItemClickListener, SimpleDownloadImageTask.IDownloadImageListener {

	/**
	 * Values for the boolean "select_mode" intent extra read in setupGalleryContent; the extra
	 * defaults to false, which is update mode.
	 */
	public static final boolean SELECT_MODE = true;
	public static final boolean UPDATE_MODE = false;

	/**
	 * Compared with the adapter count, which includes both server and local images; only addPhoto
	 * enforces it, so images passed in through the intent are not capped.
	 */
	private static final int MAX_USER_PHOTOS = 10;

	private DragSortListView mList;
	private GalleryAdapter mAdapter;
	
	private CameraUtil mCameraUtil;
	
	private ListviewDialog mListDialog;
	
	private DetailsListviewRowActionObject mTakePhoto;
	private DetailsListviewRowActionObject mChoosePhoto;
	/**
	 * Decides what onBackPressed does: return the list to the caller, or sync the changes for
	 * mGeonoteId.
	 */
	private boolean mIsInSelectMode;	
	
	/**
	 * Local image paths from the "upload_images" extra; stays null when the extra is empty, and
	 * may contain a null entry that setupUploadImages drops.
	 */
	private HashSet<String> mUploadImages;

	/**
	 * Stays 0 when the "geonote_id" extra is absent; with 0, pending deletions are neither sent
	 * nor saved locally.
	 */
	private int mGeonoteId;
	/**
	 * Server images keyed by id, used to map a thumbnail URL shown in the list back to its image
	 * id.
	 */
	private Map<Integer, GeonoteImage> mGeonoteImages;
	/**
	 * Ids of server images the user confirmed for removal, sent or saved when the user leaves.
	 */
	private List<Integer> mImagesForDeletion;
	private ProgressDialogWrapper mProgressDialogHolder;
	
	/**
	 * Set by a drag that changes position; when true, the upload data also includes server images
	 * so their new order is sent.
	 */
	private boolean mIsImageMoved;
	
	private static final String STATE_GALLERY_ITEMS = "state_gallery_items";
	private static final String STATE_FULL_SIZE_ITEMS = "state_full_size_items";
	private static final String STATE_IMAGES_FOR_DELETION = "state_images_for_deletion";
	private static final String STATE_IMAGE_MOVED = "state_image_moved";
	
	/**
	 * Kept so restoreGalleryState can apply the saved list after setupControls has built the
	 * adapter.
	 */
	private Bundle mSavedState;
	
	@Override
	protected int getTitleRightButtonLabel() {
		return R.string.add_photo;
	}

	@Override
	protected int getTitleBarCaption() {
		return R.string.gallery;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.gallery_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate so they already exist when setupControls and
		// restoreGalleryState use them.
		mCameraUtil = new CameraUtil(this);
		mCameraUtil.init(savedInstanceState);
		mSavedState = savedInstanceState;
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initControls() {
		super.initControls();
		
		// Created here, empty, so setupGalleryContent can fill them from the intent.
		mGeonoteImages = new HashMap<Integer, GeonoteImage>();
		mImagesForDeletion = new ArrayList<Integer>();		
		
		mProgressDialogHolder = new ProgressDialogWrapper(this);		
		mList = (DragSortListView) findViewById(R.id.gallery_list);
	}
	
	@Override
	protected void setupControls() {
		super.setupControls();
		
		// Must run before the adapter is built, because the initial list comes from
		// mGeonoteImages.
		setupGalleryContent();
		
		// The initial order follows HashMap iteration over the image ids, not any order stored
		// with the images.
		List<GeonoteImage> images = new ArrayList<GeonoteImage>();
		if(!mGeonoteImages.isEmpty())
			images.addAll(mGeonoteImages.values());

		mAdapter = new GalleryAdapter(this, images);

		mList.setSelector(R.color.transparent);
		mList.setDropListener(mOnDropListener);
		mList.setRemoveListener(mOnRemoveListener);
		mList.setDragScrollProfile(mDragProfile);

		// A long press on the drag handle starts a reorder, and a fling starts a removal; the
		// removal is routed to mOnRemoveListener, which asks for confirmation first.
		DragSortController controller = new DragSortController(mList);
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(true);
		controller.setRemoveMode(DragSortController.FLING_REMOVE);
		controller.setDragInitMode(DragSortController.ON_LONG_PRESS);		
		controller.setDragHandleId(R.id.drag_handle);
		mList.setFloatViewManager(controller);
		mList.setOnTouchListener(controller);
		mList.setDragEnabled(true);
			
		mList.setAdapter(mAdapter);	
		mList.setOnItemClickListener(mGalleryListClickListener);
		
		// Receives paths chosen through CameraUtil; empty paths are ignored and duplicates are
		// refused with a message. The list is made visible because it can be hidden while empty.
		mCameraUtil.setImagePathReceiver(new CameraUtil.IImageSourcePathReceiver() {
			@Override
			public void handleImagePath(String imagePath, CameraUtil.SourceType sourceType) {
				if(!TextUtils.isEmpty(imagePath)){
					if(!mAdapter.isImageExist(imagePath)){
						mAdapter.add(imagePath);
						mList.setVisibility(View.VISIBLE);
						trackImageLoaded(sourceType);						
					} else {
						new MessageDialogBuilder(GalleryActivity.this).showMessageDialog(R.string.the_image_is_already_in_the_list, null);					
					}
				}
			}
		});	
		
		// The two rows shown by the add-photo dialog; each runs its action from onItemClick after
		// the dialog closes.
		mTakePhoto = new DetailsListviewRowActionObject(getText(R.string.take_a_photo).toString(), R.drawable.camera_icon_box, new DetailsListviewRowActionExecuter() {
			@Override
			public void execute() {
				getAnalytics().triggerGalleryTakePhotoClickedEvent();
				mCameraUtil.takeCameraPhoto();
			}
		});

		mChoosePhoto = new DetailsListviewRowActionObject(getText(R.string.choose_a_photo).toString(), R.drawable.camera_icon_box, new DetailsListviewRowActionExecuter() {
			@Override
			public void execute() {
				getAnalytics().triggerGalleryChoosePhotoClickedEvent();
				CameraUtil.openGalleryToChooseFrom(GalleryActivity.this);
			}
		});	
		
		// Local images are appended first, and then restoreGalleryState replaces the whole list,
		// so a recreated screen shows the list as it was, including reorders and removals.
		setupUploadImages();
		restoreGalleryState();
	}
	
	/**
	 * Replaces both adapter lists from the bundle. They are saved together in onSaveInstanceState,
	 * so if one key is present the other is as well.
	 */
	private void restoreGalleryState(){
		if(mSavedState == null || !mSavedState.containsKey(STATE_GALLERY_ITEMS))
			return;
		ArrayList<String> items = mSavedState.getStringArrayList(STATE_GALLERY_ITEMS);
		mAdapter.getAllItems().clear();
		mAdapter.getAllItems().addAll(items);
		mAdapter.getFullDimensionImagePaths().clear();
		mAdapter.getFullDimensionImagePaths().addAll(mSavedState.getStringArrayList(STATE_FULL_SIZE_ITEMS));
		mAdapter.notifyDataSetChanged();
		ArrayList<Integer> deleted = mSavedState.getIntegerArrayList(STATE_IMAGES_FOR_DELETION);
		if(deleted != null)
			mImagesForDeletion.addAll(deleted);
		mIsImageMoved = mSavedState.getBoolean(STATE_IMAGE_MOVED, false);
		if(!mAdapter.isEmpty())
			mList.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected String getFlurryTrackName() {
		return getString(R.string.gallery_sc);
	}
	
	/**
	 * Source types other than CAMERA and GALLERY log no event.
	 */
	private void trackImageLoaded(CameraUtil.SourceType sourceType){
		switch (sourceType) {
			case CAMERA:
				getAnalytics().triggerGalleryImageLoadedFromCameraEvent();
				break;
			case GALLERY:
				getAnalytics().triggerGalleryImageLoadedFromGalleryEvent();
				break;	
		}
	}
	
	/**
	 * Reads the intent extras: server images as JSON in "gallery_content", the mode in
	 * "select_mode", the id in "geonote_id", and local paths as JSON in "upload_images".
	 */
	private void setupGalleryContent(){
		String geonoteImages = getIntent().getStringExtra("gallery_content");
		if(!TextUtils.isEmpty(geonoteImages)){
			mGeonoteImages.putAll(JsonUtil.restoreGeonoteImages(geonoteImages));
		}
		
		mIsInSelectMode = getIntent().getBooleanExtra("select_mode", false);
		mGeonoteId = getIntent().getIntExtra("geonote_id", 0);		
		
		String uploadImages = getIntent().getStringExtra("upload_images");
		if(!TextUtils.isEmpty(uploadImages))
			mUploadImages = JsonUtil.restoreLocalGalleryItems(uploadImages);		
	}
	
	private void setupUploadImages(){
		// Drops a null path so that no null entry reaches the adapter.
		if(mUploadImages != null && mUploadImages.contains(null)){
			mUploadImages.remove(null);
		}
		
		if(!CollectionUtil.isEmpty(mUploadImages)){
			mAdapter.addAll(mUploadImages);		
		}
		
		if(!mAdapter.isEmpty())
			mList.setVisibility(View.VISIBLE);		
	}

	@Override
	protected View.OnClickListener getTitleLeftButtonListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
	}
	
    @Override
    public void onBackPressed() {
    	// Select mode saves and uploads nothing. It returns every list entry, in display order, as
    	// JSON under "gallery_items" with RESULT_OK.
    	if(mIsInSelectMode){
    		List<String> imagesUri = mAdapter.getAllItems();
			String imagesUriAsJson = JsonUtil.serializeObject(imagesUri);    	
    		
			Intent data = new Intent();
			data.putExtra("gallery_items", imagesUriAsJson);
			setResult(RESULT_OK, data);
			finish();	
    	} else{
    		updateProp();
    	}    	
    }
    
    /**
     * Offline, the changes are stored locally. Online, if there are pending deletions and a known
     * id, the delete task runs first and calls uploadImages when it succeeds; otherwise
     * uploadImages runs directly, so deletions are dropped when the id is 0.
     */
    private void updateProp(){
		boolean hasNetworkConnection = DataTrafficUtil.hasInternetConnection(this);
    	if(!hasNetworkConnection)
    		saveGeonoteData();
    	else{
			if(mImagesForDeletion.isEmpty() || mGeonoteId == 0)
				uploadImages();
			else
				deleteImages();
    	}
    }
    
    /**
     * Shows the "saved locally" dialog only when something was stored, and closes the screen once
     * OK is pressed. If nothing was stored, it finishes at once.
     */
    private void saveGeonoteData(){
    	boolean hasSavedData = false;
    	
    	if(!mImagesForDeletion.isEmpty() && mGeonoteId != 0){
    		GeonoteDBHelper.getInstance().insertLocallyDeletedImages(String.valueOf(mGeonoteId), mImagesForDeletion);
    		hasSavedData = true;
    	}
    	
    	List<IUploadImage> images = getImageUploadData();
    	if(!images.isEmpty()){
    		hasSavedData = true;
    		GeonoteUploadImagesDBAdapter uploadImagesAdapter = new GeonoteUploadImagesDBAdapter();
    		uploadImagesAdapter.insertUploadGeonoteImages(images, mGeonoteId);
    	}
		
    	if(hasSavedData){
	    	InfoDialogBuilder builder = DialogBuilder.createBuilder(this);
			builder.setCancelable(false);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.locally_saved_prop_request_text);
			builder.setPositiveButtonTitle(R.string.ok);
			builder.setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();						
	    			GalleryActivity.this.finish();	    			
				}
			});
	
			builder.getDialog().show();	    		
    	} else {
    		finish();
    	}
    }
    
    /**
     * An empty result string means success. On success the result is set to OK and the upload
     * follows. On any error message the screen closes without uploading. On cancel only the
     * progress dialog is closed, and the screen stays open.
     */
    private void deleteImages(){    	
		LockExecuteListener<String> listener = new LockExecuteListener<String>() {			
			@Override
			public void onStart() {
				super.onStart();
				
				mProgressDialogHolder.showProgressDialog(R.string.deleting_of_images, false);
			}
			
			@Override
			public void onExecute(String result) {
				super.onExecute(result);				
				
				mProgressDialogHolder.dismissProgressDialog();
				
				if(TextUtils.isEmpty(result)){
					setResult(RESULT_OK);
					uploadImages();
				} else {
					MessageDialogBuilder builder = new MessageDialogBuilder(GalleryActivity.this);
					builder.showMessageDialog(result, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							finish();						
						}
					}, false);					
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();

				mProgressDialogHolder.dismissProgressDialog();
			}
		};
			
		DeleteGeonoteImagesTask task = new DeleteGeonoteImagesTask(this, listener, getTaskController(), mGeonoteId, mImagesForDeletion);
		task.execute();    	
    }
    
    /**
     * The order counts every non-null entry from 1, including server images that are left out. For
     * example, with [web A, local B, web C] and no move, only B is sent, with order 2. After a
     * move, A is sent with order 1 and its id, B with order 2, and C with order 3 and its id.
     */
    private List<IUploadImage> getImageUploadData(){
		List<IUploadImage> images = new ArrayList<IUploadImage>();

		int order = 0;
		List<String> imagesPaths = mAdapter.getAllItems();
		for(String imagePath : imagesPaths){
			if(imagePath != null){
				order++;
				if(!DataTrafficUtil.isWebResource(imagePath)){
					// Width and height come from the sampled bitmap size of the local file.
					WidthHeight sizes = ImageUtil.getSampleBitmapSizesByFilePath(imagePath);
					images.add(new UploadImage(imagePath, sizes.width, sizes.height, order));
				} else if (mIsImageMoved){
					// already uploaded images only need their new order
					int imageId = getGeonoteOriginalImage(imagePath).getId();
					images.add(new UploadImage(null,0,0, order, imageId));
				}			
			}
		}  
		
		return images;
    }
    
    /**
     * With nothing to send, it closes any progress dialog left open and finishes. After a
     * successful delete, the result was already set to OK, so the caller still gets RESULT_OK.
     */
    protected void uploadImages() {
		final List<IUploadImage> images = getImageUploadData();
		
		if (!images.isEmpty()){
			LockExecuteListener<String> listener = new LockExecuteListener<String>() {
				@Override
				public void onStart() {
					super.onStart();

					// Avoids opening a second progress dialog if one is already showing.
					if (!mProgressDialogHolder.isProgressDialogVisible())
						mProgressDialogHolder.showProgressDialog(
								R.string.uploading_of_images, false);
				}

				@Override
				public void onExecute(String result) {
					super.onExecute(result);

					mProgressDialogHolder.dismissProgressDialog();

					// As with deletion, an empty result means success; an error is shown first,
					// and the screen closes when it is dismissed.
					if (TextUtils.isEmpty(result)) {
						setResult(RESULT_OK);
						finish();
					} else {
						MessageDialogBuilder builder = new MessageDialogBuilder(
								GalleryActivity.this);
						builder.showMessageDialog(result,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

										finish();
									}
								}, false);
					}
				}

				@Override
				public void onCancel() {
					super.onCancel();

					mProgressDialogHolder.dismissProgressDialog();
				}
			};

			UploadGeonoteImagesTask task = new UploadGeonoteImagesTask(
					GalleryActivity.this, listener, getTaskController(),
					mGeonoteId, images);
			task.execute();
		} else {
			mProgressDialogHolder.dismissProgressDialog();
			finish();
		}
    	
    }
	
    /**
     * The tapped position indexes the full-size path list, and the bounds check skips positions
     * that list does not cover. Web images are downloaded on a new thread, and the result arrives
     * in onDownloadImageSuccess or onDownloadImageFails; local files are opened directly.
     */
    private AdapterView.OnItemClickListener mGalleryListClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<String> items = mAdapter.getFullDimensionImagePaths();

			if(!items.isEmpty() && position < items.size()){
				String sourceUrl = items.get(position);			
				if(sourceUrl != null){
					if(DataTrafficUtil.isWebResource(sourceUrl)){
						mProgressDialogHolder.showDownloadingDataDialog();
						
						SimpleDownloadImageTask downloadTask = new SimpleDownloadImageTask(sourceUrl, GalleryActivity.this, GalleryActivity.this);
						Thread downloadThread = new Thread(downloadTask);
						downloadThread.start();									
					} else{
						CameraUtil cameraUtil = new CameraUtil(GalleryActivity.this); 
						cameraUtil.openPhoto(sourceUrl);
					}
				}
			}
		}   	
	};

    /**
     * Beyond 0.8 of the scroll region, the speed is the item count times 1000, so 5 items give
     * 5000. Below that it grows linearly: w = 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile mDragProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f)
				return ((float) mAdapter.getCount()) / 0.001f;
			else
				return 10.0f * w;
		}
	};
    
    /**
     * A drop at the same position changes nothing and leaves the moved flag as it was. Otherwise
     * the entry is removed and reinserted at the target index.
     */
    private DragSortListView.DropListener mOnDropListener =   new DragSortListView.DropListener() {    	
    	@Override
    	public void drop(int from, int to) {
    		if (from != to) {
    			mIsImageMoved = true;	
    			
    			String item = mAdapter.getItem(from);
    			mAdapter.remove(item);
    			mAdapter.insert(item, to);
    			mAdapter.notifyDataSetChanged();
    		}
    	}
	};
    
	/**
	 * A fling does not remove the entry by itself; the confirmation dialog decides.
	 */
	private DragSortListView.RemoveListener mOnRemoveListener = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			showConfirmDialog(which);
		}
	};

	/**
	 * Opens the downloaded local copy, because only local files are opened directly.
	 */
	@Override
	public void onDownloadImageSuccess(String filePath) {
		mProgressDialogHolder.dismissProgressDialog();
		
		CameraUtil cameraUtil = new CameraUtil(GalleryActivity.this); 
		cameraUtil.openPhoto(filePath);			
	}
	
	@Override
	public void onDownloadImageFails() {
		mProgressDialogHolder.dismissProgressDialog();
	}	
	
	/**
	 * Builds a new list on each call from the rows created in setupControls; before setupControls
	 * runs, both entries would be null.
	 */
	public ArrayList<DetailsListviewRowActionObject> getImageChooseItems(){
		ArrayList<DetailsListviewRowActionObject> imageListviewItems = new ArrayList<DetailsListviewRowActionObject>();
		
		imageListviewItems.add(mTakePhoto);
		imageListviewItems.add(mChoosePhoto);
		
		return imageListviewItems;
	}
	
	@Override
	protected View.OnClickListener getTitleRightButtonListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addPhoto();
			}
		};
	}	
	
	private boolean isMaxUserPhotoCountReached(){
		return mAdapter.getCount() >= MAX_USER_PHOTOS;
	}
	
	private void showMaxUserPhotoCountErrorMessage(){
		new MessageDialogBuilder(this).showMessageDialog(R.string.max_count_of_images_is_reached, null);
	}	
	
	/**
	 * This activity is passed as the dialog's item listener, so a tap on a row reaches
	 * onItemClick.
	 */
	private void addPhoto() {
		if(isMaxUserPhotoCountReached()){
			showMaxUserPhotoCountErrorMessage();
		} else {
			GeonotesDetailsAdapter detailsAdapter = new GeonotesDetailsAdapter(GalleryActivity.this, R.layout.geonote_attribute_row_layout, getImageChooseItems());
			mListDialog = new ListviewDialog(GalleryActivity.this, detailsAdapter, this);			
			mListDialog.show();
		}
	}

	/**
	 * CameraUtil state is always saved. The gallery state is saved only once the adapter exists,
	 * as copies of the current lists.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mCameraUtil.save(outState);
		if(mAdapter != null){
			outState.putStringArrayList(STATE_GALLERY_ITEMS, new ArrayList<String>(mAdapter.getAllItems()));
			outState.putStringArrayList(STATE_FULL_SIZE_ITEMS, new ArrayList<String>(mAdapter.getFullDimensionImagePaths()));
			outState.putIntegerArrayList(STATE_IMAGES_FOR_DELETION, new ArrayList<Integer>(mImagesForDeletion));
			outState.putBoolean(STATE_IMAGE_MOVED, mIsImageMoved);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Passes results from the camera or gallery to CameraUtil, which reports the chosen path to
	 * the receiver set in setupControls.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		mCameraUtil.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Serves only the add-photo dialog, since the gallery list has its own listener. The dialog is
	 * dismissed before the row's action starts the camera or picker.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DetailsListviewRowActionObject item = 
				(DetailsListviewRowActionObject)mListDialog.getListView().getAdapter().getItem(position);
		mListDialog.dismiss();	
		item.execute();
	}
	
	/**
	 * On Yes, a server image has its id queued for deletion before the entry is removed; local
	 * entries are simply dropped. On Cancel, the list is redrawn so the flung row returns. The
	 * dialog cannot be dismissed any other way.
	 */
	private void showConfirmDialog(final int itemIndex){
		InfoDialogBuilder builder = new InfoDialogBuilder(
				GalleryActivity.this,
				DialogBuilder.DialogButtonMode.BUTTON);
		builder.setTitle(R.string.are_you_sure);

		builder.setPositiveButtonTitle(R.string.yes);
		builder.setNegativeButtonTitle(R.string.cancel); 
		
		builder.setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				String imageUrl = mAdapter.getItem(itemIndex);
				
				boolean isWebResource = DataTrafficUtil.isWebResource(imageUrl);
				if(isWebResource){
					int imageId = getGeonoteOriginalImage(imageUrl).getId();
					mImagesForDeletion.add(imageId);
				}
								
				mAdapter.remove(imageUrl);
				mAdapter.notifyDataSetChanged();
				
				getAnalytics().triggerGalleryImageRemovedEvent();				
			}
		});
		
		builder.setNegativeBtnClickListener(new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAdapter.notifyDataSetChanged();
			}
		});		
		
		builder.setCancelable(false);
		builder.getDialog().show();
	}
	
	/**
	 * Searches linearly for the first server image whose thumbnail URL equals the given string,
	 * and returns null if none matches. Both callers call getId on the result without a null
	 * check.
	 */
	private GeonoteImage getGeonoteOriginalImage(String image){
		GeonoteImage geonoteImage = null;
		for (GeonoteImage currentImage : mGeonoteImages.values()) {
			if(ImageResponseUtil.getImageURL(currentImage.getGalleryThumbs()).equals(image)){
				geonoteImage = currentImage;
				break;
			}
		}
		
		return geonoteImage;
	}
}
