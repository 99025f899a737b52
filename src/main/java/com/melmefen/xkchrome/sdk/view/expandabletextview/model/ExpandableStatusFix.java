package com.melmefen.xkchrome.sdk.view.expandabletextview.model;

import com.melmefen.xkchrome.sdk.view.expandabletextview.app.StatusType;

/**
 * If you need to add your custom Item,you need to implements this interface
 */

public interface ExpandableStatusFix {

    /**
     * 获取当前状态
     */
    StatusType getStatus();

    /**
     * Stores the current expansion status of the ExpandableTextView
     */
    void setStatus(StatusType status);


}
