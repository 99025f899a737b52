package com.melmefen.xkchrome.sdk.model.bean;

/**
 * A product tag on a post photo or video, as the server sends it. The position values are
 * fractions of the media's width and height; prices are in cents.
 */
public class TagBean {
    private int productId;    // 产品id
    private double abscissaValue;    // 横坐标（比例）
    private double ordinateValue;    // 纵坐标（比例）
    private String defaultImageUrl;    // 产品图片
    private String productName;    // 产品名称
    private int defaultPrice;    // 默认价格（分）
    private int minPrice;    // 最低价格（分）
    private int maxPrice;    // 最高价格（分）

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public double getAbscissaValue() {
        return abscissaValue;
    }

    public void setAbscissaValue(double abscissaValue) {
        this.abscissaValue = abscissaValue;
    }

    public double getOrdinateValue() {
        return ordinateValue;
    }

    public void setOrdinateValue(double ordinateValue) {
        this.ordinateValue = ordinateValue;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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
}
