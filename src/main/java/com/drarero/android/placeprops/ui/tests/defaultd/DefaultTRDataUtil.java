/*
 * Builds five fixed test routes in memory and writes them to the database with one
 * TestRoutesDBAdapter.insert call. Each route has a name, a number and an ordered list of "gps"
 * points. Nothing is read back or compared with what is already stored. Calling this again passes
 * the same five routes again, and whether duplicates end up stored depends on the adapter.
 */
package com.drarero.android.placeprops.ui.tests.defaultd;

import com.drarero.android.placeprops.core.mock.TestLocation;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.db.adapter.TestRoutesDBAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility for inserting the default data (test routes and locations) into the app DataBase.
 */
public class DefaultTRDataUtil {

    /**
     * Create default set of test routes and locations, then insert them into the AppDB.
     */
    public static final void insertDefaultRoutes() {
        // Holds every route so they all reach the database in one insert, in the order Test1 to
        // Test5.
        List<TestRoute> trs = new ArrayList<>();

        // Every route is built the same way: construct it with a name and a number, then append
        // points through getLocations() in stored order. This relies on getLocations() returning a
        // list that accepts add.
        TestRoute tr1 = new TestRoute("Test1", 15);
        tr1.getLocations().add(new TestLocation("gps", 42.2831145849529, 24.965263567864895));
        tr1.getLocations().add(new TestLocation("gps", 42.28307861810775, 24.96524043381214));
        // The second, third and fourth points are identical. Because the list keeps all of them,
        // Test1 holds six entries but only four distinct points.
        tr1.getLocations().add(new TestLocation("gps", 42.28307861810775, 24.96524043381214));
        tr1.getLocations().add(new TestLocation("gps", 42.28307861810775, 24.96524043381214));
        tr1.getLocations().add(new TestLocation("gps", 42.28380861701965, 24.96514454483986));
        tr1.getLocations().add(new TestLocation("gps", 42.284286348731705, 24.965436570346355));
        // Routes are added only after all their points are in place, so each arrives at insert
        // complete.
        trs.add(tr1);

        // Test2 has fourteen points: one at (1, 1) followed by thirteen at (0, 0).
        TestRoute tr2 = new TestRoute("Test2", 60);
        tr2.getLocations().add(new TestLocation("gps", 1, 1));
        // Each of these identical (0, 0) entries is kept as a separate point, since nothing here
        // removes repeats.
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        tr2.getLocations().add(new TestLocation("gps", 0, 0));
        trs.add(tr2);

        // Test3 has twenty points, all with latitude between 42.2824 and 42.2835 and longitude
        // between 24.9641 and 24.9657. They are listed in an order that neither rises nor falls
        // steadily.
        TestRoute tr3 = new TestRoute("Test3", 60);
        tr3.getLocations().add(new TestLocation("gps", 42.28268868657912, 24.96569875627756));
        tr3.getLocations().add(new TestLocation("gps", 42.28287149828966, 24.9649765715003));
        tr3.getLocations().add(new TestLocation("gps", 42.28311160838719, 24.96542014181614));
        tr3.getLocations().add(new TestLocation("gps", 42.28280179673668, 24.965376891195774));
        tr3.getLocations().add(new TestLocation("gps", 42.28273581583613, 24.9649403616786));
        tr3.getLocations().add(new TestLocation("gps", 42.283008420688816, 24.965340346097946));
        tr3.getLocations().add(new TestLocation("gps", 42.282688190481494, 24.965404719114304));
        tr3.getLocations().add(new TestLocation("gps", 42.28305034071165, 24.965183101594448));
        tr3.getLocations().add(new TestLocation("gps", 42.28281444720222, 24.96562633663416));
        tr3.getLocations().add(new TestLocation("gps", 42.28277947237958, 24.96493197977543));
        tr3.getLocations().add(new TestLocation("gps", 42.28310441501946, 24.964731484651566));
        tr3.getLocations().add(new TestLocation("gps", 42.283042899289505, 24.965424835681915));
        tr3.getLocations().add(new TestLocation("gps", 42.28269612804311, 24.96554620563984));
        tr3.getLocations().add(new TestLocation("gps", 42.28280427722031, 24.9650664255023));
        tr3.getLocations().add(new TestLocation("gps", 42.28314534279037, 24.96495846658945));
        tr3.getLocations().add(new TestLocation("gps", 42.28280923818729, 24.96546607464552));
        tr3.getLocations().add(new TestLocation("gps", 42.28345217620194, 24.96553748846054));
        tr3.getLocations().add(new TestLocation("gps", 42.28294665681732, 24.965308494865894));
        tr3.getLocations().add(new TestLocation("gps", 42.28248603037236, 24.96411357074976));
        tr3.getLocations().add(new TestLocation("gps", 42.28284322080061, 24.964449852705002));
        trs.add(tr3);

        // Test4 has ten points. Its first point matches Test3's first point exactly.
        TestRoute tr4 = new TestRoute("Test4", 30);
        tr4.getLocations().add(new TestLocation("gps", 42.28268868657912, 24.96569875627756));
        // These five points lie within about 0.00004 degrees of one another.
        tr4.getLocations().add(new TestLocation("gps", 42.28423698825014, 24.96549054980278));
        tr4.getLocations().add(new TestLocation("gps", 42.28421863308633, 24.96553212404251));
        tr4.getLocations().add(new TestLocation("gps", 42.28425435123801, 24.965512342751026));
        tr4.getLocations().add(new TestLocation("gps", 42.28425236689679, 24.96546272188425));
        tr4.getLocations().add(new TestLocation("gps", 42.28424046084809, 24.965499602258205));
        // From the previous point through the last, latitude falls and longitude rises at every
        // step, ending at 42.28244014117752, 24.969948045909405.
        tr4.getLocations().add(new TestLocation("gps", 42.28385897001366, 24.96652454137802));
        tr4.getLocations().add(new TestLocation("gps", 42.283277303664676, 24.967639334499836));
        tr4.getLocations().add(new TestLocation("gps", 42.282870010001076, 24.96874038130045));
        tr4.getLocations().add(new TestLocation("gps", 42.28244014117752, 24.969948045909405));
        trs.add(tr4);

        // Test5 is the longest route, with twenty-seven points.
        TestRoute tr5 = new TestRoute("Test5", 60);

        tr5.getLocations().add(new TestLocation("gps", 42.28540724292527, 24.96282611042261));

        tr5.getLocations().add(new TestLocation("gps", 42.2849783835722, 24.96155507862568));
        tr5.getLocations().add(new TestLocation("gps", 42.286129277727845, 24.959146454930305));
        tr5.getLocations().add(new TestLocation("gps", 42.28727494221276, 24.95540376752615));
        tr5.getLocations().add(new TestLocation("gps", 42.28471347650974, 24.948011934757233));
        tr5.getLocations().add(new TestLocation("gps", 42.29154563904625, 24.95491124689579));
        tr5.getLocations().add(new TestLocation("gps", 42.295759254961645, 24.95749857276678));
        tr5.getLocations().add(new TestLocation("gps", 42.29956168351811, 24.960903972387314));
        tr5.getLocations().add(new TestLocation("gps", 42.30578027841944, 24.966672733426094));
        tr5.getLocations().add(new TestLocation("gps", 42.31214156445048, 24.970541819930077));
        tr5.getLocations().add(new TestLocation("gps", 42.3205920354161, 24.978898242115974));
        tr5.getLocations().add(new TestLocation("gps", 42.33307625680914, 24.987364299595356));
        tr5.getLocations().add(new TestLocation("gps", 42.340840928756954, 24.9956526607275));
        tr5.getLocations().add(new TestLocation("gps", 42.348245594474264, 24.999238774180412));
        tr5.getLocations().add(new TestLocation("gps", 42.35756430652387, 25.004396326839924));
        // The sixteenth point has Test5's highest latitude; the points after it head back down.
        tr5.getLocations().add(new TestLocation("gps", 42.370054069466235, 25.005892664194107));
        tr5.getLocations().add(new TestLocation("gps", 42.36606119255013, 25.024917237460613));
        tr5.getLocations().add(new TestLocation("gps", 42.35787424578978, 25.053965225815773));
        // The nineteenth point has the route's highest longitude; later points move back west
        // toward the start.
        tr5.getLocations().add(new TestLocation("gps", 42.355280222537885, 25.07957462221384));
        tr5.getLocations().add(new TestLocation("gps", 42.346313046208586, 25.076039135456085));
        tr5.getLocations().add(new TestLocation("gps", 42.337091552067385, 25.050385482609272));
        tr5.getLocations().add(new TestLocation("gps", 42.32309056523354, 25.022342316806316));
        tr5.getLocations().add(new TestLocation("gps", 42.30925655196109, 24.99130479991436));
        tr5.getLocations().add(new TestLocation("gps", 42.29160789051481, 24.965578392148018));
        tr5.getLocations().add(new TestLocation("gps", 42.28991368616992, 24.964635595679283));
        tr5.getLocations().add(new TestLocation("gps", 42.2880562342528, 24.965479485690594));
        // The last point is close to the first (42.28540724292527, 24.96282611042261) but not
        // equal to it, so the route does not close exactly.
        tr5.getLocations().add(new TestLocation("gps", 42.28560368880266, 24.96262662112713));

        trs.add(tr5);

        // A new adapter is created on each call and is not kept after the method returns.
        TestRoutesDBAdapter trDBAdapter = new TestRoutesDBAdapter();
        trDBAdapter.insert(trs);
    }
}
