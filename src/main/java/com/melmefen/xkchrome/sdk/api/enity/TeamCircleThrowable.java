/*
 * Pairs an int error code with an underlying TeamCircleGeneralThrowable, which is kept as the
 * cause.
 */
package com.melmefen.xkchrome.sdk.api.enity;

public class TeamCircleThrowable extends Throwable {

    private final int errorCode;

    public TeamCircleThrowable(int errorCode, TeamCircleGeneralThrowable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
