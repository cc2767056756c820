/*
 * Imports test route data from a file and exports saved routes as JSON. Import starts a system
 * file chooser; the host activity must forward its onActivityResult here, and the chosen file's
 * extension then selects Gson parsing or GPSDataParser for CSV, with the outcome sent to the
 * registered listener. Export loads all saved routes into mRoutes, then a dialog offers saving a
 * timestamped JSON file to external storage or emailing it. Writing happens on a new thread, with
 * the progress dialog and results posted to the UI through mHandler. getTestRoutesDataAsJson reads
 * mRoutes, so export must run before either save path.
 */
package com.drarero.android.placeprops.ui.tests;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarero.android.geofence.util.SDCardUtil;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.core.mock.TestRoutesData;
import com.drarero.android.placeprops.db.adapter.TestRoutesDBAdapter;
import com.drarero.android.placeprops.io.result.BooleanResult;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.IExecuteListener;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogBuilder;
import com.drarero.android.placeprops.ui.tests.parser.GPSDataParser;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.FileUtil;
import com.drarero.android.placeprops.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class TestRouteDataBuilder {
	
	/**
	 * Recipient list placed in EXTRA_EMAIL of the send intent.
	 */
	private static final String EMAIL_ADDRESS_TO_SEND_LOGS[] = {"qa-one@mail.example","qa-two@mail.example"};
	
	private static final String TAG = TestRouteDataBuilder.class
			.getSimpleName();
	private static final String FILE_SCHEME = "file://";
	/**
	 * Request code for the chooser; onActivityResult only acts on this value.
	 */
	private static final int FILE_SELECT_CODE = 0;
	private static final String FILE_PREFIX = "tr_data_";

	public interface IImportTestRouteListener {
		public void onImportSuccess(TestRoutesData testRoutesData);
		public void onImportFail(String message);
	}
	
	/**
	 * Compared against FileUtil.getExtension output, which these values assume comes without a
	 * leading dot.
	 */
	public static class Format{ 
		public static final String JSON = "json";
		public static final String CSV = "csv";
	}
	/**
	 * MIME type used for the chooser and the email intent, plus file suffixes that include the
	 * dot.
	 */
	public static class Type{ 
		public static final String App_TYPE = "application/json";
		public static final String JSON = ".json";
		public static final String CSV = ".csv"; 
	}
	private Dialog mDialog;
	private Handler mHandler;
	private List<TestRoute> mRoutes;
	private TestRoutesDBAdapter mTestRoutesAdapter;
	private IImportTestRouteListener mImportListener;

	private Context mContext;

	public TestRouteDataBuilder(Context context) {
		mContext = context;
		// The no-argument Handler binds to the constructing thread's looper, so the builder must
		// be created on the UI thread for its posts to reach the UI.
		mHandler = new Handler();
		mTestRoutesAdapter = new TestRoutesDBAdapter();
	}

	/**
	 * A cancelled pick or another request code leaves filePath null, so nothing happens and the
	 * listener is never called.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = null;
		
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData(); 
                    // If the path cannot be resolved from the Uri, filePath stays null and the
                    // import is dropped silently.
                    filePath = FileUtil.getPath(mContext, uri);
                }
                break;
            default:
            	break;
        }
        
        if(filePath!=null){
        	onFileChosen(filePath);
        }
	}
	

	public void importFromFile(Activity activity,IImportTestRouteListener listener){
		// Replaces any earlier listener; every later import result goes to this one.
		this.mImportListener = listener;
		showFileChooser(activity);
	}

	public void export() {
		// Kept in mRoutes because the dialog choice reads it later, once the user picks an option.
		mRoutes = mTestRoutesAdapter.get();
		if(mRoutes.isEmpty()){
			DialogBuilder.createBuilder(mContext)
			.setTitle(R.string.no_saved_routes)
			.showDialog();
		}else{
			showOptionDialog();
		}
	}
	
	private void showFileChooser(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// The chooser filters on the JSON MIME type, but onFileChosen still accepts a returned CSV
		// file.
		intent.setType(Type.App_TYPE);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
	 
		activity.startActivityForResult(
		        Intent.createChooser(intent, mContext.getString(R.string.select_a_file_to_import)), 
		        FILE_SELECT_CODE);
	}
	
	private void onFileChosen(String filePath) {
		String fileType = FileUtil.getExtension(filePath);
		// The comparison is case-sensitive, so "JSON" or "CSV" extensions are rejected with the
		// incorrect-format message.
		if(TextUtils.equals(fileType, Format.JSON) || TextUtils.equals(fileType, Format.CSV)){
			onExtensionMatch(fileType, filePath);
		}else{
			if(mImportListener!=null){
				mImportListener.onImportFail(mContext.getString(R.string.incorrect_file_format));
			}
		}
	}

	private void onExtensionMatch(String fileType, String filePath) {
		//since we are expectin only csv and json
		if(TextUtils.equals("csv",fileType)){
			handleCSV(filePath);
		}else if(TextUtils.equals("json",fileType)){
			handleJson(filePath);
		}
	}


	private void handleJson(String filePath){

		String content = FileUtil.getPathTextContent(filePath);
		
		try {
			Gson gson = new Gson();
			// A null result, such as from empty file content, is reported as a parse failure
			// rather than success.
			TestRoutesData testRoutesData = gson.fromJson(content, TestRoutesData.class);
			
			if(mImportListener!=null){
				if(testRoutesData!=null){
					mImportListener.onImportSuccess(testRoutesData);
				}else{
					mImportListener.onImportFail(mContext.getString(R.string.the_file_cannot_be_parsed));
				}
			}
		} catch (JsonSyntaxException e) {
			// Only JSON syntax errors are caught here; they are logged and reported to the
			// listener as a parse failure.
			DrareroLog.e(TAG, e);
			
			if(mImportListener!=null){
				mImportListener.onImportFail(mContext.getString(R.string.the_file_cannot_be_parsed));
			}
		}
	}
	
	
	private void handleCSV(String fullFilePath) {
		
		// A CSV file yields a single route, wrapped in TestRoutesData so both import paths hand
		// the listener the same type.
		TestRoute testRoutes = GPSDataParser.parse(fullFilePath);
		
		if(testRoutes!=null){
			TestRoutesData result = new TestRoutesData();
			result.get().add(testRoutes);
			
			if(mImportListener!=null){
				mImportListener.onImportSuccess(result);
			}
		}else{
			if(mImportListener!=null){
				mImportListener.onImportFail(mContext.getString(R.string.the_file_cannot_be_parsed));
			}
		}
	}

	private void showOptionDialog() {
		
		// The positive button saves to external storage and the negative button emails; each
		// dismisses the dialog first.
		DialogBuilder.createBuilder(mContext)
		.setupButtonMode(DialogBuilder.DialogButtonMode.BUTTON)
		.setTitle(R.string.please_select_an_option)
		.setPositiveButtonTitle(R.string.save)
		.setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onSaveToExternalStorageSelected();
			}

		})
		.setNegativeButtonTitle(R.string.email)
		.setNegativeBtnClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onSentToEmailSelected();
			}
		})
		.showDialog();
	}

	private void onSentToEmailSelected() {
		
		// The email path writes the same JSON to a new timestamped file first, then attaches that
		// file.
		final String fileName = TimeUtil.generateFileName(FILE_PREFIX, Type.JSON);
		final String filePath = SDCardUtil.createExternalFileDir(fileName);
		String content = getTestRoutesDataAsJson();
		
		IExecuteListener<BooleanResult> listener = new ExecuteListener<BooleanResult>() {
				
				@Override
				public void onStart() {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mDialog = ProgressDialogBuilder.showProgressDialog(mContext, R.string.please_wait, false);
						}
					});
					
				}
				
				@Override
				public void onExecute(final BooleanResult result) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The email intent is started whether or not the write succeeded.
							mDialog.dismiss();
							sentToEmail(filePath);
						}
					});
				}
				
			};

		saveToFile(content,filePath,listener);
	}

	private void sentToEmail(String filePath) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, EMAIL_ADDRESS_TO_SEND_LOGS);
		
		emailIntent.setType(Type.App_TYPE);
		if(filePath!=null){
			// The attachment is a file-scheme Uri built directly from the path.
			Uri uri = Uri.parse(FILE_SCHEME+filePath);
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		mContext.startActivity(emailIntent);
	}

	private String getTestRoutesDataAsJson() {
		// Wraps the routes loaded by export into the same container type that the JSON import
		// reads back.
		TestRoutesData testRoutesData = new TestRoutesData(mRoutes);
		Gson gson = new Gson();
		return gson.toJson(testRoutesData);
	}

	private void onSaveToExternalStorageSelected() {
		DrareroLog.d(TAG,"onSaveToExternalStorageSelected");
		
	    final String fileName = TimeUtil.generateFileName(FILE_PREFIX, Type.JSON);
		String filePath = SDCardUtil.createExternalFileDir(fileName);
		String content = getTestRoutesDataAsJson();
		
		IExecuteListener<BooleanResult> listener = new ExecuteListener<BooleanResult>() {
			
			@Override
			public void onStart() {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mDialog = ProgressDialogBuilder.showProgressDialog(mContext, R.string.please_wait, false);
					}
				});
				
			}
			
			@Override
			public void onExecute(final BooleanResult result) {
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mDialog.dismiss();
						// Success shows a long toast naming the file; failure shows a message
						// dialog.
						if(result.isSuccess()){
							Toast.makeText(mContext, 
									mContext.getString(R.string.test_routes_data_is_successfuly_saved,fileName),
									Toast.LENGTH_LONG).show();
						}else{
				
							DialogBuilder.showMessageDialog(mContext, R.string.test_routes_data_wasnt_saved,
									null, DialogBuilder.DialogButtonMode.BUTTON);

						}
					}
				});
			}
		};
		saveToFile(content,filePath,listener);
		
	}

	
	/**
	 * The write runs on a new thread, so onStart and onExecute are called off the UI thread; this
	 * is why both listeners post their UI work to mHandler.
	 */
	private void saveToFile(final String content,
			final String filePath, final IExecuteListener<BooleanResult> listener) {
		final BooleanResult isSuccess = new BooleanResult();
		
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				listener.onStart();
				FileWriter out = null;
				try {
					File file = new File(filePath);
					out = new FileWriter(file);
					out.write(content);
					out.close();
					// Set true only after the content is written and the file closed; any
					// IOException leaves it false.
					isSuccess.setStatus(true);
				} catch (IOException e) {
					DrareroLog.e(TAG, e);
					isSuccess.setStatus(false);
				}finally{
					try{
						if(out!=null){
							// Closes the writer when write threw before closing; after a
							// successful close, closing again has no effect.
							out.close();
						}
					}catch (IOException e) {
						DrareroLog.e(TAG, e);
						// A failure while closing also counts as a failed save.
						isSuccess.setStatus(false);
					}
				}
				
				// Called exactly once per save, with either outcome, so the progress dialog is
				// always dismissed.
				listener.onExecute(isSuccess);
			}
		};
		
		new Thread(task).start();
	}
}
