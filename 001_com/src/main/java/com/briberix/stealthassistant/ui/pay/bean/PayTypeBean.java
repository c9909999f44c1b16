package com.briberix.stealthassistant.ui.pay.bean;

/**
 * A VIP offer row: its price, the price before a discount (0 for none), and whether it is chosen.
 */
public class PayTypeBean {

    private final float price;
    private final float originalPrice;
    private final boolean selected;

    public PayTypeBean(float price, float originalPrice, boolean selected) {
        this.price = price;
        this.originalPrice = originalPrice;
        this.selected = selected;
    }

    public float getPrice() {
        return price;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public boolean isSelected() {
        return selected;
    }
}
