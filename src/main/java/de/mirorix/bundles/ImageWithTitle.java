/*
 * Carries an image path or content uri together with its title between Android components as a
 * Parcelable. writeToParcel writes the path and then the title, and the parcel constructor reads
 * them in that order; either may be null, since Parcel strings can carry null.
 */
package de.mirorix.bundles;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image, by its path or content uri, with a title.
 */
public class ImageWithTitle implements Parcelable {

	private String mPath;
	private String mTitle;

	public ImageWithTitle(String path, String title) {
		mPath = path;
		mTitle = title;
	}

	protected ImageWithTitle(Parcel in) {
		mPath = in.readString();
		mTitle = in.readString();
	}

	public String getPath() {
		return mPath;
	}

	public String getTitle() {
		return mTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPath);
		dest.writeString(mTitle);
	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild single instances and arrays from
	 * a parcel.
	 */
	public static final Creator<ImageWithTitle> CREATOR = new Creator<ImageWithTitle>() {
		@Override
		public ImageWithTitle createFromParcel(Parcel in) {
			return new ImageWithTitle(in);
		}

		@Override
		public ImageWithTitle[] newArray(int size) {
			return new ImageWithTitle[size];
		}
	};
}
