/*
 * Turns a text file of comma-separated GPS rows into a TestRoute, using the name
 * FileUtil.getFileName gives for the path. Each line with exactly twelve fields becomes one
 * TestLocation, other lines are skipped, and null is returned when no line qualifies.
 */
package com.drarero.android.placeprops.ui.tests.parser;

import com.drarero.android.placeprops.core.mock.TestLocation;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.FileUtil;

public class GPSDataParser {

	public static final String TAG = GPSDataParser.class.getSimpleName();

	public static TestRoute parse(String fileName) {
		String result = FileUtil.getPathTextContent(fileName);
		// Empty text yields one empty row with a single field, so that row is skipped and the
		// method returns null.
		String[] rows = result.split("\n");
		String routeName = FileUtil.getFileName(fileName);
		TestRoute testRoute = new TestRoute(routeName, 60);
		for (String row : rows) {
			GPSDataRow dataRow = null;
			try {
				// Only NotGPSRowException is caught, so a twelve-field row with non-numeric values
				// throws NumberFormatException out of parse.
				dataRow = parseRow(row);
				TestLocation tl = dataRow.toLocation();
				DrareroLog.d(TAG, "parsed row:" + tl);
				testRoute.getLocations().add(tl);
			} catch (NotGPSRowException e) {
				// Will be thrown if this isn't valid gpsRow
			}
		}
		if (testRoute.getLocations().isEmpty()) {
			testRoute = null;
		}
		return testRoute;
	}

	private static GPSDataRow parseRow(String row) throws NotGPSRowException {
		String[] split = row.split(",");
		if (split.length != 12) {
			throw new NotGPSRowException();
		}
		return GPSDataRow.build(split);
	}
}
