/*
 * Holds the URL of one item picture so that lists of these can be passed between screens in a
 * Parcel, where the single string is written and read back in the same order.
 */
package com.welbenor.clientapplication.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item picture's URL. Parcelable, because the list travels to ImagesViewPagerActivity in
 * putParcelableArrayListExtra("images", ...).
 */
public class ImageModel implements Parcelable {

    private String URL;

    public ImageModel() {
    }

    /**
     * Reads back the one string that writeToParcel wrote, so the two must stay in step if fields
     * are added.
     */
    protected ImageModel(Parcel in) {
        URL = in.readString();
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(URL);
    }
}
