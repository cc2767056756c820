/*
 * Shows payment methods as radio-button rows with one selection, tracked by index in
 * mSelectedPosition. Checking a row stores its position and refreshes the list, so the other rows
 * are bound unchecked. Missing payment images are downloaded on a new thread; when one finishes,
 * every payment's image is reloaded into the holders in mPaymensViews. The info icon passes its
 * payment to the IRequestPaymentInfo requester.
 */
package com.drarero.android.placeprops.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.io.response.model.Payment;
import com.drarero.android.placeprops.io.tasks.DownloadImageURLTask;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.image.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentMethodsAdapter extends BaseAdapterWrapper<Payment> implements DownloadImageURLTask.IDownloadImagePostExecutor {

	public interface IRequestPaymentInfo {
		public void requestInformation(Payment payment);
	};

	private IRequestPaymentInfo mInfoRequester;
	/**
	 * -1 until the first bind selects a row.
	 */
	private int mSelectedPosition = -1;
	/**
	 * The last holder bound for each payment, used to push downloaded images into visible rows.
	 */
	private Map<Payment, ViewHolder> mPaymensViews;
	private int mWidth;
	private int mHeight;

	public PaymentMethodsAdapter(IRequestPaymentInfo requester, Context context,
			List<Payment> payments, int width, int height) {
		super(context, R.layout.register_payment_data_row_layout);
		mInfoRequester = requester;
		mPaymensViews = new HashMap<Payment, ViewHolder>();
		mWidth = width;
		mHeight = height;
		addAll(payments);
	}

	/**
	 * Returns -1 with no selection and the payment's server database id otherwise; if the stored
	 * payment is null it returns the selected index instead.
	 */
	public int getSelectedPaymentId() {
		if(mSelectedPosition == -1) {
			return mSelectedPosition;
		} else {
			Payment payment = getAllItems().get(mSelectedPosition);
			if(payment != null) {
				return payment.getServerDatabaseId();
			}
		}
		return mSelectedPosition;
	}

	@Override
	protected void bindView(final int position, View convertView, final Payment payment) {
		DrareroLog.i(this.getClass().toString(), "in bind view " + "------------------ position " + position);
		final ViewHolder holder = new ViewHolder();
		holder.mRadioBtnActivateArea = (LinearLayout) convertView.findViewById(R.id.radio_btn_activate_area);
		holder.mRadioButton = (RadioButton)convertView.findViewById(R.id.payment_radio_button);
		holder.mInfoImageView = (ImageView)convertView.findViewById(R.id.payment_image);
		holder.mDescription = (TextView)convertView.findViewById(R.id.payment_description);
		holder.mPaymentInfoImageView = (ImageView) convertView.findViewById(R.id.payment_info);
		holder.mPaymentInfoImageView.setVisibility(payment.isShowInfoPage() ? View.VISIBLE : View.GONE);

		// The listener is replaced before the checked state is set below, so only the current
		// bind's listener runs.
		holder.mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			/**
			 * Called when the checked state of a compound button has changed.
			 *
			 * @param buttonView The compound button view whose state has changed.
			 * @param isChecked  The new checked state of buttonView.
			 */
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					mSelectedPosition = position;
					DrareroLog.d(PaymentMethodsAdapter.this, "position: " + position + " selected:" + mSelectedPosition);
					PaymentMethodsAdapter.this.notifyDataSetChanged();
				}
			}
		});
		holder.mRadioBtnActivateArea.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v
			 *            The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				holder.mRadioButton.setChecked(true);
			}
		});

		// On the first bind the current row is checked. setChecked(true) fires the listener only
		// when the state changes, and the listener stores this position and notifies. The rebound
		// row is then already checked and fires nothing, which ends the cycle.
		if(mSelectedPosition == -1) {
			mSelectedPosition = 0;
			holder.mRadioButton.setChecked(true);
		} else if(mSelectedPosition == position) {
			DrareroLog.d(this.getClass().toString(), "position: " + position + " selected:" + mSelectedPosition);
			holder.mRadioButton.setChecked(true);
		} else {
			holder.mRadioButton.setChecked(false);
			DrareroLog.d(this.getClass().toString(), "position: " + position + " selected:" + mSelectedPosition);
		}

		holder.mDescription.setText(payment.getShortDescription());
		Bitmap image = ImageUtil.getBitamapByURL(payment.getImageURL(), mWidth, mHeight, getContext());
		// Each bind whose image is not yet readable starts its own download thread.
		if(image == null) {
			getBitmapFromURL(payment.getImageURL());
		}
		// A null image clears the view until onImageDownloaded fills it in.
		holder.mInfoImageView.setImageBitmap(image);
		holder.mPaymentInfoImageView.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				mInfoRequester.requestInformation(payment);
			}
		});

		mPaymensViews.put(payment, holder);
	}

	private void getBitmapFromURL(String sourceURL) {
		Thread downloadImageThread = new Thread(new DownloadImageURLTask(sourceURL, 
				getContext(), this));
		downloadImageThread.setName("downloadImageThread");
		downloadImageThread.setPriority(Thread.MAX_PRIORITY);
		downloadImageThread.start();
	}

	@Override
	public void onImageDownloaded(String imageUrl) {
		DrareroLog.i(this, "onDownloadImage mPayments " + (getAllItems() == null));
		if(getAllItems()!= null) {
			runOnUiThread(new Runnable(){

				/**
				 * Updates the payment images on the UI thread.
				 */
				@Override
				public void run() {
					for(Payment payment: getAllItems()) {
						Bitmap image = ImageUtil.getBitamapByURL(payment.getImageURL(), mWidth, mHeight, getContext());
						ViewHolder holder = mPaymensViews.get(payment);
						if(holder != null) {
							holder.mInfoImageView.setImageBitmap(image);
						}
					}
				}
			});

		}
	}

	private class ViewHolder {
		TextView mDescription;
		ImageView mInfoImageView;
		LinearLayout mRadioBtnActivateArea;
		RadioButton mRadioButton;
		ImageView mPaymentInfoImageView;
	}
}
