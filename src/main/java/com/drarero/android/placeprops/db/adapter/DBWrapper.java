/*
 * Keeps one shared SQLiteDatabase for the app behind a synchronized singleton and defines its
 * schema. Callers take the database from getDB and hand it back with releaseDB. Both methods lock
 * the wrapper and move a SQLiteClosable reference count; when that count reaches zero, the helper
 * is closed and the wrapper is marked closed. The next getDB then builds a fresh DBHelper and a
 * fresh counter before opening the database again. The nested DBHelper creates every table,
 * trigger and the default profile row on first open, and on a version increase it drops the tables
 * and rebuilds them.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.core.data.settings.DefaultProfile;
import com.drarero.android.placeprops.db.constants.DBConstants;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * Singleton which guards access to database and helps manage single connection
 * in concurrent environment.
 */
public class DBWrapper {
  private static final String TAG = DBWrapper.class.getSimpleName();

  /**
   * Created lazily by getInstance, which locks the class, so concurrent first calls still produce
   * a single wrapper.
   */
  private static DBWrapper sDBWrapper = null;

  // Reference counting database closer and connection resetter
  private SQLiteClosable mDBCounter;

  /**
   * Replaced by init and set to null by closeDB, so it is non-null only while mIsDBClosed is
   * false.
   */
  private SQLiteOpenHelper mSQLiteHelper;
  /**
   * Set only by closeDB and cleared only by init; getDB reads it to decide whether the helper and
   * counter must be rebuilt.
   */
  private boolean mIsDBClosed;

  // Singleton
  public static final synchronized DBWrapper getInstance() {
    if (sDBWrapper == null) {
      sDBWrapper = new DBWrapper();
    }
    return sDBWrapper;
  }

  // Singleton private.
  private DBWrapper() {
    DrareroLog.d(TAG, "Init..");
    // Builds the first helper without opening it; the file is opened lazily by the first getDB.
    init();
    // A new SQLiteClosable starts with a reference count of one. Each getDB adds one, and each
    // releaseDB removes one. Example: new counter 1, getDB makes 2, releaseDB makes 1; closeDB
    // runs only when a release brings the count to 0.
    mDBCounter = new SQLiteClosable() {

      @Override
      protected void onAllReferencesReleased() {
        // Runs inside releaseReference, which releaseDB calls while holding the wrapper lock, so
        // closing cannot interleave with getDB.
        closeDB();
      }
    };
  }

  /**
   * Factory method to return instance of DB. It should acquire reference for
   * safe usage in concurrent environment.
   * 
   * @return instance connected.
   */
  public final synchronized SQLiteDatabase getDB() {
    DrareroLog.d(TAG, "GetDB");
    // After closeDB the helper field is null, so without this rebuild the getWritableDatabase call
    // below would fail.
    if (mIsDBClosed) {
      init();
      // A counter released to zero cannot be acquired again, so a new one is created.
      mDBCounter = new SQLiteClosable() {

        @Override
        protected void onAllReferencesReleased() {
          closeDB();
        }
      };
    }
    // Taken before opening so this caller is counted; every getDB must be paired with exactly one
    // releaseDB, or the count never returns to zero.
    mDBCounter.acquireReference();
    // Opens or creates the file; on the first open this runs DBHelper.onCreate, or onUpgrade if
    // the stored version is older.
    SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
    // Covers a database closed outside this wrapper: a new helper is built and opened, while the
    // reference count and mIsDBClosed are left as they are.
    if (!db.isOpen()) {
      init();
      db = mSQLiteHelper.getWritableDatabase();
    }
    return db;
  }

  /**
   * Decrements the shared count; when it reaches zero, onAllReferencesReleased closes the database
   * before this method returns.
   */
  public final synchronized void releaseDB() {
    DrareroLog.d(TAG, "Release ref");
    mDBCounter.releaseReference();
  }

  /**
   * Reached only through onAllReferencesReleased, with the wrapper lock held by releaseDB.
   */
  private void closeDB() {
    DrareroLog.d(TAG, "Close DB");
    // Raised before the helper is dropped so the next getDB knows to call init and replace the
    // spent counter.
    mIsDBClosed = true;
    mSQLiteHelper.close();
    this.mSQLiteHelper = null;
  }

  /**
   * Uses the application context, so the helper does not tie the database to any shorter-lived
   * component; no file is opened here.
   */
  private void init() {
    this.mSQLiteHelper = new DBHelper(PlacePropsApplication.getContext());
    this.mIsDBClosed = false;
  }

  /**
   * Static class for creating SQLite database and upgrading it on new version.
   */
  private static class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getSimpleName();

    public DBHelper(Context context) {
      // When DATABASE_VERSION is above the version stored in the file, opening calls onUpgrade
      // instead of onCreate.
      super(context, DBConstants.DB_NAME, null, DBConstants.DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file has no tables yet, and inside the transaction that
     * SQLiteOpenHelper opens. Tables are created before the triggers because each trigger names
     * tables that must already exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

      // Android metadata table.
      db.execSQL("CREATE TABLE  IF NOT EXISTS android_metadata (locale TEXT DEFAULT 'en_US');");
      // Create a new table for profiles
      db.execSQL("CREATE TABLE  IF NOT EXISTS profiles_table (profile_no INTEGER PRIMARY KEY NOT NULL, start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, gps_sampling_interval INTEGER NOT NULL, gps_attempt_duration INTEGER NOT NULL, upload_heartbeat_interval INTEGER NOT NULL, upload_gps_data_by_heartbeat_times INTEGER NOT NULL, battery_threshold_pct INTEGER NOT NULL, battery_threshold_gps_sampling_interval INTEGER NOT NULL, battery_threshold_gps_attempt_duration INTEGER NOT NULL, off_duty_gps_sampling_interval INTEGER NOT NULL, off_duty_gps_attempt_duration INTEGER NOT NULL, upload_when_charging_only INTEGER NOT NULL, upload_cellular_threshold INTEGER NOT NULL, use_battery_saving_strategy INTEGER NOT NULL, delay_sampling_on_wifi INTEGER NOT NULL);");

      // Create a new table for User data
      db.execSQL("CREATE TABLE users_table (respondent_id INTEGER PRIMARY KEY AUTOINCREMENT, respondent STRING UNIQUE, respondent_id_server INTEGER UNIQUE, profile_no INTEGER NOT NULL REFERENCES profiles_table(profile_no), payment_method_server_id INTEGER NOT NULL, private_zone_radius REAL NOT NULL, private_zone_latitude REAL NOT NULL, private_zone_longitude REAL NOT NULL);");

      // Create a new table for location data
      db.execSQL("CREATE TABLE locations_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, respondent_id INTEGER NOT NULL REFERENCES users_table(respondent_id), locations_altitude REAL NOT NULL, locations_longitude REAL NOT NULL, locations_latitude REAL NOT NULL, locations_timestamp INTEGER NOT NULL, locations_fix_timestamp INTEGER NOT NULL, locations_speed REAL NOT NULL, locations_track REAL NOT NULL, locations_fixtime INTEGER NOT NULL, locations_accuracy REAL NOT NULL, locations_fail INTEGER NOT NULL, locations_gps_data_comment TEXT);");

      // Create a table for satellite data
      db.execSQL("CREATE TABLE satellite_table (satellite INTEGER PRIMARY KEY AUTOINCREMENT, location_id INTEGER NOT NULL REFERENCES locations_table(_id) ON DELETE CASCADE, satelite_id INTEGER NOT NULL, satelite_cn REAL NOT NULL);");

      // Create a table for Payments
      db.execSQL("CREATE TABLE payments_table (payments_server_database_id INTEGER PRIMARY KEY, payments_name STRING NOT NULL, payments_info_activity_title STRING NOT NULL, payments_short_descr STRING NOT NULL, payments_long_descr STRING NOT NULL, payments_image_url STRING NOT NULL, payments_show_info_activity INTEGER NOT NULL, payments_ordery INTEGER NOT NULL, payments_category STRING NOT NULL);");

      // Locally created geonotes are keyed by a string id; the user column points at the
      // server-side user id rather than the local respondent_id.
      db.execSQL("CREATE TABLE creation_geonotes_table (geonotes_creation_id STRING PRIMARY KEY, geonotes_creation_name STRING NOT NULL, geonotes_creation_user_id INTEGER NOT NULL REFERENCES users_table(respondent_id_server), geonotes_creation_latitude REAL NOT NULL, geonotes_creation_longitude REAL NOT NULL, geonotes_creation_text_attribute STRING NULL, geonotes_creation_imager_uri STRING NULL, key_creation_geonotes_can_edit INTEGER NOT NULL, key_creation_geonotes_original_image_url STRING NULL);");

      db.execSQL("CREATE TABLE creation_geonote_images_table (image_id STRING PRIMARY KEY, created_at INTEGER NOT NULL, updated_at INTEGER NOT NULL, geonote_id STRING NOT NULL REFERENCES geonotes_table(geonotes_creation_id), image_file_name STRING NOT NULL, lock_version INTEGER NOT NULL, original_image_url STRING NULL, thumb_image_url STRING NULL, gallery_thumb_url STRING NOT NULL);");

      db.execSQL("CREATE TABLE creation_geonote_upload_images (upload_image_id INTEGER PRIMARY KEY AUTOINCREMENT, geonote_id STRING NOT NULL REFERENCES geonotes_table(geonotes_creation_id), upload_image_filepath STRING NULL, upload_image_height INTEGER NOT NULL, upload_image_width INTEGER NULL, upload_image_order INTEGER NOT NULL);");

      // People of an unsent geonote are tied to it through the string prop_id, which holds the
      // geonote's creation id.
      db.execSQL("CREATE TABLE creation_geonotes_person_table (key_creation_geonotes_person_unique_id INTEGER PRIMARY KEY AUTOINCREMENT, key_creation_geonotes_person_id INTEGER NULL, key_creation_geonotes_person_name STRING NOT NULL, key_creation_geonotes_person_job INTEGER NULL, key_creation_geonotes_person_prop_id STRING NOT NULL REFERENCES creation_geonotes_table(geonotes_creation_id), key_creation_geonotes_person_hometown REAL NULL,key_creation_geonotes_person_is_not_send INTEGER NOT NULL,key_creation_geonotes_person_birthday REAL NULL, key_creation_geonotes_person_note STRING NULL);");

      // Sent geonotes are keyed by an integer id, unlike the string ids of the creation table.
      db.execSQL("CREATE TABLE creation_sent_geonotes_table (key_sent_creation_geonotes_id INTEGER PRIMARY KEY, key_sent_creation_geonotes_user_id INTEGER NOT NULL REFERENCES users_table(respondent_id_server), key_sent_creation_owner_user_id INTEGER NOT NULL, key_sent_creation_geonotes_name STRING NOT NULL, key_sent_creation_hash_link STRING NOT NULL, key_sent_creation_geonotes_latitude REAL NOT NULL, key_sent_creation_geonotes_longitude REAL NOT NULL, key_sent_creation_is_owner INTEGER NOT NULL, key_sent_creation_share_user_count INTEGER NOT NULL, key_sent_creation_version_lock INTEGER NULL, key_sent_creation_geonotes_text_attribute STRING NULL, key_sent_creation_geonotes_image_uri STRING NULL, key_sent_creation_geonotes_can_edit INTEGER NOT NULL, key_sent_creation_thumb_url STRING NULL, key_sent_creation_geonotes_original_image_url STRING NULL);");

      // Same layout as the creation person table, except that prop_id is an integer that points at
      // the sent geonotes table.
      db.execSQL("CREATE TABLE creation_sent_geonotes_person_table (key_sent_creation_geonotes_person_unique_id INTEGER PRIMARY KEY,key_sent_creation_geonotes_person_id INTEGER NOT NULL, key_sent_creation_geonotes_person_name STRING NOT NULL, key_sent_creation_geonotes_person_job INTEGER NULL, key_sent_creation_geonotes_person_prop_id INTEGER NOT NULL REFERENCES creation_sent_geonotes_table(key_sent_creation_geonotes_id), key_sent_creation_geonotes_person_hometown REAL NULL, key_sent_creation_geonotes_person_birthday STRING NULL, key_sent_creation_geonotes_person_is_not_send INTEGER NOT NULL,key_sent_creation_geonotes_person_note STRING NULL);");

      // Only ids are kept here, for props the user has deleted.
      db.execSQL("CREATE TABLE creation_deleted_prop_table (KEY_DELETED_PROP_PROP_ID INTEGER PRIMARY KEY, KEY_DELETED_PROP_USER_ID INTEGER NOT NULL);");

      db.execSQL("CREATE TABLE creation_deleted_person_table (KEY_DELETED_PERSON_PERSON_ID INTEGER PRIMARY KEY, KEY_DELETED_PERSON_USER_ID INTEGER NOT NULL,KEY_DELETED_PERSON_PROP_ID INTEGER NOT NULL);");

      // The composite key lets the same geonote id be stored once for each user it belongs to.
      db.execSQL("CREATE TABLE geonotes_table (geonotes_id INTEGER NOT NULL, geonotes_user_id INTEGER NOT NULL REFERENCES users_table(respondent_id_server), geonotes_owner_user_id INTEGER NOT NULL, geonotes_name STRING NOT NULL, geonotes_link_hash STRING NOT NULL, geonotes_latitude REAL NOT NULL, geonotes_longitude REAL NOT NULL, geonotes_is_owner INTEGER NOT NULL, geonotes_can_edit INTEGER NOT NULL, geonotes_share_user_count INTEGER NOT NULL, geonotes_version_lock INTEGER NULL, geonotes_original_image_url STRING , geonotes_thumb_url STRING, PRIMARY KEY(geonotes_id, geonotes_user_id));");

      // Like geonotes_table, a person row is unique per (person id, user id) pair.
      db.execSQL("CREATE TABLE person_table (key_person_id INTEGER NOT NULL, key_person_user_id INTEGER NOT NULL, key_person_name STRING NOT NULL, key_person_job INTEGER NULL, key_person_prop_id INTEGER NOT NULL REFERENCES geonotes_table(geonotes_id), key_person_hometown REAL NULL, key_person_birthday STRING NULL, key_person_note STRING NULL, PRIMARY KEY(key_person_id, key_person_user_id));");

      db.execSQL("CREATE TABLE deleted_images (DELETED_IMAGE_ID INTEGER ,DELETED_IMAGE_PROP_ID STRING NOT NULL REFERENCES geonotes_table(geonotes_creation_id), DELETED_IMAGE_USER_ID STRING NOT NULL);");

      // is_heatmap_enabled: 0 for disabled and 1 for enabled
      db.execSQL("CREATE TABLE heatmap_profiles (respondent_id STRING NOT NULL ,is_heatmap_enabled INTEGER NOT NULL , download_timestamp INTEGER NOT NULL,heatmap_url STRING NULL,is_heatmap_downloaded INTEGER NOT NULL);");

      // Test routes and their points; state and trigger_interval are stored as plain integers.
      db.execSQL("CREATE TABLE test_routes (test_route_id INTEGER PRIMARY KEY AUTOINCREMENT, name STRING NOT NULL,state INTEGER NOT NULL ,trigger_interval INTEGER NOT NULL);");

      // Each test location belongs to one route through test_id; the trigger below removes the
      // locations when their route is deleted.
      db.execSQL("CREATE TABLE test_locations (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id INTEGER NOT NULL  REFERENCES test_routes(test_route_id), latitude REAL NOT NULL,longitude REAL NOT NULL,provider STRING NOT NULL,accuracy INTEGER NOT NULL,altitude REAL NOT NULL);");

      // Activity rows refer to users by the local respondent_id, the same key the locations table
      // uses.
      db.execSQL("CREATE TABLE activities (_a_id INTEGER PRIMARY KEY AUTOINCREMENT, respondent_id INTEGER NOT NULL REFERENCES users_table(respondent_id), location_id INTEGER NOT NULL, still INTEGER NOT NULL, tilting INTEGER NOT NULL, on_foot INTEGER NOT NULL, walking INTEGER NOT NULL, running INTEGER NOT NULL, on_bicycle INTEGER NOT NULL, in_vehicle INTEGER NOT NULL, unknown INTEGER NOT NULL, observation_time INTEGER NOT NULL, selected_level INTEGER NOT NULL, selected_type INTEGER NOT NULL);");

      // create triggers

      db.execSQL("CREATE TRIGGER delete_satellites BEFORE DELETE ON locations_table FOR EACH ROW BEGIN DELETE FROM satellite_table WHERE satellite_table.location_id = old._id; END;");

      // The deletion is written out as a trigger, so the locations go with their route whether or
      // not foreign key enforcement is enabled.
      db.execSQL("CREATE TRIGGER delete_test_locations BEFORE DELETE ON test_routes FOR EACH ROW BEGIN DELETE FROM test_locations WHERE test_locations.test_id = old.test_route_id; END;");

      // Keeps at most 10000 locations, dropping the oldest ones.
      db.execSQL("CREATE TRIGGER max_locations_trigger AFTER INSERT ON locations_table WHEN (select count(*) from locations_table)> 10000 BEGIN DELETE FROM locations_table WHERE _id IN  (SELECT _id FROM locations_table ORDER BY _id LIMIT ((select count(*)  from locations_table ) - 10000)); END;");

      // Create the default profile.
      initDefaultProfile(db);
    }

    /**
     * Any version increase wipes all stored data: every table is dropped and onCreate rebuilds the
     * schema and the default profile.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      DrareroLog.i(TAG, "Upgrading database drarero_db from version "
          + Integer.toString(oldVersion) + " to version " + Integer.toString(newVersion));

      // Dropping a table in SQLite also drops its triggers, so onCreate can recreate them without
      // name clashes.
      db.execSQL("DROP TABLE IF EXISTS users_table");
      db.execSQL("DROP TABLE IF EXISTS locations_table");
      db.execSQL("DROP TABLE IF EXISTS profiles_table");
      db.execSQL("DROP TABLE IF EXISTS satellite_table");
      db.execSQL("DROP TABLE IF EXISTS payments_table");
      db.execSQL("DROP TABLE IF EXISTS creation_geonotes_table");
      db.execSQL("DROP TABLE IF EXISTS creation_geonote_images_table");
      db.execSQL("DROP TABLE IF EXISTS creation_geonote_upload_images");
      db.execSQL("DROP TABLE IF EXISTS creation_geonotes_person_table");
      db.execSQL("DROP TABLE IF EXISTS creation_sent_geonotes_table");
      db.execSQL("DROP TABLE IF EXISTS creation_sent_geonotes_person_table");
      db.execSQL("DROP TABLE IF EXISTS creation_deleted_prop_table");
      db.execSQL("DROP TABLE IF EXISTS creation_deleted_person_table");
      db.execSQL("DROP TABLE IF EXISTS geonotes_table");
      db.execSQL("DROP TABLE IF EXISTS person_table");
      db.execSQL("DROP TABLE IF EXISTS deleted_images");
      db.execSQL("DROP TABLE IF EXISTS heatmap_profiles");
      // test_locations is dropped before test_routes, which it references.
      db.execSQL("DROP TABLE IF EXISTS test_locations");
      db.execSQL("DROP TABLE IF EXISTS test_routes");
      db.execSQL("DROP TABLE IF EXISTS activities");
      
      // android_metadata is not dropped above; onCreate creates it with IF NOT EXISTS, so
      // recreating it here does not fail.
      onCreate(db);
    }

    /**
     * Method to init default profile.
     */
    private static final void initDefaultProfile(SQLiteDatabase db) {
      // Each of the sixteen columns of profiles_table is NOT NULL, so each one gets a value here;
      // leaving any out would make the insert fail.
      ContentValues profileValues = new ContentValues();
      profileValues.put("profile_no", DefaultProfile.PROFILE_NO);
      profileValues.put("start_time", DefaultProfile.START);
      profileValues.put("end_time", DefaultProfile.END);
      profileValues.put("gps_sampling_interval", DefaultProfile.SAMPLING_INT);
      profileValues.put("gps_attempt_duration", DefaultProfile.SAMPLING_TIMEOUT);
      profileValues.put("upload_heartbeat_interval", DefaultProfile.UPLOAD_HEARTBEAT_INT);
      profileValues.put("upload_gps_data_by_heartbeat_times", DefaultProfile.UPLOAD_DATA_ON_HEARTBEAT);
      profileValues.put("battery_threshold_pct", DefaultProfile.BATTERY_THRESHOLD);
      profileValues.put("battery_threshold_gps_sampling_interval", DefaultProfile.BATTERY_THRESHOLD_GPS_SAMPLING_INT);
      profileValues.put("battery_threshold_gps_attempt_duration", DefaultProfile.BATTERY_THRESHOLD_GPS_SAMPLING_TIMEOUT);
      profileValues.put("off_duty_gps_sampling_interval", DefaultProfile.OFF_DUTY_GPS_SAMPLING_INT);
      profileValues.put("off_duty_gps_attempt_duration", DefaultProfile.OFF_DUTY_GPS_SAMPLING_TIMEOUT);
      profileValues.put("upload_when_charging_only", DefaultProfile.UPLOAD_WHEN_CHARGING_ONLY);
      profileValues.put("delay_sampling_on_wifi", DefaultProfile.DELAY_SAMPLING_ON_WIFI);
      profileValues.put("upload_cellular_threshold", DefaultProfile.UPLOAD_CELLULAR_THRESHOLD);
      // Default value to "use battery saving strategy" is true;
      profileValues.put("use_battery_saving_strategy", DefaultProfile.USE_BATTERY_SAVING_STRATEGY);
      // Uses the db passed to onCreate, because the helper is still opening and asking it for the
      // database again would recurse.
      db.insert("profiles_table", null, profileValues);
    }
  }

}
