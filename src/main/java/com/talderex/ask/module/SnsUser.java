/*
 * Gson data holder for a linked social-network account. Its id is a nullable Long, with name,
 * avatar and profile url.
 */
package com.talderex.ask.module;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SnsUser implements Serializable {
    @Expose
    @SerializedName("id")
    public Long id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("avatar")
    public String avatar;

    @Expose
    @SerializedName("url")
    public String url;
}
