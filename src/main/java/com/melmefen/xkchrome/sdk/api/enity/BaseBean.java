package com.melmefen.xkchrome.sdk.api.enity;

/**
 * The envelope of every server reply:
 * {"resultStatus": true, "resultData": T, "errorCode": "...", "errorMessage": "..."}.
 * Field names are the JSON keys (Gson default naming).
 */
public class BaseBean<T> {

    //请求是否成功
    private boolean resultStatus;
    //返回数据
    private T resultData;
    //错误码
    private String errorCode;
    //错误信息
    private String errorMessage;

    public BaseBean() {
    }

    /**
     * A failed reply built locally from the code and message the server sent.
     */
    public BaseBean(String errorCode, String errorMessage) {
        this.resultStatus = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(boolean resultStatus) {
        this.resultStatus = resultStatus;
    }

    public T getResultData() {
        return resultData;
    }

    public void setResultData(T resultData) {
        this.resultData = resultData;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
