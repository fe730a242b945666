/*
 * Stores the community user's name and token in a private preferences file and keeps the sync
 * account and local lists in step with that state. setUser is the only writer. A non-null name and
 * token are committed and then followed by the sync account and a full basket sync. Any other pair
 * removes the account, deletes both keys and wipes the user's own data. The readers always go back
 * to preferences, so they see the last committed state without any cache.
 */
package de.mirorix.community;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import de.mirorix.api.FavoritesAccess;
import de.mirorix.api.OAApiV2;
import de.mirorix.application.MyApplication;
import de.mirorix.objects.BasketType;
import de.mirorix.sync.Synchronizer;

/**
 * The signed-in community account, kept in preferences. Sign-in itself is not part of the app:
 * setUser is the way in (and setUser(null, null) the way out); it adds or removes the sync account,
 * and signing out clears the user's lists and own content.
 */
public class UserData {

	public static final String ACCOUNT_TYPE = "de.mirorix.alpregio.Buga.account";

	private static final String PREFERENCES = "COMMUNITY_USER";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_TOKEN = "token";

	public static void setUser(String userName, String token) {
		// Both values must be non-null to count as a sign-in, so a name with a null token signs
		// out exactly like (null, null).
		boolean signIn = userName != null && token != null;
		if (!signIn) {
			Synchronizer.removeAccount();
		}
		SharedPreferences.Editor editor = getPreferences().edit();
		if (!signIn) {
			editor.remove(KEY_USER_NAME).remove(KEY_TOKEN);
		} else {
			editor.putString(KEY_USER_NAME, userName).putString(KEY_TOKEN, token);
		}
		// commit writes synchronously, so the sync started below and any getAccount call already
		// read the new name and token.
		editor.commit();
		if (signIn) {
			// the sync account comes with the sign-in, and the user's lists with it
			Synchronizer.addAccount();
			Synchronizer.syncBaskets(Synchronizer.SyncMode.ALL);
		} else {
			// the signed-out user's lists and own content leave the device, so no later sign-in
			// pushes them into another user's lists; cleared once signed out, so no sync follows
			FavoritesAccess.getManager(MyApplication.getAppContext()).clearSynchronizedContent();
			// Only these three own-content baskets are emptied; other basket types stay on the
			// device.
			for (BasketType type : new BasketType[] { BasketType.MYTOURS, BasketType.MYCOMMENTS, BasketType.MYCONDITIONS }) {
				OAApiV2.instance(MyApplication.getAppContext()).deleteBasketContent(type.getId());
			}
		}
	}

	public static boolean userLoggedIn() {
		// setUser always writes or removes both keys together, so both are normally present or
		// both absent.
		return getUserName() != null && getToken() != null;
	}

	public static String getUserName() {
		return getPreferences().getString(KEY_USER_NAME, null);
	}

	/**
	 * The session token sent with every community request.
	 */
	public static String getToken() {
		return getPreferences().getString(KEY_TOKEN, null);
	}

	/**
	 * The sync account of the signed-in user; null if nobody is signed in.
	 */
	public static Account getAccount() {
		// Builds a new Account on every call from the stored name; accounts compare equal by name
		// and type, so repeated calls match.
		return userLoggedIn() ? new Account(getUserName(), ACCOUNT_TYPE) : null;
	}

	private static SharedPreferences getPreferences() {
		return MyApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
