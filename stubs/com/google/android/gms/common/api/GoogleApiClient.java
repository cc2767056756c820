// SKELETON
package com.google.android.gms.common.api;
public class GoogleApiClient {
  public static class Builder {}
  public interface ConnectionCallbacks {}
  public interface OnConnectionFailedListener {}
}
