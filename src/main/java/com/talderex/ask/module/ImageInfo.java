/*
 * Describes one image rendition by width, height and url. It round-trips through JSON with the
 * shared Gson and through a Parcel. It also holds ImageAdapter, a reflective deserializer that can
 * read any class's @Expose public fields from JSON, including values nested several objects deep.
 */
package com.talderex.ask.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.ask.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import natalya.log.NLog;

public class ImageInfo implements Serializable, JData, Parcelable {
    public ImageInfo() {}


    /**
     * parseJson ignores the receiver's fields, so this empty instance exists only to make the
     * call.
     */
    public static ImageInfo of(String jsonStirng) {
        ImageInfo image = new ImageInfo();
        return image.parseJson(jsonStirng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as width, height, url, the same order the private Parcel constructor reads
        // them back.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(url);
    }

    private ImageInfo(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        url = in.readString();
    }

    public static Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ImageInfo{" +
                "width=" + width +
                ", height=" + height +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public String jsonString() {
        Gson gson = GsonHelper.getDefault();
        return gson.toJson(this);
    }

    @Override
    public ImageInfo parseJson(String jsonString) {
        Gson gson = GsonHelper.getDefault();
        return gson.fromJson(new JsonReader(new StringReader(jsonString)), ImageInfo.class);
    }

    @Expose
    @SerializedName("width")
    public int width;

    @Expose
    @SerializedName("height")
    public int height;

    @Expose
    @SerializedName("url")
    public String url;

    public static class ImageAdapter implements JsonDeserializer<Object> {
        private final static String TAG = ImageAdapter.class.getSimpleName();

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            final JsonObject jsonObject = json.getAsJsonObject();

            Object object = null;
            try {
                // typeOfT must be a plain Class with a public no-arg constructor. A failure here
                // is logged and leaves object null.
                object = ((Class) typeOfT).newInstance();

                // getFields yields public fields only, inherited ones included, so private
                // annotated fields are never filled.
                final Field[] fields = ((Class) typeOfT).getFields();

                for (final Field field : fields) {
                    try {
                        final Annotation expose = field.getAnnotation(Expose.class);
                        if (expose == null) continue;

                        String name = field.getName();

                        final SerializedName serialName = field
                                .getAnnotation(SerializedName.class);
                        if (serialName != null) {
                            name = serialName.value();
                        }

                        // A name like "a/b/c" walks nested objects down to the value.
                        final String[] names = name.split("/");
                        JsonObject objCur = jsonObject;
                        // For the name "a/b/c", names is [a, b, c], the loop walks into a then b,
                        // and the value is read from key c. A single name such as "url" skips the
                        // loop.
                        for (int i = 0; i < names.length - 1; i++) {
                            objCur = objCur.getAsJsonObject(names[i]);
                        }
                        // Only primitive JSON values fit here. An object, array or JSON null makes
                        // getAsJsonPrimitive throw. A missing key passes null, which leaves a
                        // reference field null and makes a primitive field's set throw. Either way
                        // the catch below moves on to the next field.
                        field.set(object,
                                context.deserialize(
                                        objCur.getAsJsonPrimitive(names[names.length - 1]),
                                        field.getType()));
                    } catch (Exception e) {
                        // Fields that cannot be read are left unset.
                    }
                }
            } catch (final InstantiationException e) {
                NLog.e(TAG, e);
            } catch (final IllegalAccessException e) {
                NLog.e(TAG, e);
            }
            // Null when instantiation failed, otherwise the instance with whatever fields could be
            // filled.
            return object;
        }
    }
}
