// SKELETON
package com.google.android.gms.location;
public interface LocationListener {
}
