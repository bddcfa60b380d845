/*
 * Gson data holder for one notification, tying a sender and a kind to the question and comment it
 * concerns, plus timestamp and unread flag.
 */
package com.talderex.ask.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Notification implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("question")
    public Question question;

    @SerializedName("comment")
    public Comment comment;

    @SerializedName("create_time")
    public Date createTime;

    @SerializedName("type")
    public NotificationType type;

    @SerializedName("sender")
    public User sender;

    @SerializedName("unread")
    public boolean unread;
}
