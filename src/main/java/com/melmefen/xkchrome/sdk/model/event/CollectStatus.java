/*
 * Event that pairs a post bean with a collect flag. Both are set once in the constructor and only
 * read back through getters, and the bean is not checked for null.
 */
package com.melmefen.xkchrome.sdk.model.event;

import com.melmefen.xkchrome.sdk.model.bean.SimplePostBean;

public class CollectStatus {
    private SimplePostBean simplePostBean;
    private boolean isCollect;

    public CollectStatus(SimplePostBean simplePostBean, boolean isCollect) {
        this.simplePostBean = simplePostBean;
        this.isCollect = isCollect;
    }

    public SimplePostBean getSimplePostBean() {
        return simplePostBean;
    }

    public boolean isCollect() {
        return isCollect;
    }
}
