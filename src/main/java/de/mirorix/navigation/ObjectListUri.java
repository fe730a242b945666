package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.mirorix.activities.DetailListTabActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.AppProperties;
import de.mirorix.objects.TreeType;
import de.mirorix.utils.Log;

import java.util.Locale;

public class ObjectListUri extends NavigationUri {
	private String mObjectIds;
	private String mStartTabKey;
	private TreeType mTreeType;

	private ObjectListUri(String scheme, TreeType type) {
		super(scheme + "://" + type.name().toLowerCase(Locale.GERMAN) + "s");
		mTreeType = type;
	}

	public static ObjectListUri createObjectListUri(TreeType type) {
		return new ObjectListUri("menu", type);
	}

	public static ObjectListUri createInternObjectListUri(TreeType type) {
		return new ObjectListUri("oageneric", type);
	}

	public static ObjectListUri createExternObjectListUri(TreeType type) {
		return new ObjectListUri(AppProperties.getApiSettings().getApiKey(), type);
	}

	@Override
	public boolean canHandleUri(String uri) {
		// Something must follow the prefix, so the bare prefix is rejected.
		return uri != null && uri.startsWith(mScheme) && !uri.equals(mScheme);
	}

	@Override
	public Intent createIntent(Context context, String headerText, String fullUri) {
		Uri uri = Uri.parse(fullUri);
		Log.e(ObjectListUri.class, "parsed Uri: " + uri.toString());
		mObjectIds = uri.getPath().replace("/", "");
		mStartTabKey = uri.getQueryParameter("sort");

		Intent intent = null;
		if (mObjectIds != null) {
			intent = new Intent(context, DetailListTabActivity.class);
			intent.putExtra("externObjectIds", mObjectIds);
			if (mStartTabKey != null) {
				intent.putExtra("startTabKey", mStartTabKey);
			}

			// An explicit header wins. Otherwise a localized plural is chosen by tree type, and
			// types without a case get no header extra.
			if (headerText != null) {
				intent.putExtra("headerText", headerText);
			} else if (mTreeType != null) {
				String newHeaderText = null;
				switch (mTreeType) {
				case POI:
					newHeaderText = context.getString(R.string.POIs);
					break;
				case TOUR:
					newHeaderText = context.getString(R.string.Touren);
					break;
				case HUT:
					newHeaderText = context.getString(R.string.Huetten);
					break;
				case CONDITION:
					newHeaderText = context.getString(R.string.Bedingungen);
					break;
				case SKIRESORT:
					newHeaderText = context.getString(R.string.Skigebiete);
					break;
				case OFFER:
					newHeaderText = context.getString(R.string.Angebote);
					break;
				case TOPTIP:
					newHeaderText = context.getString(R.string.toptips);
					break;
				default:
					break;
				}
				if (newHeaderText != null) {
					intent.putExtra("headerText", newHeaderText);
				}
			}

			intent.putExtra("treeType", mTreeType.name());
			// Every list intent built here uses activity mode 14.
			intent.putExtra("ACTIVITY_MODE", 14);
		}
		return intent;
	}

}
