package com.melmefen.xkchrome.sdk.model.bean;

/**
 * One parsed piece of a description or comment. contentType is USER, HASHTAG, LINK, LINK_VIDEO,
 * EMAIL or plain text; extraFields is a JSON string of ExtraFieldBean for links.
 */
public class DescParseBean {
    private String contentType;    // 内容类型
    private String contentValue;    // 内容
    private String dataId;    // 关联数据id
    private String extraFields;    // 附加字段（JSON字符串）

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getExtraFields() {
        return extraFields;
    }

    public void setExtraFields(String extraFields) {
        this.extraFields = extraFields;
    }
}
