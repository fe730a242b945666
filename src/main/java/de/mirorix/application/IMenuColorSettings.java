/*
 * Supplies the resource ids of one season's colour scheme, so screens can colour themselves
 * without knowing the season.
 */
package de.mirorix.application;

import android.content.res.ColorStateList;

/**
 * Resource ids of the menu and list colours of one season.
 */
public interface IMenuColorSettings {

	int getSplashBackgroundResId();

	int getMainBackgroundResId();

	int getSubmenuBackgroundResId();

	int getTableColorResId();

	int getActiveTableColorResId();

	int getAlternatingTableColorResId();

	int getTableDividerColorResId();

	int getTableDividerColorSubmenuResId();

	int getTextColorResId();

	int getActiveTextColorResId();

	/**
	 * The only member that returns a ready object instead of a resource id.
	 */
	ColorStateList getTextColorStateList();

	int getListBackgroundSelector();

	int getListAlternatingBackgroundSelector();

	int getGridBackgroundSelector();

	int getGridWithBorderBackgroundSelector();
}
