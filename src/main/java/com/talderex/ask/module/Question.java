/*
 * Gson data holder for one question with its images, author, comments and how it reached the
 * viewer. Its helpers derive display text from those fields: getSourceText builds a source label
 * from relationType, source and location. The image helpers return the first image's url, or an
 * empty string when the list is empty.
 */
package com.talderex.ask.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Question implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("text")
    public String text;

    // container Image and ImageInfo
    @SerializedName("images")
    public ArrayList<Image> images = new ArrayList<>();

    /**
     * Checks run in order. A null relationType gives "" even if source is set. A non-null source
     * then wins over every relation type, giving its name plus a suffix. Only after that does the
     * switch pick a label.
     */
    public String getSourceText() {
        String sourceText = "";
        if (relationType == null) {
            sourceText = "";
        }
        else if (source != null) {
            sourceText = source.name + "的朋友";
        }
        else {
            // relationType is known non-null here, so the switch cannot throw. LOCATION uses the
            // question's location and falls back to the same text as GLOBAL when it is null.
            switch (relationType) {
                case GLOBAL:
                    sourceText = "其他城市";
                    break;
                case LOCATION:
                    sourceText = location != null ? location : "其他城市";
                    break;
                case PHONE:
                    sourceText = "朋友";
                    break;
                case WEIBO:
                    sourceText = "朋友";
                    break;
                case SELF:
                    sourceText = "自己";
                    break;
                case DOUBAN:
                    sourceText = "朋友";
                    break;
                // Reached by no current RelationType constant, since all six have cases above.
                default:
                    sourceText = "error";
            }
        }

        return sourceText;
    }

    public String getImageUrl() {
        // Assumes the first image has its medium size set, which is filled from the JSON key
        // "large".
        return images.isEmpty() ? "" : images.get(0).medium.url;
    }

    public String getSmallImageUrl() {
        return images.isEmpty() ? "" : images.get(0).small.url;
    }

    @SerializedName("n_comments")
    public int commentCount;

    @SerializedName("location")
    public String location;

    @SerializedName("relation_type")
    public RelationType relationType;

    @SerializedName("user")
    public User user;

    @SerializedName("source")
    public User source;

    @SerializedName("create_time")
    public Date createTime;

    @SerializedName("update_time")
    public Date updateTime;

    @SerializedName("answerable")
    public boolean answerable;


    // container user added comments.
    @SerializedName("comments")
    public ArrayList<Comment> comments = new ArrayList<>();
}
