/*
 * Describes a named, serializable test route with an id, a RouteState, a trigger interval and an
 * ordered list of TestLocation points. Every constructor ends in one of two full constructors,
 * which take the state either as a RouteState or as an int code mapped by RouteState.get. Each
 * RouteState carries an int code and a broadcast action string equal to the matching *_ACTION
 * constant. getNotEmptyLocations and the static getLocations drop the points that
 * LocationUtil.isEmpty flags.
 */
package com.drarero.android.placeprops.core.mock;

import com.drarero.android.placeprops.utils.LocationUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestRoute implements Serializable {
	public static final int DEFAULT_TRIGGER_INTERVAL=60;
	/**
	 * Marks a route with no assigned id; every constructor without an id parameter uses it.
	 */
	public static final int NOT_SAVED_ID=-1;
	public static final String PACKAGE="com.drarero.android.placeprops.core.mock.";
	public static final String STARTED_MOCK_ROUTE_ACTION=PACKAGE +"STARTED_MOCK_ROUTE";
	public static final String FINISHED_MOCK_ROUTE_ACTION=PACKAGE +"FINISHED_MOCK_ROUTE";
	public static final String PENDING_MOCK_ROUTE_ACTION=PACKAGE +"PENDING_MOCK_ROUTE";
	

	
	private static final long serialVersionUID = -3762049363707103173L;
	private int mId;
	private String mName;
	private RouteState mState;
	private List<TestLocation> mLocations;
	private int mLocationTriggerInterval;
	
	
	/**
	 * A new route starts STOPPED, with its own new empty list.
	 */
	public TestRoute(String testName, int locationTriggerInterval) {
		this(NOT_SAVED_ID,testName,RouteState.STOPPED,locationTriggerInterval,new ArrayList<TestLocation>());
	}
	
	public TestRoute(int id, String testName,int locationTriggerInterval,
			List<TestLocation> locations) {
		this(id,testName,RouteState.STOPPED,locationTriggerInterval,locations);
	}

	public TestRoute(String testName, int locationTriggerInterval,
			List<TestLocation> locations) {
		this(NOT_SAVED_ID,testName,RouteState.STOPPED,locationTriggerInterval,locations);
	}

	public TestRoute(int id, String testName, int locationTriggerInterval,
			RouteState state) {
		this(id,testName,state,locationTriggerInterval,new ArrayList<TestLocation>());
	}
	
	/**
	 * Unknown codes such as 0 or 7 become STOPPED through RouteState.get, so mState is never null
	 * here.
	 */
	public TestRoute(int id, String testName,int state, int locationTriggerInterval,
			List<TestLocation> locations) {
		mId=id;
		// The list reference is stored without copying, so later changes the caller makes to it
		// show up in this route.
		mLocations = locations;
		mName = testName;
		mState=RouteState.get(state);
		mLocationTriggerInterval = locationTriggerInterval;
	}

	public TestRoute(int id, String testName,RouteState state, int locationTriggerInterval,
			List<TestLocation> locations) {
		mId=id;
		mLocations = locations;
		mName = testName;
		mState=state;
		mLocationTriggerInterval = locationTriggerInterval;
	}

	/**
	 * Returns the stored list itself, so edits to it change the route.
	 */
	public List<TestLocation> getLocations() {
		return mLocations;
	}

	/**
	 * Builds a new list in the original order and leaves mLocations untouched.
	 */
	public List<TestLocation> getNotEmptyLocations() {
		List<TestLocation> locations=new ArrayList<TestLocation>();
		for(TestLocation loc:mLocations){
			if(!LocationUtil.isEmpty(loc.getAsLatLng())){
				locations.add(loc);
			}
		}
		return locations;
	}
	
	/**
	 * Applies the same filter as getNotEmptyLocations to any given list.
	 */
	public final static List<TestLocation> getLocations(List<TestLocation> locsToCheck) {
		List<TestLocation> locations=new ArrayList<TestLocation>();
		for(TestLocation loc:locsToCheck){
			if(!LocationUtil.isEmpty(loc.getAsLatLng())){
				locations.add(loc);
			}
		}
		return locations;
	}

	public int getLocationTriggerInterval() {
		return mLocationTriggerInterval;
	}

	public String getName() {
		return mName;
	}
	
	public RouteState getState() {
		return mState;
	}

	public int getId() {
		return mId;
	}

	public void setLocationTriggerInterval(int locationTriggerInterval) {
		mLocationTriggerInterval = locationTriggerInterval;
	}

	public void setLocations(List<TestLocation> locations) {
		mLocations = locations;
	}

	public void setName(String name) {
		mName = name;
	}
	
	public void setState(RouteState state) {
		mState = state;
	}
	
	

	public void setState(int state) {
		mState = RouteState.get(state);
	}

	@Override
	public String toString() {
		return "TestRoute [mId=" + mId + ", mTestName=" + mName
				+ ", mLocationTriggerInterval=" + mLocationTriggerInterval
				+ ", mState=" +mState.getValue()+ "]";
	}

	
	
	/**
	 * The action strings equal STARTED_MOCK_ROUTE_ACTION, FINISHED_MOCK_ROUTE_ACTION and
	 * PENDING_MOCK_ROUTE_ACTION, because both use the same prefix and suffix. STOPPED pairs with
	 * the FINISHED action.
	 */
	public static enum RouteState {
		STARTED(1,PACKAGE+ "STARTED_MOCK_ROUTE"),
		STOPPED(2,PACKAGE + "FINISHED_MOCK_ROUTE"),
		PENDING(3,PACKAGE+ "PENDING_MOCK_ROUTE");
		
		/**
		 * These repeat the enum codes as compile-time constants so that get can use them as switch
		 * labels.
		 */
		public static final int STARTED_V=1;
		public static final int STOPPED_V=2;
		public static final int PENDING_V=3;
		
		private int mValue;
		private String mAction;

		private RouteState(int value,String action){
			mValue=value;
			mAction = action;
		}

		public int getValue() {
			return mValue;
		}

		public String getAction() {
			return mAction;
		}
		
		
		/**
		 * For example, get(3) returns PENDING and get(0) falls to the default and returns STOPPED,
		 * so it never returns null.
		 */
		public static final RouteState get(int value) {
			RouteState state=null;
			switch (value) {
			case STARTED_V:
				state = STARTED;
				break;
			case STOPPED_V:
				state = STOPPED;
				break;
			case PENDING_V:
				state = PENDING;
				break;
			default:
				state =STOPPED;
			}
			
			return state;
		}
		
		
	}



}
