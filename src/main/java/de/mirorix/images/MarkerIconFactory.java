/*
 * Builds round marker bitmaps for the map. newMarker draws a filled circle with a white ring at a
 * size given in dp. The category marker then scales a drawable, found by name through reflection,
 * into the circle and wraps the result for the maps library. The routing marker draws a centered
 * white letter and returns the plain bitmap.
 */
package de.mirorix.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.MyApplication;
import de.mirorix.utils.DimensionUtils;

import java.lang.reflect.Field;

/**
 * Draws the map's marker icons: round markers with a category icon or a waypoint letter.
 */
public class MarkerIconFactory {

	/**
	 * The diameter in dp; newMarker converts it to pixels, so markers keep the same physical size
	 * on screens of different density.
	 */
	private static final int MARKER_SIZE_DP = 32;
	private static final int CATEGORY_COLOR = Color.rgb(0, 102, 153);
	private static final int ROUTING_COLOR = Color.rgb(200, 30, 30);

	/**
	 * A round marker with the category's icon, found as the drawable named iconName. Without a
	 * name or such a drawable the marker stays plain.
	 */
	public static BitmapDescriptor newCategoryMarkerIcon(String iconName) {
		Context context = MyApplication.getAppContext();
		Bitmap marker = newMarker(context, CATEGORY_COLOR);

		int iconId = getDrawableId(iconName);
		// 0 means no drawable was found, and the marker stays plain.
		if (iconId != 0) {
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconId);
			if (icon != null) {
				int size = marker.getWidth();
				// The icon fills the middle three fifths. On a 96 px marker the inset is 19 px, so
				// the icon spans 19 to 77.
				int inset = size / 5;
				// FILTER_BITMAP_FLAG smooths the icon as it is scaled into the rectangle.
				new Canvas(marker).drawBitmap(icon, null, new Rect(inset, inset, size - inset, size - inset), new Paint(Paint.FILTER_BITMAP_FLAG));
			}
		}
		return BitmapDescriptorFactory.fromBitmap(marker);
	}

	/**
	 * A round marker with the waypoint's letter in white, e.g. "A".
	 */
	public static Bitmap newRoutingMarkerIcon(String letter) {
		Context context = MyApplication.getAppContext();
		Bitmap marker = newMarker(context, ROUTING_COLOR);

		if (letter != null && letter.length() > 0) {
			int size = marker.getWidth();
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setFakeBoldText(true);
			// The letter's text size is 55% of the marker's size.
			textPaint.setTextSize(size * 0.55f);
			// Centers the letter vertically. Ascent is negative, so subtracting half of descent
			// plus ascent moves the baseline below the middle. Example: ascent -40 and descent 10
			// on a 96 px marker give 48 + 15 = 63.
			float baseline = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
			new Canvas(marker).drawText(letter, size / 2f, baseline, textPaint);
		}
		return marker;
	}

	private static Bitmap newMarker(Context context, int color) {
		int size = DimensionUtils.dpToPx(context, MARKER_SIZE_DP);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float radius = size / 2f;

		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setColor(color);
		// radius - 1 keeps the fill one pixel inside the bitmap edge.
		canvas.drawCircle(radius, radius, radius - 1, fill);

		Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		// The ring is a sixteenth of the size but at least 1 px, which is 6 px on a 96 px marker.
		border.setStrokeWidth(Math.max(1f, size / 16f));
		// A stroke is centered on its path, so shrinking the radius by the full width keeps the
		// ring inside the bitmap.
		canvas.drawCircle(radius, radius, radius - border.getStrokeWidth(), border);
		return bitmap;
	}

	/**
	 * The R.drawable id of that name, or 0.
	 */
	private static int getDrawableId(String name) {
		if (name == null || name.length() == 0) {
			return 0;
		}
		try {
			// Looks the name up among the generated drawable fields; an unknown name throws
			// NoSuchFieldException, which the catch below turns into 0.
			Field field = R.drawable.class.getField(name);
			return field.getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
