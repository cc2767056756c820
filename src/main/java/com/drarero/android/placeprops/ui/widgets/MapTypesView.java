/*
 * A map type picker made of a toggle button, a container of four type buttons and a listener that
 * is told which type is chosen. Picking a type both toggles the container and calls setState.
 * setState stores the type and fires the matching MapTypeListener callback. The constructor sets
 * NORMAL before any listener can be attached, so a listener set later hears nothing until the next
 * setState.
 */
package com.drarero.android.placeprops.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.utils.AnimationUtil;

public class MapTypesView extends LinearLayout {

	public enum MapType{
		NORMAL, 
		HYBRID,
		SATELLITE,
		TERRAIN
	}

	public interface MapTypeListener {
		void onNormal();
		void onSatellite();
		void onHybrid();
		void onTerrain();
	}
	
	/**
	 * The base click behaviour toggles the container. Type buttons call super.onClick first, so a
	 * choice also collapses or expands it.
	 */
	private class OnMapTypeClickListener implements  View.OnClickListener {

		@Override
		public void onClick(View v) {
			toggleMapTypesVisibility();
		}

	}
	
	private LinearLayout mMapTypesContainer;
	private Button mNormalIv;
	private Button mSatelliteIv;
	private Button mHybridIv;
	private Button mTerrainIv;
	private Button mMapTypesIv;
	private MapType mState;
	/**
	 * Starts false and flips on each toggle, including toggles caused by picking a type.
	 */
	private boolean mIsCollapsed;
	private MapTypeListener mMapListener;

	public MapTypesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.map_types_layout, this);
		mMapTypesContainer = (LinearLayout) findViewById(R.id.map_types_container);
		mNormalIv = (Button) findViewById(R.id.normal);
		mNormalIv.setOnClickListener(new OnMapTypeClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				setState(MapType.NORMAL);
			}
			
		});
		mSatelliteIv = (Button) findViewById(R.id.satellite);
		mSatelliteIv.setOnClickListener(new OnMapTypeClickListener() {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				setState(MapType.SATELLITE);
			}
			
		});
		
		mHybridIv = (Button) findViewById(R.id.hybrid);
		mHybridIv.setOnClickListener(new OnMapTypeClickListener() {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				setState(MapType.HYBRID);
			}
			
		});
		mTerrainIv = (Button) findViewById(R.id.terrain);
		mTerrainIv.setOnClickListener(new OnMapTypeClickListener() {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				setState(MapType.TERRAIN);
			}
			
		});
		
		mMapTypesIv = (Button) findViewById(R.id.map_types);
		mMapTypesIv.setOnClickListener(new OnMapTypeClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMapTypesVisibility();
			}
		});
		
		// mMapListener is still null here, so only mState changes.
		setState(MapType.NORMAL);
	}

	private void toggleMapTypesVisibility() {
		// AnimationUtil receives the value from before the flip.
		AnimationUtil.switchViewState(mIsCollapsed, mMapTypesContainer);
		if (mIsCollapsed) {
			mIsCollapsed = false;
		} else {
			mIsCollapsed = true;
		}
	}

	private void setupState() {
		if (mMapListener != null) {
			// mState is never null here, because the constructor sets NORMAL and setState skips
			// null.
			switch (mState) {
			case NORMAL:
				mMapListener.onNormal();
				break;
			case SATELLITE:
				mMapListener.onSatellite();
				break;
			case HYBRID:
				mMapListener.onHybrid();
				break;
			case TERRAIN:
				mMapListener.onTerrain();
				break;
			}
		}
	}

	public MapType getState() {
		return mState;
	}

	/**
	 * Null is ignored. Setting the current type again still fires the listener.
	 */
	public void setState(MapType state) {
		if (state != null) {
			this.mState = state;
			setupState();
		}
	}

	public MapTypeListener getMapListener() {
		return mMapListener;
	}

	/**
	 * Attaching a listener does not fire a callback for the current state.
	 */
	public void setMapListener(MapTypeListener mapListener) {
		this.mMapListener = mapListener;
	}

}
