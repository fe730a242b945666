/*
 * Builds the relative request strings of the community service and loads them as JSON. Each create
 * method builds its path, and withParameters then adds the project id, the API key and the user's
 * token as a query string. loadJson sends an ApiRequest, using the context given at construction,
 * against the base URL from AppProperties' ApiSettings.
 */
package de.mirorix.community;

import android.content.Context;

import de.mirorix.api.ApiRequest;
import de.mirorix.application.ApiSettings;
import de.mirorix.application.AppProperties;

import org.json.JSONObject;

/**
 * Builds the community requests of the signed-in user (relative to ApiSettings' base URL, with
 * project, key and the user's token) and sends them through ApiRequest.
 */
public class CommunityApi {

	private Context mContext;

	public CommunityApi(Context context) {
		mContext = context;
	}

	public JSONObject loadJson(ApiRequest request) {
		// The settings are read again on every call, so a changed base URL applies to the next
		// request.
		return request.loadJson(mContext, AppProperties.getApiSettings().getBaseUrl());
	}

	public String createBasketListRequest() {
		return withParameters("community/baskets");
	}

	public String createLoadBasketRequest(String basketId) {
		return withParameters("community/baskets/" + basketId);
	}

	public String createAddToBasketRequest(String basketId, String contentIds) {
		// contentIds goes into the path unchanged: basket "b1" and ids "4,5" give
		// "community/baskets/b1/add/4,5?project=…".
		return withParameters("community/baskets/" + basketId + "/add/" + contentIds);
	}

	public String createRemoveFromBasketRequest(String basketId, String contentIds) {
		return withParameters("community/baskets/" + basketId + "/remove/" + contentIds);
	}

	public String createToursRequest() {
		return withParameters("community/tours");
	}

	public String createCommentsRequest() {
		return withParameters("community/comments");
	}

	public String createConditionsRequest() {
		return withParameters("community/conditions");
	}

	public String createDeleteConditionRequest(String conditionId) {
		return withParameters("community/conditions/" + conditionId);
	}

	public String createDeleteTourRequest(String tourId) {
		return withParameters("community/tours/" + tourId);
	}

	private static String withParameters(String path) {
		ApiSettings settings = AppProperties.getApiSettings();
		String token = UserData.getToken();
		// Without a token, the parameter is sent empty, as in
		// "community/tours?project=…&key=…&token=".
		return path + "?project=" + settings.getProjectId() + "&key=" + settings.getApiKey() + "&token="
				+ (token != null ? token : "");
	}
}
