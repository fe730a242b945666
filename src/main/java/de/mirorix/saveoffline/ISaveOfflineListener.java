/*
 * Receives one of three outcomes of offline saving: finished, failed with a message resource id,
 * or canceled.
 */
package de.mirorix.saveoffline;

public interface ISaveOfflineListener {

	void onSavingFinished();

	void onSavingFailed(int messageResId);

	void onSavingCanceled();
}
