/*
 * Holds one picture in three sizes as ImageInfo objects. It can be read from JSON or written to
 * JSON through the shared Gson from GsonHelper, and passed between Android components as a
 * Parcelable.
 */
package com.talderex.ask.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.ask.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;

public class Image implements Serializable, JData, Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order raw, medium, small must match the read order in the Parcel constructor,
        // or the sizes come back swapped.
        dest.writeParcelable(raw, 0);
        dest.writeParcelable(medium, 0);
        dest.writeParcelable(small, 0);
    }

    /**
     * The new Image only serves as a receiver, because parseJson returns a separate instance built
     * by Gson.
     */
    public static Image of(String jsonStirng) {
        Image image = new Image();
        return image.parseJson(jsonStirng);
    }

    public Image() {}

    /**
     * Used only by CREATOR, and each read takes ImageInfo's class loader so the nested Parcelables
     * can be rebuilt.
     */
    private Image(Parcel in) {
        raw = in.readParcelable(ImageInfo.class.getClassLoader());
        medium = in.readParcelable(ImageInfo.class.getClassLoader());
        small = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    public static Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public String toString() {
        return "Image{" +
                "raw=" + raw +
                ", medium=" + medium +
                ", small=" + small +
                '}';
    }

    @Override
    public String jsonString() {
        Gson gson = GsonHelper.getDefault();
        return gson.toJson(this);
    }

    @Override
    public Image parseJson(String jsonString) {
        Gson gson = GsonHelper.getDefault();
        return gson.fromJson(new JsonReader(new StringReader(jsonString)), Image.class);
    }

    @Expose
    @SerializedName("raw")
    public ImageInfo raw;

    /**
     * The JSON key "large" fills the field named medium, so the url of the "large" entry is what
     * getImageUrl and getMediumAvatar return.
     */
    @Expose
    @SerializedName("large")
    public ImageInfo medium;

    @Expose
    @SerializedName("small")
    public ImageInfo small;
}
