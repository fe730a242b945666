/*
 * Supplies the summer set of menu look resources by returning Android drawable and color resource
 * ids, one per getter of IMenuColorSettings. WinterColors answers the same getters with winter
 * resources, so callers switch the whole look by choosing which implementation they hold. Only the
 * text color state list is resolved into an object here, which makes that getter depend on
 * MyApplication.getAppContext().
 */
package de.mirorix.application;

import android.content.res.ColorStateList;

import de.mirorix.alpregio.Buga.R;

public class SummerColors implements IMenuColorSettings {

	@Override
	public int getSplashBackgroundResId() {
		return R.drawable.splash;
	}

	@Override
	public int getMainBackgroundResId() {
		return R.drawable.mainbackground;
	}
	
	@Override
	public int getSubmenuBackgroundResId() {
		return R.drawable.tablebackground;
	}
	
	@Override
	public int getTableColorResId() {
		return R.color.table_color;
	}
	
	@Override
	public int getActiveTableColorResId() {
		return R.color.activetable_color;
	}
	
	@Override
	public int getAlternatingTableColorResId() {
		return R.color.table_alternating_color;
	}
	
	@Override
	public int getTableDividerColorResId(){
		return R.color.table_divider_color;
	}
	
	@Override
	public int getTableDividerColorSubmenuResId(){
		return R.color.table_divider_color_submenu;
	}
	
	@Override
	public int getTextColorResId(){
		return R.color.table_text_color;
	}
	
	@Override
	public int getActiveTextColorResId(){
		return R.color.activetable_text_color;
	}
	
	@Override
	public ColorStateList getTextColorStateList() {
		return MyApplication.getAppContext().getResources().getColorStateList(R.color.list_text_selector);
	}
	
	@Override
	public int getListBackgroundSelector() {
		return R.color.list_background_selector;
	}

	@Override
	public int getListAlternatingBackgroundSelector() {
		return R.color.list_alternating_background_selector;
	}

	@Override
	public int getGridBackgroundSelector() {
		return R.color.grid_background_selector;
	}

	@Override
	public int getGridWithBorderBackgroundSelector() {
		return R.color.grid_background_selector_with_border;
	}	
}
