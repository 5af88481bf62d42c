/*
 * Holds one cart line as eleven text fields, every one starting as an empty string, so a getter
 * returns "" rather than null until its setter runs. Values that look numeric, such as quantity,
 * prices, weight and discount, are kept as strings, and any arithmetic on them is left to callers,
 * who must parse them first. Unlike several of the other models in this package, this class is not
 * Serializable.
 */
package com.welbenor.clientapplication.models;

public class CartItemModel {
    /**
     * Fields are package-private, so classes in this package can read or write them directly and
     * bypass the accessors.
     */
    String cartId = "";
    String id = "";
    String itemNameEn = "";
    String itemNameAr = "";
    String itemQTY = "";
    String itemPrice = "";
    String itemNewPrice = "";
    String itemWeight = "";
    String itemDiscount = "";
    String itemImage = "";
    String itemType = "";

    public CartItemModel() {
    }

    /**
     * The accessors spell ID in capitals while the fields are cartId and id, so bean-style
     * property lookup sees cartID and ID rather than the field names.
     */
    public String getCartID() {
        return cartId;
    }

    public String getID() {
        return id;
    }

    public String getItemNameEn() {
        return itemNameEn;
    }

    public String getItemNameAr() {
        return itemNameAr;
    }

    public String getItemQTY() {
        return itemQTY;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getItemNewPrice() {
        return itemNewPrice;
    }

    public String getItemWeight() {
        return itemWeight;
    }

    public String getItemDiscount() {
        return itemDiscount;
    }

    public String getItemImage() {
        return itemImage;
    }

    public String getItemType() {
        return itemType;
    }

    /**
     * Each setter stores its argument as given with no check, so passing null replaces the
     * empty-string default and the matching getter then returns null.
     */
    public void setCartID(String cartId) {
        this.cartId = cartId;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setItemNameEn(String itemNameEn) {
        this.itemNameEn = itemNameEn;
    }

    public void setItemNameAr(String itemNameAr) {
        this.itemNameAr = itemNameAr;
    }

    public void setItemQTY(String itemQTY) {
        this.itemQTY = itemQTY;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemNewPrice(String itemNewPrice) {
        this.itemNewPrice = itemNewPrice;
    }

    public void setItemWeight(String itemWeight) {
        this.itemWeight = itemWeight;
    }

    public void setItemDiscount(String itemDiscount) {
        this.itemDiscount = itemDiscount;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
