/*
 * Supplies the winter set of menu look resources, answering every getter of IMenuColorSettings
 * with winter drawable and color resource ids. It mirrors SummerColors getter for getter, so
 * swapping one implementation for the other changes the whole look. Only the text color state list
 * is resolved into an object here, through MyApplication.getAppContext().
 */
package de.mirorix.application;

import android.content.res.ColorStateList;

import de.mirorix.alpregio.Buga.R;

public class WinterColors implements IMenuColorSettings {

	@Override
	public int getSplashBackgroundResId() {
		return R.drawable.splash_winter;
	}
	
	@Override
	public int getMainBackgroundResId() {
		return R.drawable.mainbackground_winter;
	}
	
	@Override
	public int getSubmenuBackgroundResId() {
		return R.drawable.tablebackground_winter;
	}
	
	@Override
	public int getTableColorResId() {
		return R.color.table_winter_color;
	}
	
	@Override
	public int getActiveTableColorResId() {
		return R.color.activetable_winter_color;
	}
	
	@Override
	public int getAlternatingTableColorResId() {
		return R.color.table_winter_alternating_color;
	}
	
	@Override
	public int getTableDividerColorResId(){
		return R.color.table_winter_divider_color;
	}
	
	@Override
	public int getTableDividerColorSubmenuResId(){
		return R.color.table_winter_divider_color_submenu;
	}
	
	@Override
	public int getTextColorResId(){
		return R.color.table_winter_text_color;
	}
	
	@Override
	public int getActiveTextColorResId(){
		return R.color.activetable_winter_text_color;
	}
	
	@Override
	public ColorStateList getTextColorStateList() {
		return MyApplication.getAppContext().getResources().getColorStateList(R.color.list_text_selector_winter);
	}
	
	@Override
	public int getListBackgroundSelector() {
		return R.color.list_background_selector_winter;
	}

	@Override
	public int getListAlternatingBackgroundSelector() {
		return R.color.list_alternating_background_selector_winter;
	}

	@Override
	public int getGridBackgroundSelector() {
		return R.color.grid_background_selector_winter;
	}

	@Override
	public int getGridWithBorderBackgroundSelector() {
		return R.color.grid_background_selector_with_border_winter;
	}
}
