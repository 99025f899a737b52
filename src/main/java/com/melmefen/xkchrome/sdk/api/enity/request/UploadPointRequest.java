/*
 * Upload body that pairs a device token with a batch of CircleAgentRequest events.
 */
package com.melmefen.xkchrome.sdk.api.enity.request;

import java.util.List;

/**
 * 描述：上传埋点数据请求
 */
public class UploadPointRequest {
    private final String deviceToken;
    private final String deviceType;
    private final List<CircleAgentRequest> buriedPoints;

    public UploadPointRequest(String deviceToken, List<CircleAgentRequest> buriedPoints) {
        this.deviceToken = deviceToken;
        // The device type is fixed here and cannot be passed in.
        this.deviceType = "ANDROID";
        this.buriedPoints = buriedPoints;
    }
}
