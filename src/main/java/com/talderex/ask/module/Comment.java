/*
 * Gson data holder for one comment on a question, linking its author, the question it belongs to
 * and, under reply, a second user, alongside like state and count.
 */
package com.talderex.ask.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Comment implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("liked")
    public boolean liked;

    @SerializedName("n_likes")
    public int likeCount;

    @SerializedName("question_id")
    public int question_id;

    @SerializedName("text")
    public String text;

    @SerializedName("create_time")
    public Date createTime;

    @SerializedName("user")
    public User user;

    @SerializedName("question")
    public Question question;

    @SerializedName("reply")
    public User reply;
}
