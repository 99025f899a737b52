/*
 * Describes a product tag placed at the point given by percentX and percentY, together with the
 * product's id, image, name and three prices, and passes it through Android parcels. Equality and
 * hashCode use only productId.
 */
package com.melmefen.xkchrome.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class TagData implements Parcelable {
    public int productId;
    public float percentX;
    public float percentY;
    /**
     * Not written to the parcel. An instance built by CREATOR starts with it false, and
     * readFromParcel leaves its current value alone.
     */
    public boolean isSelect;
    public String productImage;
    public String productName;
    public int defaultPrice;
    public int minPrice;
    public int maxPrice;

    public TagData() {
    }

    /**
     * Gives a position-only tag: productId and the prices stay 0, and the strings stay null.
     */
    public TagData(float percentX, float percentY) {
        this.percentX = percentX;
        this.percentY = percentY;
    }

    public TagData(int productId, float percentX, float percentY, String productImage, String productName, int defaultPrice, int minPrice, int maxPrice) {
        this.productId = productId;
        this.percentX = percentX;
        this.percentY = percentY;
        this.productImage = productImage;
        this.productName = productName;
        this.defaultPrice = defaultPrice;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TagData tagData = (TagData) o;
        // Tags for the same product are equal even at different positions, so productId 7 at (0.1,
        // 0.2) equals productId 7 at (0.5, 0.9). Tags made with the two-float constructor all have
        // productId 0, so they are all equal to one another.
        return productId == tagData.productId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(productId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout: productId, percentX, percentY, productImage, productName, defaultPrice,
        // minPrice, maxPrice. readFromParcel and the Parcel constructor must read in exactly this
        // order.
        dest.writeInt(this.productId);
        dest.writeFloat(this.percentX);
        dest.writeFloat(this.percentY);
        dest.writeString(this.productImage);
        dest.writeString(this.productName);
        dest.writeInt(this.defaultPrice);
        dest.writeInt(this.minPrice);
        dest.writeInt(this.maxPrice);
    }

    public void readFromParcel(Parcel source) {
        this.productId = source.readInt();
        this.percentX = source.readFloat();
        this.percentY = source.readFloat();
        this.productImage = source.readString();
        this.productName = source.readString();
        this.defaultPrice = source.readInt();
        this.minPrice = source.readInt();
        this.maxPrice = source.readInt();
    }

    protected TagData(Parcel in) {
        this.productId = in.readInt();
        this.percentX = in.readFloat();
        this.percentY = in.readFloat();
        this.productImage = in.readString();
        this.productName = in.readString();
        this.defaultPrice = in.readInt();
        this.minPrice = in.readInt();
        this.maxPrice = in.readInt();
    }

    public static final Creator<TagData> CREATOR = new Creator<TagData>() {
        @Override
        public TagData createFromParcel(Parcel source) {
            return new TagData(source);
        }

        @Override
        public TagData[] newArray(int size) {
            return new TagData[size];
        }
    };
}
