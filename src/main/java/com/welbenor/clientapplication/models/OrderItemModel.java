/*
 * Holds one order line for display: the item name in Arabic and English, the quantity and the
 * subtotal, all as strings. Each field starts empty, so a getter returns null only if a setter
 * stored null. The class is not Serializable.
 */
package com.welbenor.clientapplication.models;

public class OrderItemModel {
    String Item_Name_Ar = "";
    String Item_Name_En = "";
    String Item_Quantity = "";
    /**
     * The subtotal arrives as text; this class never derives it from the quantity or any price.
     */
    String Item_SubTotal = "";

    public OrderItemModel() {
    }

    public String getItem_Name_Ar() {
        return Item_Name_Ar;
    }

    public String getItem_Name_En() {
        return Item_Name_En;
    }

    public String getItem_Quantity() {
        return Item_Quantity;
    }

    public String getItem_SubTotal() {
        return Item_SubTotal;
    }

    public void setItem_Name_Ar(String item_Name_Ar) {
        this.Item_Name_Ar = item_Name_Ar;
    }

    public void setItem_Name_En(String item_Name_En) {
        this.Item_Name_En = item_Name_En;
    }

    public void setItem_Quantity(String item_Quantity) {
        this.Item_Quantity = item_Quantity;
    }

    public void setItem_SubTotal(String item_SubTotal) {
        this.Item_SubTotal = item_SubTotal;
    }


}
