/*
 * Carries one request failure in either of two forms and can travel in a Parcel.
 */
package com.melmefen.xkchrome.sdk.api.enity;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamCircleGeneralThrowable extends Throwable implements Parcelable {

    private String errorCode;
    private boolean isFromExternal;

    /**
     * Server-reported failure: the message and errorCode come from the BaseBean, and
     * isFromExternal is false.
     */
    public TeamCircleGeneralThrowable(BaseBean baseBean) {
        super(baseBean.getErrorMessage());
        errorCode = baseBean.getErrorCode();
        isFromExternal = false;
    }

    /**
     * Wraps a transport or parse exception as the cause; errorCode stays null and isFromExternal
     * is true.
     */
    public TeamCircleGeneralThrowable(Throwable throwable) {
        super(throwable);
        isFromExternal = true;
    }

    public boolean isFromExternal() {
        return isFromExternal;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only errorCode and the flag are written, as a string then one byte, and readFromParcel
        // and the Parcel constructor must read them back in this order.
        dest.writeString(this.errorCode);
        dest.writeByte(this.isFromExternal ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.errorCode = source.readString();
        this.isFromExternal = source.readByte() != 0;
    }

    protected TeamCircleGeneralThrowable(Parcel in) {
        this.errorCode = in.readString();
        this.isFromExternal = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TeamCircleGeneralThrowable> CREATOR = new Parcelable.Creator<TeamCircleGeneralThrowable>() {
        @Override
        public TeamCircleGeneralThrowable createFromParcel(Parcel source) {
            return new TeamCircleGeneralThrowable(source);
        }

        @Override
        public TeamCircleGeneralThrowable[] newArray(int size) {
            return new TeamCircleGeneralThrowable[size];
        }
    };
}
