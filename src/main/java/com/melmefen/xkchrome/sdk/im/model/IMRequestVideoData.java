package com.melmefen.xkchrome.sdk.im.model;

import com.melmefen.xkchrome.sdk.api.enity.TeamCircleGeneralThrowable;
import com.melmefen.xkchrome.sdk.model.VideoData;

import java.util.Objects;

/**
 * One IM video send handled by IMVideoRepository: the chat, the local message standing for the
 * video, and the video itself. Requests are equal when their message ids are, so a request can be
 * found again by new IMRequestVideoData(messageId).
 */
public class IMRequestVideoData {
    private String conversationId;
    private String messageId;
    private VideoData videoData;
    private TeamCircleGeneralThrowable teamCircleGeneralThrowable;

    public IMRequestVideoData(String conversationId, String messageId, VideoData videoData) {
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.videoData = videoData;
    }

    public IMRequestVideoData(String messageId) {
        this.messageId = messageId;
    }

    public IMRequestVideoData(String messageId, TeamCircleGeneralThrowable teamCircleGeneralThrowable) {
        this.messageId = messageId;
        this.teamCircleGeneralThrowable = teamCircleGeneralThrowable;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public TeamCircleGeneralThrowable getTeamCircleGeneralThrowable() {
        return teamCircleGeneralThrowable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(messageId, ((IMRequestVideoData) o).messageId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(messageId);
    }
}
