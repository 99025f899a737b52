/*
 * Carries one post request or its outcome, identified by a uuid. Each constructor fills a
 * different subset of fields: an error, a content type with parameters and caption, a finished
 * PostData, or only the uuid. Getters return null for any field the chosen constructor left unset.
 */
package com.melmefen.xkchrome.sdk.model;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.model.bean.PostParameterBean;

import java.util.Objects;

public class RequestPostData {
    private final String uuid;
    private String postContentType;
    private PostParameterBean postParameterBean;
    private String caption;
    private PostData postData;
    private TeamCircleGeneralThrowable teamCircleGeneralThrowable;

    public RequestPostData(String uuid, TeamCircleGeneralThrowable teamCircleGeneralThrowable) {
        this.uuid = uuid;
        this.teamCircleGeneralThrowable = teamCircleGeneralThrowable;
    }

    public RequestPostData(String uuid, String postContentType, PostParameterBean postParameterBean, String caption) {
        this.uuid = uuid;
        this.postContentType = postContentType;
        this.postParameterBean = postParameterBean;
        this.caption = caption;
    }

    public RequestPostData(String uuid, PostData postData) {
        this.uuid = uuid;
        this.postData = postData;
    }

    public RequestPostData(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPostContentType() {
        return postContentType;
    }

    public PostParameterBean getPostParameterBean() {
        return postParameterBean;
    }

    public String getCaption() {
        return caption;
    }

    public PostData getPostData() {
        return postData;
    }

    public TeamCircleGeneralThrowable getTeamCircleGeneralThrowable() {
        return teamCircleGeneralThrowable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RequestPostData that = (RequestPostData) o;
        // Only uuid takes part in equality and hashCode. An instance built from the uuid alone
        // therefore equals one holding the full request or result, and can stand in for it in a
        // lookup in a hash-based collection.
        return Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }
}
