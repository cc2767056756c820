/*
 * Opens a screen that reads a test route id from its intent, loads that route from the database,
 * shows its name as the action bar title and passes its non-empty locations to the embedded map
 * fragment for plotting.
 */
package com.drarero.android.placeprops.ui.tests;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.mock.TestLocation;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.db.adapter.TestRoutesDBAdapter;
import com.drarero.android.placeprops.ui.BaseActivity;

import java.util.List;

public class PlotTestRouteActivity extends BaseActivity {

	private TestRoutesDBAdapter mTestRoutesAdapter;
	private MapLayoutFragment mMapFragment;

	@Override
	protected int getContentViewId() {
		return R.layout.plot_locations_layout;
	}

	@Override
	protected void initControls() {
		super.initControls();
		showTitleRightButton(false);
		mTestRoutesAdapter = new TestRoutesDBAdapter();
		// The layout must hold a MapLayoutFragment under this id, or the cast fails.
		mMapFragment = (MapLayoutFragment)getSupportFragmentManager().findFragmentById(R.id.map_fragment);
	}

	@Override
	protected void setupControls() {
		super.setupControls();
		
		// 0 is both the default and the "no route" value, so a missing extra leaves the map empty.
		int routeId = getIntent().getIntExtra("test_route_id", 0);
		
		if(routeId!=0){
			TestRoute testRoute = mTestRoutesAdapter.get(routeId);
			
			if(testRoute!=null){
				setActionBarTitleText(testRoute.getName());
				
				List<TestLocation> routeLocations = testRoute.getNotEmptyLocations();
				// plotLocations draws nothing if the map has not finished loading by this point.
				mMapFragment.plotLocations(routeLocations);
			}
		}
	}
	
	@Override
	protected int getTitleBarCaption() {
		return R.string.empty_string;
	}
}
