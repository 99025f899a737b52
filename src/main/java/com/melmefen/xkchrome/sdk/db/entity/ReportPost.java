/*
 * Holds a reported post id plus a separate id field. Equality and hashing use only postId, so two
 * instances with the same post but different id values are equal.
 */
package com.melmefen.xkchrome.sdk.db.entity;

import androidx.annotation.Nullable;

import java.util.Objects;

public class ReportPost {

    public int id;
    public int postId;

    public ReportPost(int postId) {
        this.postId = postId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ReportPost that = (ReportPost) obj;
        return postId == that.postId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(postId);
    }
}
