package com.melmefen.xkchrome.sdk.model.bean;

/**
 * A product variant; a price of 0 means the product's default price applies (cents).
 */
public class VariantBean {
    private String variantName;    // 规格名称
    private int variantPrice;    // 规格价格（分）

    public String getVariantName() {
        return variantName;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    public int getVariantPrice() {
        return variantPrice;
    }

    public void setVariantPrice(int variantPrice) {
        this.variantPrice = variantPrice;
    }
}
