/*
 * Backs a list of payment methods in which each row shows a name, an optional category header, a
 * separator, an optional info icon and a radio button for picking one method. The constructor
 * builds two lists with one entry per item: category-header flags and initial checked states, the
 * latter taken from the session respondent's saved payment method id. getView binds each row from
 * these lists and from mTemp, the position of the last checked button. Checking a different button
 * stores the choice on the session respondent, shows a wait dialog and sends the settings through
 * UserSettingsUpdater, whose callbacks rebuild or restore the choice and refresh the list.
 */
package com.drarero.android.placeprops.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.UserSettingsUpdater;
import com.drarero.android.placeprops.io.response.model.Payment;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.ui.BaseActivity;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.ui.postlogin.PaymentsDetailsActivity;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.List;

public class PaymentsAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<Payment> mItems;
	private ViewHolder mHolder;
	/**
	 * Position of the last checked radio button, or -1 until one has been checked; since each
	 * button's id is set to its position, this doubles as the view id that findViewById looks up.
	 */
	private int mTemp = -1;
	/**
	 * The value mTemp had before the latest check, kept so a failed update can put the earlier
	 * choice back.
	 */
	private int mPreviouslyCheckedRadioButtonId = -1;
	private MessageDialogBuilder mDialogBuilder;
	private ProgressDialogWrapper mProgressDialogBuilder;
	private TaskConsumeActivity mActivity;
	/**
	 * Indexed like mItems: entry i tells whether row i shows its category header.
	 */
	private List<CategoryAppearence> mCategorylist;
	/**
	 * Indexed like mItems: entry i is true where item i's server id equals the saved payment
	 * method id.
	 */
	private List<Boolean> mRadioButtonState;

	

	public PaymentsAdapter(TaskConsumeActivity context, int textViewResourceId, List<Payment> items)
	{
		mDialogBuilder = new MessageDialogBuilder(context);
		mProgressDialogBuilder = new ProgressDialogWrapper(context);
		mActivity = context;
		mInflater = LayoutInflater.from(context);
		mItems = items;
		// Both helpers read mItems, so it must be assigned first; the second also needs
		// SessionManager to hold a respondent.
		setCategories(mItems);
		setInitialCorrectRadioButtonChoice();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.payments_row_layout, null);
			mHolder = new ViewHolder();
			mHolder.mName = (TextView) convertView.findViewById(R.id.payment_title);
			mHolder.mCategory = (TextView) convertView.findViewById(R.id.category_title);
			mHolder.mInfoImageView = (ImageView) convertView.findViewById(R.id.payment_image);
			mHolder.mRadioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
			// a newly inflated row starts with its radio button unchecked
			mHolder.mRadioButton.setChecked(false);
			mHolder.mSeparatorLinearLayout = (LinearLayout) convertView.findViewById(R.id.separator_linear_lauout);
			convertView.setTag(mHolder);
		}

		else
			mHolder = (ViewHolder) convertView.getTag();

		final Payment payment = mItems.get(position);

		if (payment != null)
		{			
			DrareroLog.i("Payment","pos: " + position + " name: " + payment.getName() + " should show cat: " + Boolean.toString(!mCategorylist.get(position).isAlreadyShown()) + " should  show info " + payment.isShowInfoPage());
			mHolder.mName.setText(payment.getName());
			mHolder.mInfoImageView = (ImageView) convertView.findViewById(R.id.payment_image);
			// The radio listener is attached here before any setChecked call below, so the check
			// at the end of getView also runs that listener.
			setRadioButtonsSingleChoise(payment, position);
			showCorrectCategory(payment, position);
			showCorrectSeparator(payment, position);
			if (payment.isShowInfoPage() == true)	
			{
				setImageOnClickListeners(payment);
				mHolder.mInfoImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				mHolder.mInfoImageView.setVisibility(View.GONE);
			}
			
			// On the first bind of the saved row, mTemp is still -1, so this setChecked(true)
			// makes the listener only record the position in mTemp without saving or sending
			// anything. Example: if the saved method is item 2, mTemp becomes 2.
			if (mRadioButtonState.get(position) == true)
			{
				mHolder.mRadioButton.setChecked(true);
			}
				
		}

		return convertView;
	}
	
	/**
	 * Called from the constructor and again after a successful update, so the states follow the
	 * newly saved id. Example: saved id 7 with item ids [3, 7, 9] gives [false, true, false].
	 */
	private void setInitialCorrectRadioButtonChoice()
	{
		DrareroLog.i("Payment", "payments methos is " + SessionManager.getInstance().getRespondent().getPaymentMethod());
		mRadioButtonState = new ArrayList<Boolean>();
		int savedPaymentsMethodId = SessionManager.getInstance().getRespondent().getPaymentMethodId();
		for (int i = 0; i < mItems.size(); i++)
		{
				if (savedPaymentsMethodId ==  mItems.get(i).getServerDatabaseId())
				{
					mRadioButtonState.add(Boolean.valueOf(true));	
				}
				else
					mRadioButtonState.add(Boolean.valueOf(false));	
				
			
		}

	}
	
	/**
	 * Gives the row's button its position as id, installs the listener that saves a new choice,
	 * and then sets the button's checked state from mTemp.
	 */
	private void setRadioButtonsSingleChoise(final Payment payment, final int position)
	{
		// the button id is its position, so the previously checked button
		// can be looked up with findViewById(mTemp)
		mHolder.mRadioButton.setId(position);
		
		
		mHolder.mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				DrareroLog.i("Payment", "temp = " + mTemp + " position: " + position + " method id: " + mItems.get(position).getServerDatabaseId() + " isChecked: " + isChecked);
				if (isChecked)
				{
					// The first check only records mTemp. A choice is saved and sent whenever a
					// different button than the earlier checked one is checked.
					if (mTemp != -1 && mTemp != position)
					{
						// Unchecks the earlier button by its position-based id; the null check
						// covers a row that findViewById cannot find in the activity.
						RadioButton tempButton = (RadioButton) mActivity.findViewById(mTemp);

						if (tempButton != null)
						{
							tempButton.setChecked(false);
						}

						SessionManager.getInstance().getRespondent().setPaymentMethod(payment.getName());
						SessionManager.getInstance().getRespondent().setPaymentMethodId(mItems.get(position).getServerDatabaseId());
						DrareroLog.i("payment", "saved: " + position);
						mProgressDialogBuilder.showPleaseWaitDialog();
						userSettingsUpdateHelper();
						
						AnalyticsManager.getInstance().triggerPaymentsMethodChangedEvent();

					}
					// The shift runs on every check, including the first one, so
					// mPreviouslyCheckedRadioButtonId always holds the choice before the latest
					// check.
					mPreviouslyCheckedRadioButtonId  = mTemp;
					mTemp = buttonView.getId();
					
					
				}

			}
		});

		DrareroLog.i("Payment", "before if");
		// A recycled row's button is made to match mTemp. The new listener is already attached, so
		// unchecking does nothing in it, and checking the row equal to mTemp skips the save
		// because mTemp == position.
		if (position == this.mTemp)
		{
			DrareroLog.i("Payment", "in true if");
			mHolder.mRadioButton.setChecked(true);
		}
		else
		{
			DrareroLog.i("Payment", "in false if");
			mHolder.mRadioButton.setChecked(false);
		}
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the Payment object.
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	class ViewHolder
	{
		TextView mName;
		TextView mCategory;
		RadioButton mRadioButton;
		ImageView mInfoImageView;
		LinearLayout mSeparatorLinearLayout;
	}
	
	/**
	 * A category name plus a flag that tells whether the row directly above already showed a
	 * header for it.
	 */
	public static class CategoryAppearence
	{

		private String mName;
		private boolean mAlreadyShown;

		public CategoryAppearence(String name, boolean alreadyShown)
		{
			this.mName = name;
			this.mAlreadyShown = alreadyShown;

		}

		public boolean isAlreadyShown()
		{
			return mAlreadyShown;
		}

		public String getName()
		{
			return mName;
		}

	}
	
	/**
	 * Compares each category only with the entry just before it, so a header appears at the start
	 * of each run of equal categories. Example: [A, A, B, A] gives flags [false, true, false,
	 * false]. An empty list gives an empty list.
	 */
	private void setCategories(List<Payment> list)
	{
		mCategorylist = new ArrayList<PaymentsAdapter.CategoryAppearence>();
		CategoryAppearence catAppearence;
		if (list.size() > 0)
		{
			catAppearence = new CategoryAppearence(list.get(0).getCategory(), false);
			mCategorylist.add(catAppearence);
		}

		for (int i = 1; i < list.size(); i++)
		{

			if (mCategorylist.get(i - 1).getName().equals(list.get(i).getCategory()))
			{
				catAppearence = new CategoryAppearence(list.get(i).getCategory(), true);

			}

			else
				catAppearence = new CategoryAppearence(list.get(i).getCategory(), false);

			mCategorylist.add(catAppearence);

		}

	}

	private void showCorrectCategory(Payment payment, int position)
	{
		if (mCategorylist.get(position).isAlreadyShown() == false)
		{
			mHolder.mCategory.setText(payment.getCategory());
			mHolder.mCategory.setVisibility(View.VISIBLE);
		}
		else
		{
			mHolder.mCategory.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The separator is hidden while the next item has the same category, so it appears under the
	 * last row of each run and under the final row. Example: [A, A, B] shows it on rows 1 and 2.
	 */
	private void showCorrectSeparator(Payment payment, int position)
	{
		if(position+1 <  mItems.size() && mItems.get(position+1).getCategory().equals(payment.getCategory()))
		{
			mHolder.mSeparatorLinearLayout.setVisibility(View.GONE);
		}
		else
			mHolder.mSeparatorLinearLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens the details screen, passing the payment's descriptions, title and image URL as extras.
	 */
	private void setImageOnClickListeners(final Payment payment)
	{
		mHolder.mInfoImageView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(mActivity, PaymentsDetailsActivity.class);
				i.putExtra("payments_details_text", payment.getLongDescription());
				i.putExtra("payments_details_tite", payment.getInfoActivityTitle());
				i.putExtra("payments_details_short", payment.getShortDescription());
				i.putExtra("payments_details_image_url", payment.getImageURL());
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mActivity.startActivityForResult(i, BaseActivity.NEXT_ACTIVITY_REQUEST_CODE);
				
			}
		});
	}
	
	/**
	 * Runs after the new choice is already stored on the session respondent; the callbacks either
	 * keep it or roll it back.
	 */
	private void userSettingsUpdateHelper()
	{
		UserSettingsUpdater userSettingsUpdater = new UserSettingsUpdater(mActivity, mActivity.getTaskController());
		userSettingsUpdater.setUserSettingsUpdaterListener(new UserSettingsUpdater.IUserSettingsUpdaterListener()
		{
			@Override
			public void onSettingsUpdatedSuccess()
			{
				DrareroLog.i("Payment", "success updating settings");
				// Rebuilds the checked states from the saved id, which the updater may have
				// changed.
				setInitialCorrectRadioButtonChoice();
				boolean paymentChange = userSettingsUpdater.isActivePaymentDeleted();
				boolean partnershipsChange = userSettingsUpdater.isActivePartnershipDeleted();
				mDialogBuilder.dismissDialog();
				mProgressDialogBuilder.dismissProgressDialog();
				// The combined message takes priority over the payment-only message; the list is
				// refreshed whether or not a message is shown.
				if (partnershipsChange && paymentChange)
				{
					notifyDataSetChanged();
					mDialogBuilder.showMessageDialog(R.string.delete_partnership_payment_choice_error_text, null);
				}
				else if (paymentChange)
				{
					notifyDataSetChanged();
					mDialogBuilder.showMessageDialog(R.string.deleted_payment_choice_error_text, null);
				}
				notifyDataSetChanged();
			}

			@Override
			public void onSettingsUpdatedFailed()
			{
				DrareroLog.i("Payment", "failed updating settings");
				// return previous choice
				mTemp = mPreviouslyCheckedRadioButtonId;
				if (mTemp != -1)
				{
					// mTemp is a position, so it indexes mItems directly to find the previous
					// payment's name and id.
					Payment previous = mItems.get(mTemp);
					SessionManager.getInstance().getRespondent().setPaymentMethod(previous.getName());
					SessionManager.getInstance().getRespondent().setPaymentMethodId(previous.getServerDatabaseId());
				}
				notifyDataSetChanged();
				mProgressDialogBuilder.dismissProgressDialog();
				mDialogBuilder.dismissDialog();
				// The server error is shown only when SessionManager reports that the credentials
				// have not changed.
				if (SessionManager.getInstance().isCredentialsChanged() == false)
				{
					mDialogBuilder.showMessageDialog(R.string.server_error_text, null);
				}

			}
		});
		DrareroLog.i("Payment", "updating settings");
		// The listener is set before execute() so that both callbacks can reach it.
		userSettingsUpdater.execute();
	}

}
