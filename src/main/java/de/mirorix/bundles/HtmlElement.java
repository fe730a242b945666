/*
 * Pairs a form field's name with whether its value is text or a boolean, and passes between
 * Android components as a Parcelable. The parcel holds the key and then the type's enum name. The
 * parcel constructor reads them back in that same order, so the two must change together.
 */
package de.mirorix.bundles;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A form field of a web page, by its name and the kind of value it holds.
 */
public class HtmlElement implements Parcelable {

	public enum ElementType {
		STRING, BOOL
	}

	private String mKey;
	private ElementType mType;

	public HtmlElement(String key, ElementType type) {
		mKey = key;
		mType = type;
	}

	protected HtmlElement(Parcel in) {
		mKey = in.readString();
		// valueOf throws IllegalArgumentException if the parcel holds a name that no ElementType
		// has.
		mType = ElementType.valueOf(in.readString());
	}

	public String getKey() {
		return mKey;
	}

	public ElementType getType() {
		return mType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mKey);
		dest.writeString(mType.name());
	}

	public static final Creator<HtmlElement> CREATOR = new Creator<HtmlElement>() {
		@Override
		public HtmlElement createFromParcel(Parcel in) {
			return new HtmlElement(in);
		}

		@Override
		public HtmlElement[] newArray(int size) {
			return new HtmlElement[size];
		}
	};
}
