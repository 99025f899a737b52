/*
 * Carries the shared design between Android components as a Parcelable. writeToParcel flattens the
 * six fields into a Parcel, and the Parcel constructor, reached through CREATOR, rebuilds the bean
 * by reading them back in the same order. The public no-argument constructor with the setters is
 * the other way to fill it, and unset fields stay null or 0.
 */
package com.melmefen.xkchrome.sdk.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The design shared with a post, as sent to and received from the server. appLogo is a local file
 * path before upload and the uploaded URL after; downloadNumber counts downloads of the design.
 */
public class ShareJsonBean implements Parcelable {
    private String appId;           // 应用id
    private String appLogo;         // 应用图标
    private String name;            // 名称
    private String content;         // 分享内容（JSON）
    private String thumbnail;       // 缩略图
    private int downloadNumber;     // 下载次数

    public ShareJsonBean() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getDownloadNumber() {
        return downloadNumber;
    }

    public void setDownloadNumber(int downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five strings and then one int; the Parcel constructor must read the same types in
        // exactly this order, or every later field receives shifted data.
        dest.writeString(this.appId);
        dest.writeString(this.appLogo);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.downloadNumber);
    }

    /**
     * Mirrors writeToParcel step by step, so a new field has to be added at the same position in
     * both methods.
     */
    protected ShareJsonBean(Parcel in) {
        this.appId = in.readString();
        this.appLogo = in.readString();
        this.name = in.readString();
        this.content = in.readString();
        this.thumbnail = in.readString();
        this.downloadNumber = in.readInt();
    }

    /**
     * Android looks up this static field by its exact name to rebuild the bean, for example from
     * an Intent extra. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<ShareJsonBean> CREATOR = new Creator<ShareJsonBean>() {
        @Override
        public ShareJsonBean createFromParcel(Parcel source) {
            return new ShareJsonBean(source);
        }

        @Override
        public ShareJsonBean[] newArray(int size) {
            return new ShareJsonBean[size];
        }
    };
}
