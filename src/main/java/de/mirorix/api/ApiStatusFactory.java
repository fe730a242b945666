package de.mirorix.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a new object whose only key is "status", holding a fixed text.
 */
public class ApiStatusFactory {

	/**
	 * creates an ApiStatus indicating that no network is available
	 * 
	 * @return
	 */
	public static JSONObject createNoNetworkStatus() {
		JSONObject status = new JSONObject();
		try {
			// JSONException is checked in org.json, so the catch is needed even though a literal
			// key and value are used.
			status.put("status", "no network available");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return status;

	}

	/**
	 * creates an ApiStatus indicating that the server delivered an empty result
	 * 
	 * @return
	 */
	public static JSONObject createEmptyResultStatus() {
		JSONObject status = new JSONObject();
		try {
			status.put("status", "empty result sent");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return status;
	}

	/**
	 * creates an ApiStatus indicating that the server delivered no result
	 * 
	 * @return
	 */
	public static JSONObject createNoResultStatus() {
		JSONObject status = new JSONObject();
		try {
			status.put("status", "no result sent");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return status;
	}

	/**
	 * creates an ApiStatus indicating that the server delivered no valid result
	 * 
	 * @return
	 */
	public static JSONObject createNoValidResultStatus() {
		JSONObject status = new JSONObject();
		try {
			status.put("status", "no valid result sent");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return status;
	}

}
