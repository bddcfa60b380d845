/*
 * Kinds of notification. Each carries a key string that toString returns in place of the constant
 * name, e.g. REPLIED prints as be_replied.
 */
package com.talderex.ask.module;

public enum NotificationType {
    REPLIED("be_replied"),
    COMMENTED("question_be_commented"),
    LIKED_BY_AUTHOR("comment_be_liked_by_author"),
    LIKED_BY_OTHER("comment_be_liked_by_other"),
    NEW_COMMENT("new_comment_in_question");

    NotificationType(String string) {
        mStr = string;
    }

    @Override
    public String toString() {
        return mStr;
    }

    final String mStr;
}
