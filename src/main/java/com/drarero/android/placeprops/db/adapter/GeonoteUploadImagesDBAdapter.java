/*
 * Keeps the images queued for a geonote upload in creation_geonote_upload_images, one row per
 * image holding its file path, size and order, linked by geonote id. Images are written one at a
 * time, read back as UploadImage objects for a given geonote, and removed per geonote id. The
 * database is closed after each statement.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarero.android.placeprops.io.response.model.UploadImage;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.List;

public class GeonoteUploadImagesDBAdapter extends BaseDBAdapter {

	public GeonoteUploadImagesDBAdapter() {
		super();
	}

	/**
	 * Null or empty lists return 0. Each image is inserted separately; since
	 * insertUploadGeonoteImage returns 1 or 0 rather than a row id, the id>0 test counts
	 * successful inserts.
	 */
	public long insertUploadGeonoteImages(List<IUploadImage> images,long geonoteID) {
		long insertCount=0;
		if(images!=null && !images.isEmpty()){
			for (IUploadImage image : images) {
				long id= insertUploadGeonoteImage(image,geonoteID);
				if (id>0) {
					insertCount++;
				}
			}
		}
		return insertCount;
	}
	
	
	public long insertUploadGeonoteImage(IUploadImage image, long geonoteID) {
		DrareroLog.i("Database", "insertCreationGeonote");
		ContentValues values=GeonoteUploadImagesDBAdapter.getGeonoteUploadImageContentValues(image, geonoteID);
		DrareroLog.i("Database", "insertCreationGeonoteImages cVals "+values.toString());
		long idResult=getDataBase().insert("creation_geonote_upload_images", null, values);
		closeDB();
		// Returns 1 when insert gave a row id of 0 or more and 0 when it returned -1, rather than
		// the new row id itself.
		long insertCount=0;
		if (idResult>=0) {
			insertCount++;
		}
		return insertCount;
	}
	
	private static final ContentValues getGeonoteUploadImageContentValues(IUploadImage image,long geonoteId) {
		ContentValues values=new ContentValues();
		values.put("upload_image_filepath", image.getFilePath());
	    values.put("geonote_id",geonoteId);
	    values.put("upload_image_height", image.getHeight());
	    values.put("upload_image_width", image.getWidth());
	    values.put("upload_image_order", image.getOrder());
	    return values;
	}
	
	public List<IUploadImage>  queryUploadGeonoteImages(long geonoteId){
		List<IUploadImage> geonoteUploadImages	= new ArrayList<IUploadImage>();
		String sql="SELECT * FROM creation_geonote_upload_images"+
				" WHERE geonote_id = ?";

		String[] selectionArgs=new String[] {String.valueOf(geonoteId)};
		Cursor cursor=getDataBase().rawQuery(sql, selectionArgs);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do {
					String filePath=cursor.getString(cursor.getColumnIndex("upload_image_filepath"));
					Integer width=cursor.getInt(cursor.getColumnIndex("upload_image_width"));
					Integer height=cursor.getInt(cursor.getColumnIndex("upload_image_height"));
					Integer order=cursor.getInt(cursor.getColumnIndex("upload_image_order"));
					// Rows come back in cursor order with no ORDER BY, so each object carries
					// upload_image_order as its stored order.
					IUploadImage image=new UploadImage(filePath,width,height,order);
					geonoteUploadImages.add(image);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		closeDB();
		return geonoteUploadImages;
	}
	
	
	/**
	 * A null or empty list does nothing; each id gets its own DELETE and its own closeDB().
	 */
	public void deleteUploadImages(List<String> geonoteIdList){
		if (geonoteIdList!=null && !geonoteIdList.isEmpty()) {
			for(int i=0;i<geonoteIdList.size();i++){
				String geonoteId=geonoteIdList.get(i);
				deleteUploadImagesForGeonoteId(geonoteId);
			}
		}
	}
	
	private void deleteUploadImagesForGeonoteId(String geonoteId){
		String deleteQuery="DELETE FROM creation_geonote_upload_images" + 
		" WHERE geonote_id = ?;";
	     // geonoteId is bound as a parameter, so the string is passed as a value and not as SQL
	     // text.
	     getDataBase().execSQL(deleteQuery, new Object[] {geonoteId});
	     closeDB();
	}

}
