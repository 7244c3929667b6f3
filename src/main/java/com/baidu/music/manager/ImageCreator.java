/*
 * Rebuilds Image objects from a Parcel for Image.CREATOR, reading fields in the order
 * Image.writeToParcel wrote them.
 */
package com.baidu.music.manager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

class ImageCreator implements Parcelable.Creator {

    public Image readImage(Parcel source) {
        String url = source.readString();
        int state = source.readInt();
        boolean recycled = source.readInt() == 1;

        Bitmap bitmap = source.readParcelable(Image.class.getClassLoader());

        // Goes through Image.create, so a null or recycled bitmap yields null instead of an Image;
        // state and recycled are restored only when an Image was made.
        Image image = Image.create(bitmap, url);
        if (image != null) {
            image.state = state;
            image.recycled = recycled;
        }

        return image;
    }

    public Image[] newImageArray(int size) {
        return new Image[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readImage(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newImageArray(size);
    }
}
