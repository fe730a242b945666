/*
 * Plugs an authenticator into the account framework so that accounts of this type can exist on the
 * device, while every authenticator operation returns null and so produces no result of its own.
 * onCreate builds the single authenticator, and onBind hands its binder to whoever binds the
 * service.
 */
package de.mirorix.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Owns the account type of the basket sync. Accounts are added by Synchronizer after sign-in
 * (UserData), so the authenticator offers nothing of its own.
 */
public class AuthenticatorService extends Service {

	private Authenticator mAuthenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built here so that onBind, which the system calls only after onCreate, always finds it
		// set.
		mAuthenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The account manager talks to the authenticator through this binder, not through the
		// service itself.
		return mAuthenticator.getIBinder();
	}

	private static class Authenticator extends AbstractAccountAuthenticator {

		Authenticator(Service service) {
			super(service);
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			// Every override below returns null, so editing, adding, confirming, token and feature
			// requests all yield no bundle or label.
			return null;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
				String[] requiredFeatures, Bundle options) {
			return null;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) {
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
			return null;
		}
	}
}
