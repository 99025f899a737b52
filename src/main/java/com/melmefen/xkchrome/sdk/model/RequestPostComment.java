/*
 * Carries one comment request or its outcome, identified by a uuid. Identity rests on the uuid
 * alone, so two instances with the same uuid are equal and hash alike whatever their ids, comment
 * or error hold.
 */
package com.melmefen.xkchrome.sdk.model;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;

import java.util.Objects;

public class RequestPostComment {
    private final String uuid;
    /**
     * Only the six-argument constructor can set this to true. The other two constructors fix it at
     * false.
     */
    private final boolean prepare;
    private int postId;
    private int commentId;
    private CommentData commentData;
    private int parentCommentId;
    private TeamCircleGeneralThrowable throwable;

    /**
     * Sets the ids and a throwable but not commentData, which stays null.
     */
    public RequestPostComment(String uuid, int postId, int commentId, int parentCommentId, TeamCircleGeneralThrowable throwable) {
        this.prepare = false;
        this.uuid = uuid;
        this.postId = postId;
        this.commentId = commentId;
        this.parentCommentId = parentCommentId;
        this.throwable = throwable;
    }

    /**
     * Only uuid is set. The ids read 0 and commentData and throwable read null, yet the instance
     * still equals any other instance with the same uuid.
     */
    public RequestPostComment(String uuid) {
        this.prepare = false;
        this.uuid = uuid;
    }

    /**
     * Sets everything except throwable, which stays null.
     */
    public RequestPostComment(boolean prepare, String uuid, int postId, int commentId, CommentData commentData, int parentCommentId) {
        this.prepare = prepare;
        this.uuid = uuid;
        this.postId = postId;
        this.commentId = commentId;
        this.commentData = commentData;
        this.parentCommentId = parentCommentId;
    }

    public boolean isPrepare() {
        return prepare;
    }

    public String getUuid() {
        return uuid;
    }

    public int getPostId() {
        return postId;
    }

    public int getCommentId() {
        return commentId;
    }

    public CommentData getCommentData() {
        return commentData;
    }

    public int getParentCommentId() {
        return parentCommentId;
    }

    public TeamCircleGeneralThrowable getThrowable() {
        return throwable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RequestPostComment that = (RequestPostComment) o;
        return Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }
}
