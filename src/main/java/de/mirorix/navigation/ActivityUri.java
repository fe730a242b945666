/*
 * Maps one exact menu URI to a fixed activity class, optionally passing a header and an activity
 * mode as extras.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

public final class ActivityUri<T> extends NavigationUri {
	private Class<T> mActivity;
	private boolean mPutHeader;
	/**
	 * A value of -1 in either int field means unset, since createIntent only uses values above -1.
	 */
	private int mHeaderTextId = -1;
	private int mActivityMode = -1;

	public ActivityUri(String scheme, Class<T> activity) {
		super("menu://" + scheme);
		mActivity = activity;
		mPutHeader = false;
	}

	public ActivityUri(String scheme, Class<T> activity, boolean putHeader) {
		this(scheme, activity);
		mPutHeader = putHeader;
	}

	public ActivityUri(String scheme, Class<T> activity, int headerTextId, int activityMode) {
		this(scheme, activity);
		mPutHeader = true;
		mHeaderTextId = headerTextId;
		mActivityMode = activityMode;
	}

	@Override
	public boolean canHandleUri(String uri) {
		// Only an exact match is accepted, so a URI with a query or a path suffix does not match.
		return mScheme.equals(uri);
	}

	@Override
	public Intent createIntent(Context context, String headerText, String fullUri) {
		Intent intent = new Intent(context, mActivity);
		// A configured header resource replaces the header text passed in by the caller.
		if(mHeaderTextId > -1)
			headerText = context.getString(mHeaderTextId);
		// The header is put only when enabled and non-empty; the constructor taking a resource id
		// always enables it.
		if(mPutHeader && headerText != null && !headerText.equals("")) {
			intent.putExtra("headerText", headerText);
		}
		if(mActivityMode > -1)
			intent.putExtra("ACTIVITY_MODE", mActivityMode);
		return intent;
	}

}
