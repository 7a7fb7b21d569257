package com.cs.biodyapp.billing;

/** A purchase of one product (SKU) of an item type, as the store reports it. */
public class Purchase {
    private final String itemType;
    private final String sku;

    public Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() { return itemType; }

    public String getSku() { return sku; }

    /** True when the purchase names a product. */
    public boolean verify() { return sku != null; }

    @Override
    public String toString() { return "Purchase(" + itemType + "): " + sku; }
}
