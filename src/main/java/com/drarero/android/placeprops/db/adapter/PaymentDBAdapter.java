/*
 * Caches payment records in payments_table and reads them all back. Each Payment is mapped to a
 * row and written with replace-on-conflict. A read turns every row into a Payment and converts the
 * info-page flag from 1/0 back to a boolean. The database is closed after each row written and
 * after the read.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarero.android.placeprops.io.response.model.Payment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PaymentDBAdapter extends BaseDBAdapter {

	public PaymentDBAdapter() {
	}
	
	/**
	 * Returns how many rows were written, and a null list throws at size(). Payments are first
	 * copied into a Vector, then each one is written as its own statement with closeDB() after it.
	 */
	public long insertPaymentRecord(List<Payment> payments) {
		Vector<Payment> pay	= new Vector<Payment>();
		for(int i=0;i<payments.size();i++){
			pay.add(payments.get(i));
		}
		long insertCount=0;
		for (Payment payment : pay) {
			ContentValues values=PaymentDBAdapter.getPaymentContentValues(payment);
			// With CONFLICT_REPLACE, a payment that clashes on a unique key replaces the stored
			// row; a result of -1 means the write failed, and that payment is not counted.
			boolean isInserted=getDataBase().insertWithOnConflict("payments_table", null, values, SQLiteDatabase.CONFLICT_REPLACE)>=0;
			if (isInserted) {
				insertCount++;
			}
			closeDB();
		}
		return insertCount;
	}
	
	/**
	 * Returns every stored payment with no filter and no ORDER BY; payments_ordery is carried into
	 * each object through setOrder. An empty table gives an empty list.
	 */
	public List<Payment>  queryPaymentRecords(){
		List<Payment> payments	= new ArrayList<Payment>();
		
		String sql="SELECT * FROM payments_table";
		
		Cursor cursor=getDataBase().rawQuery(sql, null);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do {
					Payment p=new Payment(cursor.getString(cursor.getColumnIndex("payments_name")));
					p.setShortDescription(cursor.getString(cursor.getColumnIndex("payments_short_descr")));
					p.setLongDescription(cursor.getString(cursor.getColumnIndex("payments_long_descr")));
					p.setCategory(cursor.getString(cursor.getColumnIndex("payments_category")));
					p.setInfoActivityTitle(cursor.getString(cursor.getColumnIndex("payments_info_activity_title")));
					p.setImageURL(cursor.getString(cursor.getColumnIndex("payments_image_url")));
					p.setShortDescription(cursor.getString(cursor.getColumnIndex("payments_short_descr")));
					int isShowInfo=cursor.getInt(cursor.getColumnIndex("payments_show_info_activity"));
					p.setShowInfoPage(isShowInfo>0);
					int order=cursor.getInt(cursor.getColumnIndex("payments_ordery"));
					p.setOrder(order);
					int paymentId=cursor.getInt(cursor.getColumnIndex("payments_server_database_id"));
					p.setServerDatabaseId(paymentId);
					payments.add(p);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		closeDB();
		return payments;
	}

	private static final ContentValues getPaymentContentValues(Payment payment) {
		ContentValues values=new ContentValues();
		values.put("payments_name", payment.getName());
		values.put("payments_info_activity_title",payment.getInfoActivityTitle());
		values.put("payments_short_descr",payment.getShortDescription());
		values.put("payments_long_descr",payment.getLongDescription());
		// getCategory() must not be null, since toString() is called on it; the category is stored
		// as that string and read back through setCategory(String).
		values.put("payments_category",payment.getCategory().toString());
		values.put("payments_image_url",payment.getImageURL());
		// The flag is stored as 1 or 0 and read back as true for any value above 0.
		values.put("payments_show_info_activity",payment.isShowInfoPage()?1:0);
		values.put("payments_ordery",payment.getOrder());
		values.put("payments_server_database_id",payment.getServerDatabaseId());
		return values;
	}

}
