/*
 * Gathers app, device and locale details once, at construction, and formats them either as a
 * User-Agent header value or as multi-line text for display. The constructor reads the app name
 * resource, gets the package name and version from the PackageManager, takes device and model from
 * Build, maps the API level to a readable OS name, and records the current locale. The getters
 * only combine these stored values, so they do not reflect later locale or configuration changes.
 * A failed package lookup and null Build fields are replaced by fixed "unknown" placeholders.
 */
package de.mirorix.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.mirorix.alpregio.Buga.R;

import java.util.Locale;

public class AppVersionInfo {

	// MEMBERS
	private Context mContext;

	private String mAppName;
	private String mPackageName;
	private String mVersionName;
	private int mVersionCode;

	private String mDeviceName;
	private String mModelName;
	private String mOsVersion;

	private String mLanguage;
	private String mLocale;

	// CONSTRUCTOR
	public AppVersionInfo(Context context) {
		mContext = context;
		mAppName = context.getString(R.string.app_name);

		try {
			// A ComponentName built from the context and this class carries the context's own
			// package name, so the app looks up its own PackageInfo.
			ComponentName comp = new ComponentName(context, AppVersionInfo.class);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);

			mPackageName = pinfo.packageName;
			mVersionName = pinfo.versionName;
			mVersionCode = pinfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			mPackageName = "unknown package";
			mVersionName = "unknown version";
			mVersionCode = 0;
			e.printStackTrace();
		}

		mDeviceName = Build.DEVICE;
		if (mDeviceName == null) {
			mDeviceName = "unknown device";
		}
		mModelName = Build.MODEL;
		if (mModelName == null) {
			mModelName = "unknown model";
		}

		// Maps exact API levels to readable names. Any level not listed, including ones above
		// Lollipop, becomes "unknown OS". Both Gingerbread levels share one label, as do both Ice
		// Cream Sandwich levels.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUPCAKE) {
			mOsVersion = "Android 1.5 Cupcake";
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.DONUT) {
			mOsVersion = "Android 1.6 Donut";
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR) {
			mOsVersion = "Android 2.0 Eclair";
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_0_1) {
			mOsVersion = "Android 2.0.1 Eclair";
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
			mOsVersion = "Android 2.1 Eclair";
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
			mOsVersion = "Android 2.2 Froyo";
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD) {
			mOsVersion = "Android 2.3.x Gingerbread";
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
			mOsVersion = "Android 2.3.x Gingerbread";
		} 
		else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB) { // API 11
			mOsVersion = "Android 3.0.x Honeycomb";
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1) { // API 12
			mOsVersion = "Android 3.1.x Honeycomb";
		}
		else if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR2) { // API 13
			mOsVersion = "Android 3.2 Honeycomb";
		} else if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mOsVersion = "Android 4.0.x Ice Cream Sandwich";
		} else if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			mOsVersion = "Android 4.0.x Ice Cream Sandwich";
		} else if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mOsVersion = "Android 4.1 Jelly Bean";
		} else if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mOsVersion = "Android 4.2 Jelly Bean";
		} else if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mOsVersion = "Android 4.3 Jelly Bean";
		} else if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
			mOsVersion = "Android 4.4 Kit Kat";
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
			mOsVersion = "Android 4.4W Kit Kat Watch";
		} else if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP) {
			mOsVersion = "Android 5.0 Lollipop";
		} 
		else {
			mOsVersion = "unknown OS";
		}

		// getDisplayLanguage names the language in the default locale, e.g. "Deutsch" or "German",
		// while mLocale holds the toString form, such as "de_DE".
		mLanguage = context.getResources().getConfiguration().locale.getDisplayLanguage();
		mLocale = context.getResources().getConfiguration().locale.toString();
	}

	// GETTER

	public String getUserAgentHeaderValue() {
		// Produces "name version (device-model; os; locale)", e.g. "App 2.1 (dev-mod; Android 5.0
		// Lollipop; de_DE)".
		String ua = mAppName + " " + mVersionName + " (" + mDeviceName + "-" + mModelName + "; " + mOsVersion + "; " + mLocale + ")";
		// Replaces lower-case umlauts with two-letter spellings, e.g. "Bär" becomes "Baer";
		// upper-case umlauts are left as they are.
		ua = ua.replace("ä", "ae").replace("ü", "ue").replace("ö", "oe");
		return ua;
	}

	/**
	 * Builds labelled blocks for app, version, device, operating system and language, using
	 * localised labels from string resources; Locale.GERMANY fixes the formatting locale whatever
	 * the device language is.
	 */
	public String getAsReadableString() {
		String resultString = "";

		resultString += String.format(Locale.GERMANY, "%s:\n%s\n%s\n", mContext.getString(R.string.App), mAppName, mPackageName);
		resultString += String.format(Locale.GERMANY, "%s %s (%d)\n\n", mContext.getString(R.string.Version), mVersionName, mVersionCode);

		resultString += String.format(Locale.GERMANY, "%s:\n%s\n(%s)\n\n", mContext.getString(R.string.Geraet), mModelName, mDeviceName, mOsVersion);

		resultString += String.format(Locale.GERMANY, "%s:\n%s\n\n", mContext.getString(R.string.Betriebssystem), mOsVersion);

		resultString += String.format(Locale.GERMANY, "%s:\n%s\n(%s)", mContext.getString(R.string.Sprache), mLanguage, mLocale);

		return resultString;

	}
}
