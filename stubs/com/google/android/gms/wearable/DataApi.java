// Stand-in for Google Play services (see README.md).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataApi {
	public interface DataItemResult {
		Status getStatus();
	}

	/** What the paired phone received, in order: a put succeeds while the client is connected. */
	public final List<PutDataRequest> received = new CopyOnWriteArrayList<>();

	public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
		Status status = new Status(client.isConnected());
		if (status.isSuccess()) {
			received.add(request);
		}
		return new PendingResult<>(() -> status);
	}
}
