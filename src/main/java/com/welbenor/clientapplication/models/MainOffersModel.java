/*
 * Describes one offered item: bilingual names and descriptions, weight, an original selling price,
 * a new selling price, a discount value, an image and a store id. All eleven fields are
 * package-private Strings that start null. The class does no calculation, so the new price and the
 * discount arrive already set and are never checked against each other. It implements Serializable
 * and holds only String fields.
 */
package com.welbenor.clientapplication.models;

import java.io.Serializable;

public class MainOffersModel implements Serializable {
    /**
     * Package-private, so same-package classes can bypass the accessors.
     */
    String ID;
    String Name_Ar;
    String Name_En;
    String Description_Ar;
    String Description_En;
    String Weight;
    /**
     * Both prices and the discount are strings, so a caller that shows or computes with them must
     * parse each one and handle null.
     */
    String Selling_Price;
    String New_Selling_Price;
    String Discount_Value;
    String Image;
    String Related_Store_ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName_Ar() {
        return Name_Ar;
    }

    public void setName_Ar(String Name_Ar) {
        this.Name_Ar = Name_Ar;
    }

    public String getName_En() {
        return Name_En;
    }

    public void setName_En(String Name_En) {
        this.Name_En = Name_En;
    }

    public String getDescription_Ar() {
        return Description_Ar;
    }

    public void setDescription_Ar(String Description_Ar) {
        this.Description_Ar = Description_Ar;
    }

    public String getDescription_En() {
        return Description_En;
    }

    public void setDescription_En(String Description_En) {
        this.Description_En = Description_En;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String Weight) {
        this.Weight = Weight;
    }

    public String getSelling_Price() {
        return Selling_Price;
    }

    public void setSelling_Price(String Selling_Price) {
        this.Selling_Price = Selling_Price;
    }

    public String getNew_Selling_Price() {
        return New_Selling_Price;
    }

    public void setNew_Selling_Price(String New_Selling_Price) {
        this.New_Selling_Price = New_Selling_Price;
    }

    public String getDiscount_Value() {
        return Discount_Value;
    }

    public void setDiscount_Value(String Discount_Value) {
        this.Discount_Value = Discount_Value;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getRelated_Store_ID() {
        return Related_Store_ID;
    }

    public void setRelated_Store_ID(String Related_Store_ID) {
        this.Related_Store_ID = Related_Store_ID;
    }
}
