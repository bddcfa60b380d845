/*
 * Gson data holder for one like on a comment: when, which comment, and by whom.
 */
package com.talderex.ask.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Like implements Serializable{
    @SerializedName("create_time")
    public Date creatTime;

    @SerializedName("comment_id")
    public int commentId;

    @SerializedName("user")
    public User user;
}
