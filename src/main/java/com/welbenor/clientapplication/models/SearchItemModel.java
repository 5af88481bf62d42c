/*
 * Carries one item from a search result as a serializable record of twelve String fields, each
 * read and written through its own getter and setter. Nothing is parsed or checked, so the weight,
 * the prices and the related store and category IDs stay text exactly as they were set.
 */
package com.welbenor.clientapplication.models;

import java.io.Serializable;

/**
 * Implementing Serializable lets the whole object go through Java serialization, which works
 * because every field is a String.
 */
public class SearchItemModel implements Serializable {
    /**
     * No field has an initializer, so each getter returns null until its setter has run. A caller
     * that computes with Selling_Price, Cost_Price or Weight must parse the text and handle null
     * first.
     */
    private String ID,
            Name_Ar,
            Name_En,
            Description_Ar,
            Description_En,
            Weight,
            Selling_Price,
            Cost_Price,
            Image,
            Related_Store_ID,
            Related_MainCategory_ID,
            Related_SubCategory_ID;

    public String getID() {
        return ID;
    }

    /**
     * The this qualifier is needed only here, because this parameter has the same name as the
     * field; the other setters take lowercase parameter names.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName_Ar() {
        return Name_Ar;
    }

    public void setName_Ar(String name_Ar) {
        Name_Ar = name_Ar;
    }

    public String getName_En() {
        return Name_En;
    }

    public void setName_En(String name_En) {
        Name_En = name_En;
    }

    public String getDescription_Ar() {
        return Description_Ar;
    }

    public void setDescription_Ar(String description_Ar) {
        Description_Ar = description_Ar;
    }

    public String getDescription_En() {
        return Description_En;
    }

    public void setDescription_En(String description_En) {
        Description_En = description_En;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getSelling_Price() {
        return Selling_Price;
    }

    public void setSelling_Price(String selling_Price) {
        Selling_Price = selling_Price;
    }

    public String getCost_Price() {
        return Cost_Price;
    }

    public void setCost_Price(String cost_Price) {
        Cost_Price = cost_Price;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getRelated_Store_ID() {
        return Related_Store_ID;
    }

    public void setRelated_Store_ID(String related_Store_ID) {
        Related_Store_ID = related_Store_ID;
    }

    public String getRelated_MainCategory_ID() {
        return Related_MainCategory_ID;
    }

    public void setRelated_MainCategory_ID(String related_MainCategory_ID) {
        Related_MainCategory_ID = related_MainCategory_ID;
    }

    public String getRelated_SubCategory_ID() {
        return Related_SubCategory_ID;
    }

    public void setRelated_SubCategory_ID(String related_SubCategory_ID) {
        Related_SubCategory_ID = related_SubCategory_ID;
    }
}
