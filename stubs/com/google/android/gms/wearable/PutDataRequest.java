// Stand-in for Google Play services (see README.md).
package com.google.android.gms.wearable;

public class PutDataRequest {
	private final String path;
	private final DataMap dataMap = new DataMap();

	PutDataRequest(String path) {
		this.path = path;
	}

	/**
	 * This stub does nothing here, whereas Play services marks the request urgent.
	 */
	public PutDataRequest setUrgent() {
		return this;
	}

	public DataMap getDataMap() {
		return dataMap;
	}

	@Override
	public String toString() {
		return path + " " + dataMap;
	}
}
