/*
 * One adapter serves as both the data source and the click listener of the list that
 * createMenuList builds. Rows are built in code, reused through convertView, and fully restyled on
 * every getView call. open decides how an entry is started: directly for a submenu, or through
 * ResolveUriTask for any other entry.
 */
package de.mirorix.activities;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.mirorix.application.AppProperties;
import de.mirorix.navigation.NavigationItem;
import de.mirorix.navigation.NavigationItemsHelper;
import de.mirorix.navigation.ResolveUriTask;

import java.util.List;

/**
 * The entries of a menu as list rows (icon and title) in the season's menu colours, used by
 * MainActivity and SubmenuNavigationActivity. Tapping an entry opens it.
 */
public class NavigationMenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final Activity mActivity;
	private final List<NavigationItem> mItems;

	public NavigationMenuAdapter(Activity activity, NavigationItem menu) {
		mActivity = activity;
		mItems = menu.getChildren();
	}

	/**
	 * A list showing the menu's entries.
	 */
	public static ListView createMenuList(Activity activity, NavigationItem menu, int dividerColorResId) {
		ListView list = new ListView(activity);
		NavigationMenuAdapter adapter = new NavigationMenuAdapter(activity, menu);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		list.setDivider(new ColorDrawable(activity.getResources().getColor(dividerColorResId)));
		list.setDividerHeight(1);
		return list;
	}

	/**
	 * A menu opens as a submenu screen; any other entry's uri is resolved in the background by
	 * ResolveUriTask, which then starts the screen.
	 */
	public static void open(Activity activity, NavigationItem item) {
		if (item.isMenu()) {
			activity.startActivity(NavigationItemsHelper.getIntentFromUri(activity, item));
		} else {
			new ResolveUriTask(activity).runOnThreadPool(item);
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public NavigationItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		ImageView icon;
		TextView title;
		// A recycled row has the icon as child 0 and the title as child 1, as they are built
		// below.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			icon = (ImageView) row.getChildAt(0);
			title = (TextView) row.getChildAt(1);
		} else {
			int padding = dp(12);
			row = new LinearLayout(mActivity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setMinimumHeight(dp(56));
			row.setPadding(padding, padding / 2, padding, padding / 2);
			icon = new ImageView(mActivity);
			row.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
			title = new TextView(mActivity);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			title.setPadding(padding, 0, 0, 0);
			// A width of 0 with weight 1 lets the title fill the width left after the icon.
			row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}

		NavigationItem item = getItem(position);
		title.setText(item.getTitle());
		title.setTextColor(AppProperties.getMenuColors().getTextColorStateList());
		int iconResId = item.getIconResId();
		if (iconResId != 0) {
			icon.setImageResource(iconResId);
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setImageDrawable(null);
			// INVISIBLE rather than GONE keeps the space of the icon, so titles stay aligned with
			// rows that have one.
			icon.setVisibility(View.INVISIBLE);
		}
		// The background is set on every call because a recycled row may come from another
		// position with a different colour.
		row.setBackgroundDrawable(createBackground(AppProperties.getMenuBackground(position)));
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		open(mActivity, mItems.get(position));
	}

	/**
	 * The menu backgrounds are colour selectors; the row shows their pressed colour while pressed.
	 */
	private StateListDrawable createBackground(int colorSelectorResId) {
		ColorStateList colors = mActivity.getResources().getColorStateList(colorSelectorResId);
		int[] pressed = { android.R.attr.state_pressed };
		StateListDrawable background = new StateListDrawable();
		// If the selector has no pressed colour, the pressed state uses the default colour.
		background.addState(pressed, new ColorDrawable(colors.getColorForState(pressed, colors.getDefaultColor())));
		// The empty state set matches any state, and StateListDrawable takes the first match, so
		// it must be added after the pressed state.
		background.addState(new int[0], new ColorDrawable(colors.getDefaultColor()));
		return background;
	}

	private int dp(int value) {
		Resources resources = mActivity.getResources();
		// For example, dp(56) at a density of 1.5 gives 84 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.getDisplayMetrics()));
	}

}
