// SKELETON
package com.google.android.gms.location;
public interface Geofence {
  public static class Builder {}
}
