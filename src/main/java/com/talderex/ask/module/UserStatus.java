/*
 * Gson data holder for onboarding flags: new-user state, phone binding, contact upload and Weibo
 * or Douban relation sync.
 */
package com.talderex.ask.module;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserStatus implements Serializable {
    @Expose
    @SerializedName("not_new_ask_user")
    public boolean notNewUser;

    @Expose
    @SerializedName("binded_phone")
    public boolean hadBindedPhone;

    @Expose
    @SerializedName("uploaded_contacts")
    public boolean hadUploadedContacts;

    @Expose
    @SerializedName("synced_weibo_relation")
    public boolean syncedWeiboRelation;

    @Expose
    @SerializedName("synced_douban_relation")
    public boolean syncedDoubanRelation;
}
