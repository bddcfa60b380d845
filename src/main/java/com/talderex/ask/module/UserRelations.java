/*
 * List of related users with separate counts, readable from and writable to JSON through the
 * shared Gson.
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

public class UserRelations implements JData, Serializable {

    public static UserRelations of(String jsonString) {
        UserRelations userRelations = new UserRelations();
        // parseJson returns a new object typed as Object, hence the cast. The receiver stays
        // empty.
        return (UserRelations) userRelations.parseJson(jsonString);
    }

    @Override
    public String jsonString() {
        Gson gson = GsonHelper.getDefault();
        return gson.toJson(this);
    }

    @Override
    public Object parseJson(String jsonString) {
        Gson gson = GsonHelper.getDefault();
        return gson.fromJson(new JsonReader(new StringReader(jsonString)), UserRelations.class);
    }

    @Expose
    @SerializedName("users")
    public ArrayList<User> mUsers = new ArrayList<>();

    /**
     * The counts come from the server and are kept apart from mUsers, so they need not equal the
     * list size.
     */
    @Expose
    @SerializedName("n_secondary_users")
    public int mSecondaryUserCount;

    @Expose
    @SerializedName("n_users")
    public int mUserCount;
}
