/*
 * Static helpers that pick entries out of activity lists by level, type or order, and classify a
 * selected activity's transition by comparing the ARCategory of its previous and present types.
 */
package com.drarero.android.placeprops.ar.util;

import com.drarero.android.placeprops.ar.core.model.ARCategory;
import com.drarero.android.placeprops.ar.core.model.IARWrapper;
import com.drarero.android.placeprops.ar.core.model.IActivity;
import com.drarero.android.placeprops.ar.core.model.ISelectedActivity;

import java.util.ArrayList;
import java.util.List;

public final class ARUtils {

	public static final String CATEGORY_LOCATION_SERVICES = "com.drarero.android.placeprops.ar.CATEGORY_LOCATION_SERVICES";
	
	/**
	 * Uses <= so ties go to the last item: levels 40, 70, 70 return the third. An empty list, or
	 * only negative levels, returns null.
	 */
	public static IActivity getMax(IARWrapper w) {
		
		IActivity all = null;
		
		int max = 0;

		List<IActivity> wAll = w.getAll();
		for (IActivity item : wAll) {
			if (max <= item.getLevel()) {
				max = item.getLevel();
				all = item;
			}
		}
		
		return all;
	}
	
	/**
	 * Keeps list order and returns an empty list, never null, when nothing matches.
	 */
	public static List<IActivity> getMaxRepeated(List<IActivity> all, int maxLevel) {
		List<IActivity> maxLevels = new ArrayList<IActivity>();
		for (IActivity item : all) {
			if (item.getLevel() == maxLevel) {
				maxLevels.add(item);
			}
		}
		
		return maxLevels;
	}
	
	
	/**
	 * Returns the first item with that type, or null.
	 */
	public static IActivity getActivity(List<IActivity> all, int type) {
		IActivity activity = null;

		for (IActivity item : all) {
			if (item.getType() == type) {
				activity = item;
				break;
			}
		}
		
		return activity;
	}
	
	/**
	 * Returns the first item with that order, or null.
	 */
	public static IActivity getByOrder(List<IActivity> all, int order) {
		IActivity activity = null;

		for (IActivity item : all) {
			if (item.getOrder() == order) {
				activity = item;
				break;
			}
		}
		
		return activity;
	}
	
	/**
	 * True only for a STATIONARY to MOVEMENT change; any other pair of categories, including an
	 * unchanged one, gives false.
	 */
	public static final boolean isMovementStarted(ISelectedActivity activity) {
		int prevType = activity.getPrevType();
		int presentType = activity.getType();
		
		return ARCategory.get(presentType) == ARCategory.MOVEMENT && ARCategory.get(prevType) == ARCategory.STATIONARY;
	}

	public static final boolean isMovementEnded(ISelectedActivity activity) {
		int prevType = activity.getPrevType();
		int presentType = activity.getType();
		
		return ARCategory.get(presentType) == ARCategory.STATIONARY && ARCategory.get(prevType) == ARCategory.MOVEMENT;
	}

}
