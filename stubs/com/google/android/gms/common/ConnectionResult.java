// Stand-in for Google Play services (see README.md).
package com.google.android.gms.common;

public class ConnectionResult {
}
