// Stand-in for Google Play services (see README.md).
package com.google.android.gms.wearable;

public class PutDataMapRequest extends PutDataRequest {
	private PutDataMapRequest(String path) {
		super(path);
	}

	public static PutDataMapRequest create(String path) {
		return new PutDataMapRequest(path);
	}

	public PutDataRequest asPutDataRequest() {
		return this;
	}
}
