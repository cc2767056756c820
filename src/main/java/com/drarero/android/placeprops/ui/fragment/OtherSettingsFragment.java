/*
 * Settings screen for a fake-roaming switch and two notification intervals measured in hours. The
 * switch starts from RoamingStatusStore, and toggling it sends a broadcast; this class never
 * writes that store itself. Each interval child fragment shows its default and the stored value,
 * and each accepted value is written straight to NotificationIntervalsStore. setupControls relies
 * on the stores, switch and child fragments assigned in initializeControls.
 */
package com.drarero.android.placeprops.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.notify.NotificationIntervalsStore;
import com.drarero.android.placeprops.core.status.RoamingStatusStore;
import com.drarero.android.placeprops.ui.fragment.config.ConfigIntegerFragment;
import com.drarero.android.placeprops.ui.fragment.config.IConfigItem;

import org.jraf.android.backport.switchwidget.Switch;

public class OtherSettingsFragment extends BaseFragment {
	
	private RoamingStatusStore mRoamingStatusStore;
	
	private NotificationIntervalsStore mNotificationStore;
	
	private Switch mFakeRoamingState;
	
	private ConfigIntegerFragment mFirstAlarmFragment;
	
	private ConfigIntegerFragment mSecondAlarmFragment;
	
    @Override
    protected int getFragmentLayoutId() {
    	return R.layout.other_settings_layout;
    }
    
    @Override
    protected void initializeControls(View view) {
    	super.initializeControls(view);
    	mRoamingStatusStore = new RoamingStatusStore(getActivity());
    	mNotificationStore = new NotificationIntervalsStore(getActivity());
    	
    	mFakeRoamingState = (Switch) view.findViewById(R.id.sw_fake_roaming);
    	
    	// Both interval editors are child fragments resolved by id from the child fragment
    	// manager.
    	mFirstAlarmFragment = (ConfigIntegerFragment)getChildFragmentManager().findFragmentById(R.id.fragment_first_alarm);
    	mSecondAlarmFragment = (ConfigIntegerFragment)getChildFragmentManager().findFragmentById(R.id.fragment_second_alarm);
    }
    
    @Override
    protected void setupControls() {
    	super.setupControls();
    	boolean isRoamingEnabled = mRoamingStatusStore.isRoamingActive();
    	
    	// Set before the listener is attached, so restoring the stored state sends no broadcast.
    	mFakeRoamingState.setChecked(isRoamingEnabled);
    	
    	mFakeRoamingState.setOnCheckedChangeListener(
    			new CompoundButton.OnCheckedChangeListener() {
    	        
    	        @Override
    	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	        	// Handle Fake Roaming 
    	        	
    	        	Intent fakeRoamingIntent = new Intent(
    	        			"com.drarero.android.placeprops.core.receiver.FAKE_ROAMING_CHANGE_ACTION");
    	        	
    	        	// The new state travels as a boolean extra under a literal key, alongside a
    	        	// literal action. A receiver matches both by exact string.
    	        	Bundle bundle = new Bundle();
    	        	bundle.putBoolean("fake_roaming_state_key", isChecked);
    	        	fakeRoamingIntent.putExtras(bundle);
    	        	
    	            getActivity().sendBroadcast(fakeRoamingIntent);
    	        }
    	    });
    	
    	// Units are hours. The default comes from the store's constant, and the current value from
    	// the stored interval.
    	mFirstAlarmFragment.setTitle(R.string.first_alarm);
    	mFirstAlarmFragment.setDefaultTitle(R.string.default_);
    	mFirstAlarmFragment.setDefaultMetrics(R.string.hours);
    	mFirstAlarmFragment.setDefaultInput(String.valueOf(NotificationIntervalsStore.FIRST_NOTIFICATON_INTERVAL_DEFAULT_VALUE));
    	mFirstAlarmFragment.setCurrentInput(String.valueOf(mNotificationStore.getFirstNotificationInterval()));
    	mFirstAlarmFragment.setCurrentMetricsTitle(R.string.hours);
    	mFirstAlarmFragment.setCurrentTitle(R.string.current);
    	mFirstAlarmFragment.getConfigItem()
    		.setChangeListener(new IConfigItem.IOnConfigValueChanged<Integer>() {
    		
    		@Override
    		public void onConfigValueChanged(Integer value) {
    			// The value is stored as given, with no range check here.
    			mNotificationStore.storeFirstNotificationInterval(value);
    		}
    	});
    	
    	mSecondAlarmFragment.setTitle(R.string.second_alarm);
    	mSecondAlarmFragment.setDefaultTitle(R.string.default_);
    	mSecondAlarmFragment.setDefaultMetrics(R.string.hours);
    	mSecondAlarmFragment.setDefaultInput(String.valueOf(NotificationIntervalsStore.SECOND_NOTIFICATON_INTERVAL_DEFAULT_VALUE));
    	mSecondAlarmFragment.setCurrentInput(String.valueOf(mNotificationStore.getSecondNotificationInterval()));
    	mSecondAlarmFragment.setCurrentMetricsTitle(R.string.hours);
    	mSecondAlarmFragment.setCurrentTitle(R.string.current);
    	mSecondAlarmFragment.getConfigItem()
    		.setChangeListener(new IConfigItem.IOnConfigValueChanged<Integer>() {
    		
    		@Override
    		public void onConfigValueChanged(Integer value) {
    			// Same as the first alarm, but written through storeSecondNotificationInterval.
    			mNotificationStore.storeSecondNotificationInterval(value);
    		}
    	});
    }
}
