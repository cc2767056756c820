/*
 * Shows one of four settings panes (geofence, sampling, AR, other), picked from a left slide-out
 * menu. mActivePosition is the shared state: the menu click handler sets it and saved instance
 * state restores it. switchConfig reads it to set the title, make only the matching container
 * visible and hand the current geofence manager to that pane's fragment. When the user has opted
 * in, the background service is bound and its state listener sets or clears mGFManager and
 * refreshes the pane. A local broadcast with BROADCAST_UPDATE_UI_ACTION also triggers a refresh;
 * that receiver is created in initControls, registered in setupControls and unregistered in
 * onDestroy.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarero.android.geofence.GeofenceManager;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.ui.BackgroundInteractionActivity;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.fragment.ARSettingsFragment;
import com.drarero.android.placeprops.ui.fragment.GeofenceSettingsFragment;
import com.drarero.android.placeprops.ui.fragment.OtherSettingsFragment;
import com.drarero.android.placeprops.ui.fragment.SamplingSettingsFragment;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class ConfigurationActivity extends BackgroundInteractionActivity {

    /**
     * Action other components can send through LocalBroadcastManager to make this screen redraw
     * its active pane.
     */
    public static final String BROADCAST_UPDATE_UI_ACTION = "com.drarero.android.placeprops.ui.postlogin.ConfigurationActivity.UpdateUI";

    private MenuDrawer mMenuDrawer;
    /**
     * Index of the shown pane: 0 geofence, 1 sampling, 2 AR, 3 other. Starts at 0 unless restored
     * from saved state.
     */
    private int mActivePosition;
    private MenuAdapter mAdapter;
    private ListView mList;

    /**
     * Bundle key under which onSaveInstanceState stores mActivePosition so a recreated activity
     * reopens the same pane.
     */
    private static final String STATE_ACTIVE_POSITION = "com.drarero.android.placeprops.ui.postlogin.activePosition";

    private GeofenceSettingsFragment mGFSettingsFragment;
    private SamplingSettingsFragment mSamplingSettingsFragment;
    private ARSettingsFragment mARSettingsFragment;
    private OtherSettingsFragment mOtherSettingsFragment;
    
    private BroadcastReceiver mUpdateUIReceiver;
    
    /** The geofence manager that the activity can use to perform GF operations */
    private GeofenceManager mGFManager;

    @Override
    protected int getTitleBarCaption() {
        return R.string.configuration_;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.config_layout;
    }

    @Override
    protected void initControls(Bundle state) {
        super.initControls(state);

        // A null state means a fresh start, so the first pane (index 0) is shown.
        if (state != null) {
            mActivePosition = state.getInt(STATE_ACTIVE_POSITION);
        }

        // drag mode 0: the content is dragged when the menu opens
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, 0);

        // Only creates the receiver; it is registered later in setupControls and unregistered in
        // onDestroy.
        initUpdateUIBroadcastReceiver();
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        setupConfigTitle();

        // The gf, s, ar and mc containers used by setupVisibility and addConfigs come from this
        // layout inside the drawer.
        mMenuDrawer.setContentView(R.layout.config_layout);
        mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
        // List order must match the position numbers in switchConfig and getCurrentConfigTitle;
        // clicking row 2 shows the AR pane.
        List<Object> items = new ArrayList<Object>();
        items.add(new Item(R.string.geofence_settings, R.drawable.ic_action_refresh_dark));
        items.add(new Item(R.string.sampling_settings, R.drawable.ic_action_refresh_dark));
        items.add(new Item(R.string.ar_settings, R.drawable.ic_action_refresh_dark));
        items.add(new Item(R.string.other_settings, R.drawable.ic_action_refresh_dark));
        mList = new ListView(this);

        mAdapter = new MenuAdapter(items);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(mItemClickListener);

        mMenuDrawer.setMenuView(mList);

        // Either starts binding the background service or warns that background features are off;
        // in that case mGFManager stays null.
        setupWSUStatus();
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConfigurationActivity.BROADCAST_UPDATE_UI_ACTION);
        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateUIReceiver, intentFilter);

        addConfigs();
    }

    @Override
    public void onBackPressed() {
        final int drawerState = mMenuDrawer.getDrawerState();
        // Back first closes an open or opening menu; only a closed menu lets the activity handle
        // back normally.
        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
            mMenuDrawer.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_ACTIVE_POSITION, mActivePosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so the pane is set up again with whatever manager is current,
        // possibly null.
        switchConfig();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateUIReceiver);
    }

    private void setupConfigTitle() {
        String title = getCurrentConfigTitle(mActivePosition);
        setActionBarTitleText(title);
    }
    
    private void initUpdateUIBroadcastReceiver() {
        mUpdateUIReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                DrareroLog.d("Geofence", "New broadcast has received");
                // The action is checked again, so only the update action redraws the pane.
                if (ConfigurationActivity.BROADCAST_UPDATE_UI_ACTION.equals(intent.getAction())) {
                    switchConfig();
                }
            }
        };
    }

    private void setupWSUStatus() {
        if (SessionManager.getInstance().isWSUOptIn()) {
            // The listener must be set before bindService so that the connect and disconnect
            // callbacks reach this activity.
            setStateListener(getBackgroundStateListener());
            displayMessage(getString(R.string.binding_in_progress));
            bindService();
        } else {
            DialogBuilder.showMessageDialog(this,
                    R.string.you_are_not_opted_in_so_background_functionality_is_disabled, null,
                    DialogBuilder.DialogButtonMode.BUTTON);
        }
    }

    private IBackgroundStateListener getBackgroundStateListener() {
        return new IBackgroundStateListener() {

            @Override
            public void onServiceDisconnected() {
                // Cleared so the refreshed pane is set up with a null manager after the service
                // goes away.
                mGFManager = null;
                // Callback work that touches views is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchConfig();
                        displayMessage(getString(R.string.the_background_service_is_disconnected));
                    }
                });
            }

            @Override
            public void onServiceAvailable(BackgroundTaskManager service) {
                // The geofence manager is taken from the bound service and passed to fragments on
                // the next switchConfig.
                mGFManager = service.getGFLibraryManager().getGeofenceManager();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchConfig();
                        displayMessage(getString(R.string.the_background_service_is_available));
                    }
                });
            }
        };
    }

    /**
     * Posts to the UI thread, so it can be called from service callbacks as well as from UI code.
     */
    private void displayMessage(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ConfigurationActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each argument is a View visibility constant (View.VISIBLE or View.GONE) for one container.
     */
    private void setupVisibility(int gfVisiblity, int sVisibility, int arVisibility, int mcVisiblity) {
        findViewById(R.id.gf_container).setVisibility(gfVisiblity);
        findViewById(R.id.ar_container).setVisibility(arVisibility);
        findViewById(R.id.s_container).setVisibility(sVisibility);
        findViewById(R.id.mc_container).setVisibility(mcVisiblity);
    }

    private void addConfigs() {
        // After recreation the fragment manager has already restored the fragments, so finding one
        // in gf_container means all four are reused and none are added twice.
        mGFSettingsFragment = (GeofenceSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.gf_container);
        if (mGFSettingsFragment != null) {
            // Restored after recreation: reuse the fragments already in their containers.
            mSamplingSettingsFragment = (SamplingSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.s_container);
            mARSettingsFragment = (ARSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.ar_container);
            mOtherSettingsFragment = (OtherSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.mc_container);
            return;
        }
        mGFSettingsFragment = new GeofenceSettingsFragment();
        mSamplingSettingsFragment = new SamplingSettingsFragment();
        mARSettingsFragment = new ARSettingsFragment();
        mOtherSettingsFragment = new OtherSettingsFragment();

        // All four fragments are added in one transaction; switchConfig then decides which
        // container is visible.
        getSupportFragmentManager().beginTransaction().add(R.id.gf_container, mGFSettingsFragment)
                .add(R.id.s_container, mSamplingSettingsFragment)
                .add(R.id.ar_container, mARSettingsFragment)
                .add(R.id.mc_container, mOtherSettingsFragment).commit();

    }

    private void switchConfig() {
        setupConfigTitle();

        // Everything starts hidden, so exactly one pane shows for positions 0–3 and none for any
        // other value.
        int gfVisibility = View.GONE;
        int sVisiblity = View.GONE;
        int arVisibility = View.GONE;
        int mcVisibility = View.GONE;

        switch (mActivePosition) {
            case 0: // Geofence
                gfVisibility = View.VISIBLE;
                mGFSettingsFragment.setup(mGFManager);
                break;
            case 1: // Sampling
                sVisiblity = View.VISIBLE;
                mSamplingSettingsFragment.setup(mGFManager);
                break;
            case 2: // AR
                arVisibility = View.VISIBLE;
                mARSettingsFragment.setup(mGFManager);
                break;
            case 3: // Other
                // The Other pane gets no setup call and so receives no geofence manager.
                mcVisibility = View.VISIBLE;
                break;

            default:
                break;
        }
        setupVisibility(gfVisibility, sVisiblity, arVisibility, mcVisibility);
    }

    private final String getCurrentConfigTitle(int position) {
        String cTitle = null;
        switch (position) {
            case 0:
                cTitle = getString(R.string.geofence_settings);
                break;

            case 1:
                cTitle = getString(R.string.sampling_settings);
                break;

            case 2:
                cTitle = getString(R.string.ar_settings);
                break;

            case 3:
                cTitle = getString(R.string.other_settings);
                break;
            default:
                // Any position outside 0–3 gives the empty_string resource as the title.
                cTitle = getString(R.string.empty_string);
                break;
        }
        return cTitle;
    }

    /**
     * One menu row; the title text is resolved through getString when the item is built.
     */
    private class Item {
        String mTitle;
        int mIconRes;

        Item(int titleRes, int iconRes) {
            mTitle = getString(titleRes);
            mIconRes = iconRes;
        }
    }

    /**
     * Adapter for the drawer list. Entries of type Item are enabled and use view type 0; any other
     * object is type 1 and disabled. All four entries added in setupControls are Item.
     */
    private class MenuAdapter extends BaseAdapter {
        private List<Object> mItems;

        MenuAdapter(List<Object> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int i) {
            return mItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            return (getItem(position) instanceof Item) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position) instanceof Item;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Object item = getItem(position);

            if (v == null) {
                // Reuses a recycled row when one is given, so the inflate happens only for new
                // rows.
                v = getLayoutInflater().inflate(R.layout.menu_row_item, parent, false);
            }

            TextView tv = (TextView)v;
            tv.setText(((Item)item).mTitle);
            tv.setCompoundDrawablesWithIntrinsicBounds(((Item)item).mIconRes, 0, 0, 0);
            // The row position is stored under the drawer's active-view tag so MenuDrawer can
            // track which row is active.
            v.setTag(R.id.mdActiveViewPosition, position);

            if (position == mActivePosition) {
                // Marks the row of the current pane as active when it is drawn, including after
                // recreation.
                mMenuDrawer.setActiveView(v, position);
            }
            return v;
        }

    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the new position, marks the row active, closes the menu and shows the chosen
            // pane; clicking row 1 therefore shows the sampling settings.
            mActivePosition = position;
            mMenuDrawer.setActiveView(view, position);
            mMenuDrawer.closeMenu();
            switchConfig();
        }
    };
}
