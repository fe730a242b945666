// Stand-in for the Google Maps Android API (model.BitmapDescriptor): a marker icon, made from a
// drawable resource or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Google's BitmapDescriptor is opaque; these two getters exist only here.
 */
public final class BitmapDescriptor {

    private final int mResourceId;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }

    /** 0 when the icon was made from a bitmap. */
    public int getResourceId() {
        return mResourceId;
    }

    /** null when the icon was made from a resource. */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
