/*
 * Carries one entry with bilingual names and descriptions, weight, selling and cost prices, an
 * image, a Backgroud value, the ids of its store, main category and subcategory, and a
 * has-subcategory value. Its fields are those of CategoryDetailsWithoutSubCategoriesModel plus
 * Backgroud, with the same null defaults and plain getter and setter pairs. It is Serializable and
 * holds only Strings, so Java serialization can write it directly.
 */
package com.welbenor.clientapplication.models;

import java.io.Serializable;

public class MainTagsModel implements Serializable {
    /**
     * Package-private, unlike the private fields below, and held as a String, so the caller
     * decides which text means true.
     */
    String Has_SubCategory;
    private String ID;
    private String Name_Ar;
    private String Name_En;
    private String Description_Ar;
    private String Description_En;
    private String Weight;
    /**
     * Prices are strings, so callers must parse them before any arithmetic and handle null or
     * malformed text.
     */
    private String Selling_Price;
    private String Cost_Price;
    private String Image;
    /**
     * Both the field and its accessors use the spelling Backgroud, so anything that maps
     * properties by name must use that exact spelling.
     */
    private String Backgroud;
    private String Related_Store_ID;
    private String Related_MainCategory_ID;
    private String Related_SubCategory_ID;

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

    public String getCost_Price() {
        return Cost_Price;
    }

    public void setCost_Price(String Cost_Price) {
        this.Cost_Price = Cost_Price;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getBackgroud() {
        return Backgroud;
    }

    public void setBackgroud(String Backgroud) {
        this.Backgroud = Backgroud;
    }

    public String getRelated_Store_ID() {
        return Related_Store_ID;
    }

    public void setRelated_Store_ID(String Related_Store_ID) {
        this.Related_Store_ID = Related_Store_ID;
    }

    public String getRelated_MainCategory_ID() {
        return Related_MainCategory_ID;
    }

    public void setRelated_MainCategory_ID(String Related_MainCategory_ID) {
        this.Related_MainCategory_ID = Related_MainCategory_ID;
    }

    public String getRelated_SubCategory_ID() {
        return Related_SubCategory_ID;
    }

    public void setRelated_SubCategory_ID(String Related_SubCategory_ID) {
        this.Related_SubCategory_ID = Related_SubCategory_ID;
    }

    /**
     * Returns null until setHas_SubCategory is called, because this field has no default.
     */
    public String getHas_SubCategory() {
        return Has_SubCategory;
    }

    public void setHas_SubCategory(String Has_SubCategory) {
        this.Has_SubCategory = Has_SubCategory;
    }
}
