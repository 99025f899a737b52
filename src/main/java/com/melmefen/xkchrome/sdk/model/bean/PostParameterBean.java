/*
 * Carries the media chosen for a new post between Android components: either a photo list or one
 * video, plus a flag for a local start versus a share, and the share data. Instances are built
 * from photos or from a video and adjusted through the two setters. They are then written to a
 * Parcel, and either rebuilt by CREATOR or refreshed in place by readFromParcel, both of which
 * read the fields in the order writeToParcel writes them.
 */
package com.melmefen.xkchrome.sdk.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmefen.xkchrome.sdk.model.PhotoData;
import com.melmefen.xkchrome.sdk.model.VideoData;

import java.util.ArrayList;
import java.util.List;

public class PostParameterBean implements Parcelable {

    //照片列表
    private ArrayList<PhotoData> photos = new ArrayList<>();
    //视频信息
    private VideoData videoData;
    //是否是本地跳转，否就是分享跳转
    private boolean isLocal;
    //系统分享数据
    private ShareJsonBean shareJson;

    /**
     * Leaves photos as the empty list and shareJson null, and isLocal starts false.
     */
    public PostParameterBean(VideoData videoBean) {
        this.videoData = videoBean;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach this bean; a null
     * list throws NullPointerException.
     */
    public PostParameterBean(List<PhotoData> photos) {
        this.photos.addAll(photos);
    }

    /**
     * Returns the internal list itself, so edits made through it change the bean.
     */
    public List<PhotoData> getPhotos() {
        return photos;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public ShareJsonBean getShareJson() {
        return shareJson;
    }

    public void setShareJson(ShareJsonBean shareJson) {
        this.shareJson = shareJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is isLocal, photos, videoData, shareJson; both readers depend on
        // exactly this order, and any added field must be appended in all three places.
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.photos);
        dest.writeParcelable(this.videoData, flags);
        dest.writeParcelable(this.shareJson, flags);
    }

    public void readFromParcel(Parcel source) {
        this.isLocal = source.readByte() != 0;
        this.photos = source.createTypedArrayList(PhotoData.CREATOR);
        this.videoData = source.readParcelable(VideoData.class.getClassLoader());
        this.shareJson = source.readParcelable(ShareJsonBean.class.getClassLoader());
    }

    protected PostParameterBean(Parcel in) {
        this.isLocal = in.readByte() != 0;
        this.photos = in.createTypedArrayList(PhotoData.CREATOR);
        this.videoData = in.readParcelable(VideoData.class.getClassLoader());
        this.shareJson = in.readParcelable(ShareJsonBean.class.getClassLoader());
    }

    public static final Creator<PostParameterBean> CREATOR = new Creator<PostParameterBean>() {
        @Override
        public PostParameterBean createFromParcel(Parcel source) {
            return new PostParameterBean(source);
        }

        @Override
        public PostParameterBean[] newArray(int size) {
            return new PostParameterBean[size];
        }
    };
}
