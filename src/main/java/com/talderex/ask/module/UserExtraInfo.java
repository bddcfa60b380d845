/*
 * Gson data holder for a user's optional location and phone.
 */
package com.talderex.ask.module;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserExtraInfo implements Serializable {
    @Expose
    @SerializedName("location")
    public String location;

    @Expose
    @SerializedName("phone")
    public String phone;
}
