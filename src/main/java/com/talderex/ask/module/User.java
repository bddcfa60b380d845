/*
 * Gson data holder for the short form of a user that is embedded in questions, comments, likes and
 * notifications.
 */
package com.talderex.ask.module;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("avatar")
    public Image avatar;

    @Expose
    @SerializedName("location")
    public String location;

    @Expose
    @SerializedName("relation")
    public String relation;

    /**
     * Gives "" when there is no avatar, but assumes an avatar that is present has its small size
     * set.
     */
    public String getSmallAvatar() {
        return avatar == null ? "" : avatar.small.url;
    }

    /**
     * Same rule, reading the medium size, which is filled from the JSON key "large".
     */
    public String getMediumAvatar() {
        return avatar == null ? "": avatar.medium.url;
    }
}
