// Stand-in for Google Play services (see README.md).
package com.google.android.gms.wearable;

public class Wearable {
	public static final Object API = new Object();
	public static final NodeApi NodeApi = new NodeApi();
	public static final DataApi DataApi = new DataApi();
}
