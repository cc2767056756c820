/*
 * Wraps a list of TestRoute. The no-argument constructor creates an empty list, while the other
 * constructor and set store the caller's list as is, and get returns that same list.
 */
package com.drarero.android.placeprops.core.mock;

import java.util.ArrayList;
import java.util.List;

public class TestRoutesData {
	private List<TestRoute> mTestRoutes;
	
	public TestRoutesData(){
		mTestRoutes=new ArrayList<TestRoute>();
	}
	
	public TestRoutesData(List<TestRoute> routes) {
		mTestRoutes=routes;
	}
	
	
	public void set(List<TestRoute> routes){
		mTestRoutes=routes;
	}
	
	public List<TestRoute> get(){
		return mTestRoutes;
	}

}
