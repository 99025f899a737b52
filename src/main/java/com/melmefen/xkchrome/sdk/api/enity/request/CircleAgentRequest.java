/*
 * Immutable record of one circle tracking event: account, app, page, event name, event time and a
 * numeric event id. UploadPointRequest carries instances of it in a batch.
 */
package com.melmefen.xkchrome.sdk.api.enity.request;

/**
 * 描述：圈埋点数据
 */
public class CircleAgentRequest {
    private final String accountId;
    private final String appName;
    //页面名称
    private final String pageName;
    //点击事件名称
    private final String eventType;
    //事件时间
    private final long eventTime;
    private final int eventId;

    public CircleAgentRequest(String accountId,String appName,String pageName,String eventType,long eventTime,int eventId){
        this.accountId = accountId;
        this.appName = appName;
        this.pageName = pageName;
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.eventId = eventId;
    }
}
