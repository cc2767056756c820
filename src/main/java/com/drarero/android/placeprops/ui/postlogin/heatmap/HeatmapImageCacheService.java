/*
 * Downloads the heatmap image in the background and announces it with a local broadcast once it is
 * stored. onStartCommand checks HeatmapProfileHelper. When the heatmap is enabled, the stored
 * image is not current and the device is online, it starts a HeatMapImageUrlLoader thread that
 * requests the image URL. That result is posted to mHandler, which starts a HeatMapImageLoader
 * thread to fetch the bytes and write them to the output media directory, or to the cache
 * directory if that is unavailable. After a checked write, the loader saves the URL and time in
 * the helper and posts a second message, on which the handler sends the broadcast.
 */
package com.drarero.android.placeprops.ui.postlogin.heatmap;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.GetHeatmapImageUrlsResponseHandler;
import com.drarero.android.placeprops.io.handler.base.DownloadResponseHandler;
import com.drarero.android.placeprops.io.request.get.DownloadImageHttpRequest;
import com.drarero.android.placeprops.io.request.get.GetHeatmapImageUrlsHttpRequest;
import com.drarero.android.placeprops.io.response.GetHeatmapImageUrlsResponse;
import com.drarero.android.placeprops.io.responselistener.DownloadResponseListener;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.BooleanResult;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.util.DataTrafficUtil;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;
import com.drarero.android.placeprops.utils.image.ImageResponseUtil;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * Service which downloads and caches the heatmap image.
 * When the heatmap is enabled, the device has internet connection and the image
 * has not been downloaded yet, it fetches the heatmap image url and then downloads
 * the image into the output media directory, or the cache folder if that is unavailable.
 * When the download succeeds, a broadcast is sent.
 */
public class HeatmapImageCacheService extends Service {

	/**
	 * Shared profile singleton, fetched again on each start command; setup() and both loader
	 * threads read or update it.
	 */
	private HeatmapProfileHelper mHelper;
	/**
	 * Created in setup() on the thread running onStartCommand, which for a service is the main
	 * thread, so messages posted by the two loader threads are handled there; both loaders are
	 * inner classes and reach this field directly.
	 */
	private HeatmapImageUrlHandler mHandler;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read on every start, so a helper replaced through getNewInstance is picked up.
		mHelper = HeatmapProfileHelper.getInstance();
		
		boolean isHeatmapEnabled = mHelper.isEnabled();
		DrareroLog.d("HeatMapImageLoader", "Automatically download ? " + isHeatmapEnabled);
		if (isHeatmapEnabled) {
			setup();
		}
		
		// START_NOT_STICKY: if the process is killed, the system does not restart the service on
		// its own; the next startService call runs the check again.
		return START_NOT_STICKY;
	}

	/**
	 * The chain starts only when the stored image is not current and a network connection exists;
	 * otherwise nothing is fetched and no broadcast is sent.
	 */
	private void setup() {
		mHandler = new HeatmapImageUrlHandler(this);
		boolean downloadHeatMapImage = false;
		// False when the downloaded flag is clear, the stored timestamp is not from today, or the
		// stored URL is empty; see HeatmapProfileHelper.isDownloaded.
		boolean alreadyDownloaded = mHelper.isDownloaded();
		if (!alreadyDownloaded) {
			downloadHeatMapImage = true;
		}
		
		DrareroLog.d("HeatMapImageLoader", "Image already downloaded ? " + alreadyDownloaded);
		if (DataTrafficUtil.hasInternetConnection(this)) {
			if (!alreadyDownloaded) {
				if (alreadyDownloaded) {
					String heatMapImageUrl = HeatmapProfileHelper.getInstance().getHeatmapUrl();
					DrareroLog.d("HeatMapImageLoader", "Url for download: " + heatMapImageUrl);
					downloadHeatmapImage(downloadHeatMapImage, heatMapImageUrl);
				} else {
					// The URL is fetched anew; the download itself is started from the handler
					// once the URL arrives.
					loadHeatMapImageUrl();
				}
			}
		}
	}
	
	private void loadHeatMapImageUrl() {
		HeatMapImageUrlLoader loader = new HeatMapImageUrlLoader(this);
		loader.start();
	}
	
	/**
	 * With refresh true, the loader deletes an existing file for this URL and downloads it again.
	 */
	private void downloadHeatmapImage(boolean refresh, String heatMapImageUrl) {
		HeatMapImageLoader loader = new HeatMapImageLoader(this, heatMapImageUrl, refresh);
		loader.start();
	}
	
	/**
	 * Worker thread that stores the image for one URL; the stored URL and download time change
	 * only after a file was written and found on disk.
	 */
	private class HeatMapImageLoader extends Thread {
		private Context mContext;
		private String mSourceUrl;
		/**
		 * When true, an existing file for mSourceUrl is deleted and fetched again instead of being
		 * reused.
		 */
		private boolean mRemoveIfExist;
		
		public HeatMapImageLoader(Context context, String imageUrl, boolean removeIfExist) {
			mSourceUrl = imageUrl;
			mContext = context;
			mRemoveIfExist = removeIfExist;
		}
		
		@Override
		public void run() {
			DrareroLog.d("HeatMapImageLoader", "Start of heatmap image downloading...");
			// Name and folder are derived the same way as in removeImageByUrlIfExist, so both
			// point at the same file for a given URL.
			String downloadMediaFileName = ImageUtil.getImageFilename(mSourceUrl);
            Uri outputMediaDirUri = ImageUtil.getOutputMediaDirUri();
            File dirFile;
            if (outputMediaDirUri != null) {
            	dirFile = new File(outputMediaDirUri.getPath());
            } else {
            	dirFile = mContext.getCacheDir();
            }
            
            // A non-null result is treated below as an image already present for this URL.
            String filePath = ImageUtil.imageDownloadedPath(dirFile, downloadMediaFileName);
            String heatMapOldImageUrl = HeatmapProfileHelper.getInstance().getHeatmapUrl();
            // When the new URL differs from the stored one, the stored URL's file is deleted so
            // the old image is not kept alongside the new one.
            if (!mSourceUrl.equals(heatMapOldImageUrl)) {
            	removeImageByUrlIfExist(heatMapOldImageUrl, mContext);
            }
            if (filePath != null) {
            	// With refresh, the current file is deleted; filePath keeps its value until the
            	// download result replaces it below.
            	if (mRemoveIfExist) {
            		removeImageByUrlIfExist(mSourceUrl, mContext);
            	}
            }
            
            final BooleanResult isSuccess = new BooleanResult();
            // The existing file is reused only when one was found and no refresh was asked for;
            // otherwise the image is downloaded.
            if (filePath != null && !mRemoveIfExist) {
                DrareroLog.i(this, " Image already downloaded filePath " + filePath);
              } else {
                boolean hasInternetAccess = DeviceStatusHelper.isInternetConnected();
                if (hasInternetAccess) {
                    final StringResult path = new StringResult();
                    // Callbacks report through the holders path and isSuccess, which are read
                    // after execute() returns.
                    DownloadResponseListener listener = new DownloadResponseListener() {
                        private File mFileDir;
                        private String mFileName;

                        // Anonymous classes cannot declare constructors, so the target folder and
                        // name are passed in here, with the call chained onto the creation.
                        public DownloadResponseListener setParams (File fileDir, String filename) {
                          mFileDir = fileDir;
                          mFileName = filename;
                          return this;
                        }

                        // Clears both results and starts a new login; no image is stored in this
                        // run.
                        @Override
                        public void onUnauthorized() {
                          path.setStatus(null);
                          isSuccess.setStatus(false);
                          LoginManager.login(mContext);
                        }

                        @Override
                        public void onSuccess(byte[] data) {
                          // The folder may not exist yet, so it is created before the file is
                          // opened.
                          if (!mFileDir.exists()) {
                            mFileDir.mkdirs();
                          }
                          
                          File file = new File(mFileDir, mFileName);

                          try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                fos.write(data);
                                fos.close();
                            } catch (Exception e) {
                            	try {
                            		fos.close();
                            	} catch (Exception closeException) {
                            		// Ignored; the write already failed.
                            	}
                            	isSuccess.setStatus(false);
                            	path.setStatus(null);
                            	return;
                            }
                          } catch (FileNotFoundException e) {
                        	  isSuccess.setStatus(false);
                              path.setStatus(null);
                              return;
                          }

                          // Success is reported only after the whole byte array was written and
                          // the stream closed.
                          final String filePath = file.getAbsolutePath();
                          path.setStatus(filePath);
                          isSuccess.setStatus(true);
                        }

                        // Any download error leaves path null, so the checks below skip the
                        // profile update.
                        @Override
                        public void onError(String msg) {
                          path.setStatus(null);
                          isSuccess.setStatus(false);
                        }

                      }.setParams(dirFile, downloadMediaFileName);

                      DownloadResponseHandler responseHandler = new DownloadResponseHandler(listener);
                      
                      DownloadImageHttpRequest request = new DownloadImageHttpRequest(responseHandler, mSourceUrl);
                      request.execute();
                      
                      // Null after any failed callback; on success, the absolute path of the
                      // written file.
                      filePath = path.getMessage();
                    } else {
                      // When offline, the run ends without a message, so no broadcast is sent.
                      return;
                    }
                }
            
            DrareroLog.d("HeatMapImageLoader", "Heatmap image filepath is : " + filePath);
            // Three checks must hold: a non-empty path, a success flag and the file on disk.
            if (!TextUtils.isEmpty(filePath)) {
                if (isSuccess.getResult()) {
                        File heatmapImageFile = new File(filePath);
                        if (heatmapImageFile.exists()) {
                                DrareroLog.d("HeatMapImageLoader", "Successfully downloaded heatmap image");
                                HeatmapProfileHelper helper = HeatmapProfileHelper.getInstance();
                                // setHeatmapUrl also marks the profile downloaded; with the fresh
                                // timestamp, isDownloaded then turns true and the next start skips
                                // the fetch.
                                helper.setHeatmapUrl(mSourceUrl);
                                helper.setDownloadTime();
                                Message msg = new Message();
                                msg.what = HeatmapImageUrlHandler.HEATMAP_IMAGE_DOWNLOADED;
                                // Posted to the handler, which sends the broadcast on its own
                                // thread.
                                mHandler.sendMessage(msg);
                        } else {
                                DrareroLog.d("HeatMapImageLoader", "Heatmap image filepath doesn't exist");
                        }
                }
            }
		}

		/**
		 * Deletes the file that a download of urlString would have written, using the same folder
		 * fallback as run(); it does nothing when imageDownloadedPath returns null.
		 */
		private final void removeImageByUrlIfExist(String urlString, Context context) {
			String downloadMediaFileName = ImageUtil.getImageFilename(urlString);
		    Uri outputMediaDirUri = ImageUtil.getOutputMediaDirUri();
		    File dirFile;
		    if (outputMediaDirUri != null) {
		    	dirFile = new File(outputMediaDirUri.getPath());
		    } else {
		    	dirFile = context.getCacheDir();
		    }
		    String filePath = ImageUtil.imageDownloadedPath(dirFile, downloadMediaFileName);
		    if (filePath != null) {
		    	ImageUtil.removeFile(dirFile, downloadMediaFileName);
		    }
		}
		
	}
	
	/**
	 * Worker thread that requests the heatmap image URL with the current session and hands the URL
	 * to mHandler.
	 */
	private class HeatMapImageUrlLoader extends Thread {
		
		private Context mContext;
		
		public HeatMapImageUrlLoader(Context context) {
			mContext = context;
		}
		
		@Override
		public void run() {
			DrareroLog.d("HeatMapImageLoader", "Start fetching heatmap url");
		    final SessionResponseListener<GetHeatmapImageUrlsResponse> listener = new SessionResponseListener<GetHeatmapImageUrlsResponse>() {

	      		@Override
	      		public void onSuccess(GetHeatmapImageUrlsResponse data) {
	      			super.onSuccess(data);
	      			// If the session reports changed settings, a new login is started; the URL is
	      			// still passed on.
	      			if (SessionManager.getInstance().isSettingChanged()) {
	      				LoginManager.login(mContext);
	      			}
	      			// The URL is put in a Bundle under HEATMAP_IMAGE_URL so the Message can carry
	      			// it to the handler's thread.
	      			String imageUrl = ImageResponseUtil.getImageURL(data);
	      			Bundle bundle = new Bundle();
	      			bundle.putString(HeatmapImageUrlHandler.HEATMAP_IMAGE_URL, imageUrl);
	      			Message message = new Message();
	      			message.what = HeatmapImageUrlHandler.HEATMAP_IMAGE_URL_FOUND;
	      			message.setData(bundle);
	      			mHandler.sendMessage(message);
	      		}
	      		
	      		@Override
	      		protected void onUnauthorized() {
	      			super.onUnauthorized();
	      			
	      			UnauthorizedHandler.handle(SessionManager.getInstance(), mContext);
	      		}

	      		@Override
	      		public void onUnauthorized(GetHeatmapImageUrlsResponse data) {
	      			super.onUnauthorized(data);
	      			SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
	      		}
		    };
		    
		    final GetHeatmapImageUrlsResponseHandler responseHandler = new GetHeatmapImageUrlsResponseHandler(listener);
		    GetHeatmapImageUrlsHttpRequest request = new GetHeatmapImageUrlsHttpRequest(responseHandler, SessionManager.getInstance());
		    // The listener is handed the request before execute() is called.
		    listener.setRequest(request);
		    request.execute();
		}
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Static, with a weak reference, so pending messages do not keep the service alive; each case
	 * checks that the service still exists.
	 */
	private static class HeatmapImageUrlHandler extends Handler {
		
		/**
		 * Message codes; they only need to differ from each other.
		 */
		public static final int HEATMAP_IMAGE_URL_FOUND = 275;

		/**
		 * Bundle key for the URL sent with HEATMAP_IMAGE_URL_FOUND.
		 */
		public static final String HEATMAP_IMAGE_URL = "image_url";
		
		public static final int HEATMAP_IMAGE_DOWNLOADED = 291;
		
		private WeakReference<HeatmapImageCacheService> mServiceHolder;
		
		public HeatmapImageUrlHandler(HeatmapImageCacheService service) {
			mServiceHolder = new WeakReference<HeatmapImageCacheService>(service);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Starts the download with refresh true, so any file for this URL is replaced; a
				// missing bundle or key ends without a download.
				case HEATMAP_IMAGE_URL_FOUND:
					HeatmapImageCacheService cacheService = mServiceHolder.get();
					if (cacheService != null) {
						Bundle bundle = msg.getData();
						String heatmapImageUrl = null;
						if (bundle != null) {
							if (bundle.containsKey(HEATMAP_IMAGE_URL)) {
								heatmapImageUrl = bundle.getString(HEATMAP_IMAGE_URL);
								if (cacheService != null) {
									DrareroLog.d("HeatMapImageLoader", 
											"Start download from handler");
									cacheService.downloadHeatmapImage(true, heatmapImageUrl);
								}
							}
						}
					}
					break;
				// The broadcast goes through LocalBroadcastManager, so only receivers in this
				// app's process get it.
				case HEATMAP_IMAGE_DOWNLOADED:
					cacheService = mServiceHolder.get();
					if (cacheService != null) {
						Intent heatmapImageDownloadIntent = new Intent(
								"com.drarero.android.heatmap.downloaded.action");
						DrareroLog.d("HeatmapImageUrlHandler", 
							"Send heatmap image downloaded broadcast");
						LocalBroadcastManager.getInstance(cacheService).sendBroadcast(heatmapImageDownloadIntent);
					}
					break;
			}
		}
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		DrareroLog.d(this, "Heatmap cache service got created");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		DrareroLog.d(this, "Heatmap cache service got started");
	}
	
}
