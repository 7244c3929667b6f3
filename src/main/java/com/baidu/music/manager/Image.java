/*
 * Wraps a bitmap and its source string as a Parcelable: create refuses a null or already recycled
 * bitmap, finalize recycles the bitmap when the object is collected, and CREATOR rebuilds
 * instances through ImageCreator.
 */
package com.baidu.music.manager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.util.ImageUtils;

/**
 * an image object
 */
public class Image implements Parcelable {
    private Bitmap bitmap;
    private String source;
    int state;
    boolean recycled;

    private Image(Bitmap bitmap, String source) {
        this.bitmap = bitmap;
        this.source = source;
    }

    public static Image create(Bitmap bitmap, String source) {
        if (bitmap != null && !bitmap.isRecycled()) {
            return new Image(bitmap, source);
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        ImageUtils.recycleBitmap(bitmap);
        state = -1;
        recycled = true;
        super.finalize();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match ImageCreator.readImage: source, state, the recycled flag
        // as 1 or 0, then the bitmap.
        dest.writeString(source);
        dest.writeInt(state);
        dest.writeInt(recycled ? 1 : 0);
        dest.writeParcelable(bitmap, flags);
    }

    public static final Parcelable.Creator CREATOR = new ImageCreator();
}
