/*
 * Lets a caller start offline saving and hear its outcome through an ISaveOfflineListener.
 */
package de.mirorix.saveoffline;

/**
 * A screen that can save its content for offline use and reports the outcome to the listener.
 */
public interface IOfflineSaver {

	void startOfflineSaving(ISaveOfflineListener listener);
}
