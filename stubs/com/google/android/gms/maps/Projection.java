// SKELETON
package com.google.android.gms.maps;
public class Projection {
}
