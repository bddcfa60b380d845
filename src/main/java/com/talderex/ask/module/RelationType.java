/*
 * How a question reached the viewer; Question.getSourceText maps each constant to a label.
 */
package com.talderex.ask.module;

public enum RelationType {
    WEIBO,

    DOUBAN,

    PHONE,

    SELF,

    LOCATION,

    GLOBAL
}
