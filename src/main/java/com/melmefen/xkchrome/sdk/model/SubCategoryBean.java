/*
 * Holds one second-level category (id, name, parent id, product and subcategory counts, a
 * visibility flag and a selection flag) and passes it between Android components as a Parcelable.
 */
package com.melmefen.xkchrome.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 二级菜单分类
 */
public class SubCategoryBean implements Parcelable {
    private int categoryId;
    private String categoryName;
    private int parentId;
    private int productTotalNum;
    private int subCategoryNum;
    /**
     * 是否显示状态
     */
    private boolean visibleStatus;

    /**
     * Public selection flag with no accessor. Unlike similar flags in other models here, it is
     * written to the parcel and read back.
     */
    public boolean isChoose;


    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getProductTotalNum() {
        return productTotalNum;
    }

    public void setProductTotalNum(int productTotalNum) {
        this.productTotalNum = productTotalNum;
    }

    public int getSubCategoryNum() {
        return subCategoryNum;
    }

    public void setSubCategoryNum(int subCategoryNum) {
        this.subCategoryNum = subCategoryNum;
    }

    public boolean isVisibleStatus() {
        return visibleStatus;
    }

    public void setVisibleStatus(boolean visibleStatus) {
        this.visibleStatus = visibleStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order fixes the parcel layout: categoryId, categoryName, parentId,
     * productTotalNum, subCategoryNum, then the two booleans as one byte each (1 for true, 0 for
     * false). readFromParcel and the Parcel constructor read in this same order, and changing one
     * without the others misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeInt(this.parentId);
        dest.writeInt(this.productTotalNum);
        dest.writeInt(this.subCategoryNum);
        dest.writeByte(this.visibleStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
    }

    /**
     * Refills an existing instance from a parcel laid out by writeToParcel. Any nonzero byte reads
     * as true.
     */
    public void readFromParcel(Parcel source) {
        this.categoryId = source.readInt();
        this.categoryName = source.readString();
        this.parentId = source.readInt();
        this.productTotalNum = source.readInt();
        this.subCategoryNum = source.readInt();
        this.visibleStatus = source.readByte() != 0;
        this.isChoose = source.readByte() != 0;
    }

    public SubCategoryBean() {
    }

    /**
     * CREATOR uses this constructor to build a new instance from a parcel.
     */
    protected SubCategoryBean(Parcel in) {
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.parentId = in.readInt();
        this.productTotalNum = in.readInt();
        this.subCategoryNum = in.readInt();
        this.visibleStatus = in.readByte() != 0;
        this.isChoose = in.readByte() != 0;
    }

    public static final Creator<SubCategoryBean> CREATOR = new Creator<SubCategoryBean>() {
        @Override
        public SubCategoryBean createFromParcel(Parcel source) {
            return new SubCategoryBean(source);
        }

        @Override
        public SubCategoryBean[] newArray(int size) {
            return new SubCategoryBean[size];
        }
    };
}
