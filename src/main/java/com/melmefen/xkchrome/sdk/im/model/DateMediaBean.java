package com.melmefen.xkchrome.sdk.im.model;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * The image and video messages of one chat sent in one month, under that month's label.
 */
public class DateMediaBean {
    private final String date;
    private final List<EMMessage> mediaList;

    public DateMediaBean(String date, List<EMMessage> mediaList) {
        this.date = date;
        this.mediaList = mediaList;
    }

    public String getDate() {
        return date;
    }

    public List<EMMessage> getMediaList() {
        return mediaList;
    }
}
