/*
 * Fixed negative codes for SDK-side failures in init, login, logout, missing login and IM login.
 */
package com.melmefen.xkchrome.sdk.api.enity;

public class ErrorCode {
    public static final int INIT_ERROR = -1000;
    public static final int LOGIN_ERROR = -1001;
    public static final int LOGOUT_ERROR = -1002;
    public static final int NEED_LOGIN = -1003;
    public static final int INIT_IM_LOGIN = -1004;
}
