/*
 * Three offline switches, which OfflineSettings reads from bool resources.
 */
package de.mirorix.application;

public interface IOfflineSettings {

	boolean isInOfflineMode();

	boolean swissTopoSavingEnabled();

	boolean swissTopoDualDownloadMode();
}
