/*
 * Gson data holder for one registered device: its id, active flag, API key, owning user id as a
 * string, version and timestamps.
 */
package com.talderex.ask.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Device implements Serializable {
    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("active")
    public boolean active;

    @SerializedName("apikey")
    public String apikey;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("version")
    public String version;

    @SerializedName("create_time")
    public Date createTime;

    @SerializedName("update_time")
    public Date updateTime;
}
