// SKELETON
package com.google.android.gms.location;
public class GeofencingRequest {
  public static class Builder {}
}
