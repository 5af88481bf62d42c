/*
 * Describes one item that has both a selling price and a points price, along with bilingual names
 * and descriptions, weight, an image and a store id. All ten fields are private Strings that start
 * null and pass unchanged through their setter and getter pairs. Because it is Serializable and
 * holds only String fields, Java serialization can write it as it is.
 */
package com.welbenor.clientapplication.models;

import java.io.Serializable;

public class GiftAndPointModel implements Serializable {
    private String ID;
    private String Name_Ar;
    private String Name_En;
    private String Description_Ar;
    private String Description_En;
    private String Weight;
    private String Selling_Price;
    /**
     * Kept as text like the selling price, so a caller comparing it with a points balance must
     * parse it first and handle null.
     */
    private String Points_Price;
    private String Image;
    private String Related_Store_ID;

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

    public String getPoints_Price() {
        return Points_Price;
    }

    public void setPoints_Price(String Points_Price) {
        this.Points_Price = Points_Price;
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
