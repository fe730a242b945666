/*
 * Creates notification builders whose small icon is icon on KitKat Watch and later, and
 * icon_notification on older versions.
 */
package de.mirorix.framework;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import de.mirorix.alpregio.Buga.R;

public class NotificationFactory {

	public static NotificationCompat.Builder createBuilder(Context context) {
		return new NotificationCompat.Builder(context)
				.setSmallIcon((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) ? R.drawable.icon : R.drawable.icon_notification);
	}

}
