/*
 * Helpers that turn geonotes into activity intents and HTTP form fields, decide edit and ownership
 * rights, sort geonotes by distance, and read the locally stored sync queues. Most queue readers
 * take the server database id of the respondent held by SessionManager and pass it to a freshly
 * built DB adapter, so they need a respondent in the session. queryPersonAttributes merges the
 * persons stored in the local creation table with those returned by a given adapter.
 * GeonoteDeletePersonAttribute carries the id pairs returned for person deletion.
 */
package com.drarero.android.placeprops.helper.geonote;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.CreationDeleteDBAdapter;
import com.drarero.android.placeprops.db.adapter.GeoNotesCreationDBAdapter;
import com.drarero.android.placeprops.db.adapter.PersonDBAdapter;
import com.drarero.android.placeprops.db.adapter.PersonGeoNotesCreationDBAdapter;
import com.drarero.android.placeprops.db.adapter.SentGeonotesCreationDBAdapter;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.ui.geonotes.GeoNoteDetailsActivity;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Utilities for geonote property display
 * 
 */
public class GeonoteUtil {

  private static final String TAG = GeonoteUtil.class.getSimpleName();

  public static Intent getDetailsIntent(Context context,
      List<IGeonotePersonAttribute> attributes, String textAttr) {

    Intent intent = new Intent(context, GeoNoteDetailsActivity.class);
    Bundle extras = new Bundle();

    // Bundle.putParcelableArrayList needs an ArrayList, so the list is copied. A null list leaves
    // the extra out, while the text attribute is always put, possibly as null.
    if (attributes != null) {
      extras.putParcelableArrayList("geonotes_items",
          new ArrayList<IGeonotePersonAttribute>(attributes));
    }

    extras.putString("geonotes_text_attribute", textAttr);
    intent.putExtras(extras);

    return intent;
  }

  /**
   * Adds extra to intent
   * 
   */
  public static void setupGeonoteDetails(Geonote item, Intent intent) {
    // A null not-sent id marks a geonote that exists on the server, so its int server id is
    // passed; otherwise the not-sent id is passed as a String. The id extra therefore changes
    // type, and readers must check geonotes_is_sent_geonote to know which getter to use.
    if (item.getNotSentId() == null) {
      intent.putExtra("geonotes_geonote_id", item.getId());
      intent.putExtra("geonotes_is_sent_geonote", true);
    } else {
      intent.putExtra("geonotes_geonote_id", item.getNotSentId());
      intent.putExtra("geonotes_is_sent_geonote", false);
    }
  }

  /**
   * Return true if property could be changed
   * 
   */
  public static boolean isPropEditable(Geonote prop, boolean isSent) {
    boolean isEditable = true;
    DrareroLog.d(TAG, "isPropEditable prop " + (prop == null));
    // With no prop, only an unsent one counts as editable.
    if (prop == null) {
      isEditable = !isSent;
    } else {
      DrareroLog.d(TAG, "isPropEditable isSent " + isSent + " prop.isOwner() " + prop.isOwner()
          + " prop.isCanEdit() " + prop.isCanEdit());

      // The prop is locked only when all three hold: sent, not owned, and no edit right. Example:
      // sent with isOwner false and isCanEdit true is editable, sent with both false is not, and
      // unsent is always editable.
      isEditable = !(isSent && !prop.isOwner() && !prop.isCanEdit());
    }

    return isEditable;
  }

  /**
   * Return true if user is owner of property
   * 
   */
  public static boolean isPropOwner(Geonote prop, boolean isSent) {
    // Unsent props never count as owned here, even when isOwner is true.
    return prop != null && isSent && prop.isOwner();
  }

  /**
   * Return true if property is not sent yet or user is owner of sent property
   * 
   */
  public static boolean isPropOwnerOrUnsent(Geonote prop, boolean isSent) {
    // Example: an unsent non-null prop gives true whoever owns it, a sent prop gives its isOwner
    // value, and a null prop gives false.
    return prop != null && (!isSent || isSent && prop.isOwner());
  }

  public static class DistanceComparator implements Comparator<Geonote> {

    /**
     * Reference point fixed at construction; the provider string only labels the Location.
     */
    Location mCenteredGeonoteLocation = new Location("gps");

    public DistanceComparator(Geonote centeredGeonote) {
      mCenteredGeonoteLocation.setLatitude(centeredGeonote.getLatitude());
      mCenteredGeonoteLocation.setLongitude(centeredGeonote.getLongitude());
    }

    /**
     * Orders geonotes nearest first by their distance to the centered geonote, which
     * Location.distanceTo computes in metres.
     */
    @Override
    public int compare(Geonote lhs, Geonote rhs) {
      Location leftLocation = new Location("gps");
      leftLocation.setLatitude(lhs.getLatitude());
      leftLocation.setLongitude(lhs.getLongitude());

      Location rightLocation = new Location("gps");
      rightLocation.setLatitude(rhs.getLatitude());
      rightLocation.setLongitude(rhs.getLongitude());

      // The float distances are compared directly, so differences under 1 metre keep their
      // order, e.g. 10.7 sorts after 10.2.
      return Float.compare(leftLocation.distanceTo(mCenteredGeonoteLocation), rightLocation
          .distanceTo(mCenteredGeonoteLocation));
    }
  }

  /**
   * Inserts person params to data
   * 
   */
  public static final List<BasicNameValuePair> insertAttributesInList(Geonote geonote,
      List<BasicNameValuePair> values) {
    // Appends to the list the caller passed in and returns that same list; nothing already in it
    // is removed.
    List<IGeonotePersonAttribute> attributes = geonote.getPersonAttributes();
    if (attributes != null) {
      int count = attributes.size();
      for (int i = 0; i < count; i++) {
        IGeonotePersonAttribute attr = attributes.get(i);
        if (attr != null) {
          String name = attr.getName();
          if (!TextUtils.isEmpty(name)) {
            // The same [] keys repeat for every person, so the values of consecutive persons
            // follow one another in the list. Empty fields are left out rather than sent blank.
            values.add(new BasicNameValuePair("attr_people[][name]", name));
          }

          String job = attr.getJob();
          if (!TextUtils.isEmpty(job)) {
            values.add(new BasicNameValuePair("attr_people[][job]", job));
          }

          String hometown = attr.getHometown();
          if (!TextUtils.isEmpty(hometown)) {
            values.add(new BasicNameValuePair("attr_people[][hometown]", hometown));
          }

          String birthday = attr.getBirthday();
          if (!TextUtils.isEmpty(birthday)) {
            values.add(new BasicNameValuePair("attr_people[][birthday]", birthday));
          }

          String note = attr.getAdditionalNote();
          if (!TextUtils.isEmpty(note)) {
            values.add(new BasicNameValuePair("attr_people[][note]", note));
          }

          int id = attr.getId();
          // An id is added only when positive, so a person without a stored id goes out without an
          // id pair. Example: persons with ids 12 and 0 add a single id pair, for 12.
          if (id > 0) {
            String personAttrId = String.valueOf(id);
            values.add(new BasicNameValuePair("attr_people[][id]", personAttrId));
          }
        }
      }
    }
    return values;
  }

  /**
   * get Map<id,Geonote> of not sent geonotes
   * 
   */
  public static Map<String, Geonote> getNotSentGeonotes() {
    GeoNotesCreationDBAdapter geonotesCreationAdapter = new GeoNotesCreationDBAdapter();
    // Reads the respondent from the session with no null check, so a respondent must be set before
    // this is called.
    long userId = SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
    return geonotesCreationAdapter.queryCreationGeonotes(userId);
  }

  public static void clearNotSentGeonotes(List<String> ids) {
    GeoNotesCreationDBAdapter adapter = new GeoNotesCreationDBAdapter();
    long userId = SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
    // Deletes only rows that match both the given ids and the current respondent.
    adapter.deleteCreationGeonotes(ids, userId);
  }

  public static Map<Integer, Geonote> getSentLocallySavedGeonotes() {
    SentGeonotesCreationDBAdapter adapter = new SentGeonotesCreationDBAdapter();
    long userId = SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
    // Keyed by integer server id, whereas getNotSentGeonotes keys by string id.
    Map<Integer, Geonote> geonotes = adapter.querySentGeonotes(userId);
    DrareroLog.d(TAG, "getSentLocallySavedGeonotes geonotes " + geonotes.size());
    return geonotes;
  }

  public static List<Integer> getDeletedProps() {
    long userid = SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
    CreationDeleteDBAdapter adapter = new CreationDeleteDBAdapter();
    List<Integer> geonotes = adapter.queryDeletedProps(userid);
    DrareroLog.d(TAG, "getDeletedProps size " + geonotes.size());
    return geonotes;
  }

  /**
   * Returns list of attributes for deletion, synchronization action.
   * 
   */
  public static List<GeonoteDeletePersonAttribute> getGeonotePeopleAttributesForDeletion() {
    long userId =  SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
    CreationDeleteDBAdapter adapter = new CreationDeleteDBAdapter();
    List<GeonoteDeletePersonAttribute> itemsForDeletion = adapter.queryDeletedPerson(userId);
    DrareroLog.d(TAG, "getDeletedPerson size " + itemsForDeletion.size());
    return itemsForDeletion;
  }

  /**
   * Returns person attributes of the property, merged with locally saved ones
   * 
   */
  public static List<IGeonotePersonAttribute> queryPersonAttributes(int propId,
      PersonDBAdapter adapter) {

    // Persons from the given adapter are filtered by prop and respondent, while those from the
    // creation table are filtered by prop only.
    long respondendId = SessionManager.getInstance().getRespondent().getServerDatabaseRespondentId();
    List<IGeonotePersonAttribute> people = adapter.queryPersons(propId,
        respondendId);

    PersonGeoNotesCreationDBAdapter personGeonotesCreationAdapter = new PersonGeoNotesCreationDBAdapter();

    List<IGeonotePersonAttribute> personListFromSentProps = personGeonotesCreationAdapter
        .querySentPersonGeonotes(propId);

    DrareroLog.d(TAG, "queryPersonAttributesUnsentProps person " + (personListFromSentProps == null));

    // When the creation table returns a list, its entries come first and the adapter's persons are
    // appended unless already present by equals; that same list is returned. Example: creation [A]
    // and adapter [A, B] give [A, B]. When it returns null, the adapter's list is returned
    // unchanged.
    if (personListFromSentProps != null) {
      DrareroLog.d(TAG, "queryPersonAttributesUnsentProps personListFromSentProps "
          + personListFromSentProps.toString());
      for (IGeonotePersonAttribute attribute : people) {
        if (!personListFromSentProps.contains(attribute)) {
          personListFromSentProps.add(attribute);
        }
      }
      people = personListFromSentProps;
    }

    return people;
  }

  /**
   * Pair of a person attribute id and the id of the geonote it belongs to, as returned by
   * getGeonotePeopleAttributesForDeletion. toString gives a short text form of both ids.
   */
  public static class GeonoteDeletePersonAttribute {
    private int mId;
    private int mGeonoteId;

    public GeonoteDeletePersonAttribute(int id, int geonoteId) {
      mId = id;
      mGeonoteId = geonoteId;
    }

    public int getId() {
      return mId;
    }

    public int getGeonoteId() {
      return mGeonoteId;
    }

    @Override
    public String toString() {
      return "> id: " + mId + " ,geonoteId: " + mGeonoteId;
    }
  }

}
