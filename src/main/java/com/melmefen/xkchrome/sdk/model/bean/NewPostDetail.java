/*
 * Bundles a new post's type, caption and PostParameterBean so they can travel in a Parcel.
 * writeToParcel writes the int type, the caption and the nested parcelable in that order. The
 * Parcel constructor used by CREATOR reads them back in the same order.
 */
package com.melmefen.xkchrome.sdk.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewPostDetail implements Parcelable {
    /**
     * postType is compared against these two values, but neither the constructor nor setPostType
     * checks that it is one of them.
     */
    public static final int POST_TYPE_PHOTO = 1;
    public static final int POST_TYPE_VIDEO = 2;

    private int             postType;
    private String          caption;
    private PostParameterBean postParameterBean;

    /**
     * The only public constructor, so every field is given up front; a null caption or parameter
     * bean is stored as is.
     */
    public NewPostDetail(int postType, String caption, PostParameterBean postParameterBean) {
        this.postType = postType;
        this.caption = caption;
        this.postParameterBean = postParameterBean;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.postType);
        dest.writeString(this.caption);
        // writeParcelable records the nested object's class name before its fields, or a null
        // marker, so a null postParameterBean comes back as null.
        dest.writeParcelable(this.postParameterBean, flags);
    }

    protected NewPostDetail(Parcel in) {
        this.postType = in.readInt();
        this.caption = in.readString();
        // The class loader of PostParameterBean is what lets the reader resolve the recorded class
        // name.
        this.postParameterBean = in.readParcelable(PostParameterBean.class.getClassLoader());
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public PostParameterBean getPostParameterBean() {
        return postParameterBean;
    }

    public void setPostParameterBean(PostParameterBean postParameterBean) {
        this.postParameterBean = postParameterBean;
    }

    public static final Creator<NewPostDetail> CREATOR = new Creator<NewPostDetail>() {
        @Override
        public NewPostDetail createFromParcel(Parcel source) {
            return new NewPostDetail(source);
        }

        @Override
        public NewPostDetail[] newArray(int size) {
            return new NewPostDetail[size];
        }
    };
}
