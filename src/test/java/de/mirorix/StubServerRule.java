/*
 * A JUnit rule that starts StubServer before each test and stops it afterwards. The app setting is
 * pointed at the server's base url. The static favoritesManager is cleared so that no state from
 * an earlier test's application carries over.
 */
package de.mirorix;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import de.mirorix.api.FavoritesAccess;
import de.mirorix.application.Setting;
import stubserver.StubServer;

/**
 * Starts the stand-in server of stubs/server on a free port of 127.0.0.1 and points the app's API
 * base URL setting at it. Use with @Rule in Robolectric tests. The favorites manager, kept from
 * an earlier test's application, is dropped so the test's own application makes it anew.
 */
public class StubServerRule extends ExternalResource {

	public StubServer server;

	@Override
	protected void before() throws Throwable {
		// Port 0 lets the system choose a free port, so tests do not clash over one.
		server = new StubServer().start(0);
		Setting.app().setApiBaseUrl(server.getBaseUrl());
		// Reflection reaches the static field, which has no setter.
		ReflectionHelpers.setStaticField(FavoritesAccess.class, "favoritesManager", null);
	}

	@Override
	protected void after() {
		// Runs even when the test fails, so the port is freed.
		server.stop();
	}
}
