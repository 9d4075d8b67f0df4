// Stand-in for Google Play services (see README.md).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;

/** The one connected node: the paired phone. */
public class NodeApi {
	public interface GetConnectedNodesResult {
		List<Node> getNodes();
	}

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		return new PendingResult<>(() -> List.of(new Node() {
		}));
	}
}
