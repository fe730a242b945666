/*
 * Maps the "status" text of a community answer to a message constant. Only NO_NETWORK and
 * EMPTY_RESULT carry a status string to match. The success constants and REQUEST_FAILED have none,
 * so they are returned only as the caller's successMessage or as the fallback.
 */
package de.mirorix.community;

/**
 * Outcome of a community request, mapped from the "status" of its answer. An answer without status
 * (or "ok") is the success message the caller names.
 */
public enum CommunityMessage {
	LOAD_OWN_CONTENT_SUCCEEDED(null),
	BASKET_REQUEST_SUCCEEDED(null),
	DELETION_SUCCEEDED(null),
	NO_NETWORK("no network available"),
	EMPTY_RESULT("empty result sent"),
	REQUEST_FAILED(null);

	private String mStatus;

	private CommunityMessage(String status) {
		mStatus = status;
	}

	/**
	 * requestType names the request kind (11 own content, 13 baskets, 15 deletions); other
	 * statuses give REQUEST_FAILED.
	 */
	public static CommunityMessage getByStatus(int requestType, String status, CommunityMessage successMessage) {
		// An empty string also counts as success; that is what optString returns for a missing
		// field.
		if (status == null || status.equals("") || status.equals("ok")) {
			return successMessage;
		}
		for (CommunityMessage message : values()) {
			// Constants with a null status never match here, because equals(null) is false.
			if (status.equals(message.mStatus)) {
				return message;
			}
		}
		return REQUEST_FAILED;
	}
}
