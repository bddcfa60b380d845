/*
 * Full profile of a user: linked Douban and Weibo accounts, extra info, onboarding status and
 * secondary relations. It round-trips as JSON through the shared Gson, and the of factory parses a
 * JSON string into a new instance.
 */
package com.talderex.ask.module;

import com.talderex.ask.utils.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

public class UserInfo implements JData, Serializable {

    public static UserInfo of(String jsonString) {
        UserInfo mUserInfo = new UserInfo();
        // The cast is needed because this parseJson is declared to return Object.
        return (UserInfo) mUserInfo.parseJson(jsonString);
    }

    @Override
    public String jsonString() {
        Gson gson = GsonHelper.getDefault();
        return gson.toJson(this);
    }

    @Override
    public Object parseJson(String jsonString) {
        Gson gson = GsonHelper.getDefault();
        return gson.fromJson(new JsonReader(new StringReader(jsonString)), UserInfo.class);
    }

    /**
     * Same avatar rules as in User: "" with no avatar, otherwise the small or medium url must be
     * present.
     */
    public String getSmallAvatar() {
        return avatar == null ? "" : avatar.small.url;
    }

    public String getMediumAvatar() {
        return avatar == null ? "": avatar.medium.url;
    }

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
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("douban")
    public SnsUser douban;

    @Expose
    @SerializedName("weibo")
    public SnsUser weibo;

    @Expose
    @SerializedName("extra_info")
    public UserExtraInfo extraInfo;

    /**
     * Starts empty so a response without this key still yields a usable list.
     */
    @Expose
    @SerializedName("secondary_relations")
    public ArrayList<User> secondaryRelations = new ArrayList<>();

    @Expose
    @SerializedName("statuses")
    public UserStatus statuses;
}
