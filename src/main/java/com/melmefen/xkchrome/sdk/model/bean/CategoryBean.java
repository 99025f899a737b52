/*
 * Holds one category with its counts, a visibility flag, a child SubCategoryBean list and a
 * selection flag, and parcels all of it in one fixed field order. Equality and hashing use only
 * categoryId. Two instances loaded separately with the same id therefore match in sets and maps,
 * even if their names, counts or isChoose differ.
 */
package com.melmefen.xkchrome.sdk.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmefen.xkchrome.sdk.model.SubCategoryBean;

import java.util.List;
import java.util.Objects;

public class CategoryBean implements Parcelable {
    private int     categoryId;            // 品类id
    private String  categoryName;          // 品类名称
    private int     parentId;              // 品类父ID
    private int     productTotalNum;       // 产品总数
    private int     subCategoryNum;        // 子类数量
    private boolean visibleStatus;         // 是否单独显示
    private List<SubCategoryBean> subCategories; // 子类
    /**
     * A public flag with no accessor. It is parcelled but ignored by equals and hashCode, so
     * toggling it never moves a bean within a HashSet.
     */
    public boolean isChoose;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CategoryBean that = (CategoryBean) obj;
        return categoryId == that.categoryId;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone so it stays consistent with equals.
        return Objects.hash(categoryId);
    }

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



    public List<SubCategoryBean> getSubCategories() {
        return subCategories;
    }

    /**
     * Keeps the caller's list, not a copy, and it is parcelled as it stands at write time.
     */
    public void setSubCategories(List<SubCategoryBean> subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeInt(this.parentId);
        dest.writeInt(this.productTotalNum);
        dest.writeInt(this.subCategoryNum);
        dest.writeByte(this.visibleStatus ? (byte) 1 : (byte) 0);
        // writeTypedList writes a count and then each element's fields, or -1 for a null list. On
        // the reader side, createTypedArrayList turns -1 back into null and builds each element
        // through SubCategoryBean.CREATOR.
        dest.writeTypedList(this.subCategories);
        dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
    }

    /**
     * Reuses this instance. Its reads must match writeToParcel's order, just as the Parcel
     * constructor's do.
     */
    public void readFromParcel(Parcel source) {
        this.categoryId = source.readInt();
        this.categoryName = source.readString();
        this.parentId = source.readInt();
        this.productTotalNum = source.readInt();
        this.subCategoryNum = source.readInt();
        this.visibleStatus = source.readByte() != 0;
        this.subCategories = source.createTypedArrayList(SubCategoryBean.CREATOR);
        this.isChoose = source.readByte() != 0;
    }

    public CategoryBean() {
    }

    protected CategoryBean(Parcel in) {
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
        this.parentId = in.readInt();
        this.productTotalNum = in.readInt();
        this.subCategoryNum = in.readInt();
        this.visibleStatus = in.readByte() != 0;
        this.subCategories = in.createTypedArrayList(SubCategoryBean.CREATOR);
        this.isChoose = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CategoryBean> CREATOR = new Parcelable.Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
