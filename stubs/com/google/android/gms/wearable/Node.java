// Stand-in for Google Play services (see README.md).
package com.google.android.gms.wearable;

public interface Node {
}
