package com.melmefen.xkchrome.sdk.view.expandabletextview.app;

/**
 * Types of the spans shown in the expandable text.
 */

public enum LinkType {

    /**
     * content prefix, e.g. the content starts with a specific username
     */
    CONTENT_PREFIX,
    /**
     * Content of the response entity
     */
    CONTENT,
    /**
     * this represents a link
     */
    LINK_TYPE,
    /**
     * this represents a mention
     */
    MENTION_TYPE,
    /**
     * user's own text
     */
    SELF,
    /**
     * 文章标签
     */
    LABEL

}
