package com.melmefen.xkchrome.sdk.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A store product. Lists give a short form; the detail request gives the full one, which copy()
 * takes over into a cached bean and marks it loaded. Prices are in cents; productImageUrls is a
 * comma-separated list; productDesc is HTML. Equality is by productId.
 */
public class ProductBean {
    private int productId;                  // 产品id
    private String productName;             // 产品名称
    private String productDesc;             // 产品描述（HTML）
    private String productImageUrls;        // 产品图片（逗号分隔）
    private String defaultImageUrl;         // 默认图片
    private int defaultPrice;               // 默认价格（分）
    private int minPrice;                   // 最低价格（分）
    private int maxPrice;                   // 最高价格（分）
    private List<VariantBean> variants;     // 规格列表
    private String websiteLink;             // 官网链接
    private String displayStatus;           // 展示状态（NEW / FEATURE）

    // local state, not part of the server data
    public transient boolean isSelect;
    private transient boolean isLoad;
    private transient List<FeaturedPostBean> featuredPosts;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductImageUrls() {
        return productImageUrls;
    }

    public void setProductImageUrls(String productImageUrls) {
        this.productImageUrls = productImageUrls;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    public int getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(int defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * Never null: a product without variants gives an empty list.
     */
    public List<VariantBean> getVariants() {
        if (variants == null) {
            variants = new ArrayList<>();
        }
        return variants;
    }

    public void setVariants(List<VariantBean> variants) {
        this.variants = variants;
    }

    public String getWebsiteLink() {
        return websiteLink;
    }

    public void setWebsiteLink(String websiteLink) {
        this.websiteLink = websiteLink;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    /**
     * True once the full details have been copied in.
     */
    public boolean isLoad() {
        return isLoad;
    }

    /**
     * The customer posts shown with this product.
     */
    public void setFeaturedPosts(List<FeaturedPostBean> featuredPosts) {
        this.featuredPosts = featuredPosts;
    }

    /**
     * Takes over the server data of the fully loaded product and marks this one loaded. The
     * local selection stays.
     */
    public void copy(ProductBean productBean) {
        this.productId = productBean.productId;
        this.productName = productBean.productName;
        this.productDesc = productBean.productDesc;
        this.productImageUrls = productBean.productImageUrls;
        this.defaultImageUrl = productBean.defaultImageUrl;
        this.defaultPrice = productBean.defaultPrice;
        this.minPrice = productBean.minPrice;
        this.maxPrice = productBean.maxPrice;
        this.variants = productBean.variants;
        this.websiteLink = productBean.websiteLink;
        this.displayStatus = productBean.displayStatus;
        this.isLoad = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return productId == ((ProductBean) o).productId;
    }

    @Override
    public int hashCode() {
        return productId;
    }
}
