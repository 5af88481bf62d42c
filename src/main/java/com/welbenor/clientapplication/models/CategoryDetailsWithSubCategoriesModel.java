/*
 * Groups one subcategory's id and Arabic and English names with a list of item records and one
 * record for its parent main category. The two static nested classes hold that parent data and
 * each item's details. All three types implement Serializable, so the whole tree can be written
 * through Java serialization together. No method computes anything: values come in through setters
 * and go out unchanged through getters, and every field starts null except the item's row type.
 */
package com.welbenor.clientapplication.models;

import java.io.Serializable;
import java.util.List;

public class CategoryDetailsWithSubCategoriesModel implements Serializable {
    /**
     * These fields start null, so the getters return null until a setter has run, and callers must
     * check before using a name or id.
     */
    private String SubCategory_ID;
    private String SubCategory_NameAr;
    private String SubCategory_NameEn;
    /**
     * Serializing this object also serializes the list, so the List instance handed to setItemBean
     * must itself be serializable at runtime, or writing throws NotSerializableException.
     */
    private List<ItemBean> itemBeans;
    private MainBean mainBean;

    public String getSubCategory_ID() {
        return SubCategory_ID;
    }

    public void setSubCategory_ID(String SubCategory_ID) {
        this.SubCategory_ID = SubCategory_ID;
    }

    public String getSubCategory_NameAr() {
        return SubCategory_NameAr;
    }

    public void setSubCategory_NameAr(String SubCategory_NameAr) {
        this.SubCategory_NameAr = SubCategory_NameAr;
    }

    public String getSubCategory_NameEn() {
        return SubCategory_NameEn;
    }

    public void setSubCategory_NameEn(String SubCategory_NameEn) {
        this.SubCategory_NameEn = SubCategory_NameEn;
    }

    public void setMainBean(MainBean mainBean) {
        this.mainBean = mainBean;
    }

    public MainBean getMainBean() {
        return mainBean;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getItemBean; the accessor pair is named ItemBean in the singular even though it holds a
     * list.
     */
    public void setItemBean(List<ItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }

    public List<ItemBean> getItemBean() {
        return itemBeans;
    }

    /**
     * Static nested, so it keeps no reference to an enclosing instance and can be created and
     * serialized on its own.
     */
    public static class MainBean implements Serializable {
        private String MainCategory_ID;
        private String MainCategory_NameAr;
        private String MainCategory_NameEn;

        public String getMainCategory_ID() {
            return MainCategory_ID;
        }

        public void setMainCategory_ID(String MainCategory_ID) {
            this.MainCategory_ID = MainCategory_ID;
        }

        public String getMainCategory_NameAr() {
            return MainCategory_NameAr;
        }

        public void setMainCategory_NameAr(String MainCategory_NameAr) {
            this.MainCategory_NameAr = MainCategory_NameAr;
        }

        public String getMainCategory_NameEn() {
            return MainCategory_NameEn;
        }

        public void setMainCategory_NameEn(String MainCategory_NameEn) {
            this.MainCategory_NameEn = MainCategory_NameEn;
        }
    }

    /**
     * One item record; its prices and weight are strings, so callers must parse them before any
     * arithmetic and must handle null or non-numeric text.
     */
    public static class ItemBean implements Serializable {
        private String ID;
        private String Name_Ar;
        private String Name_En;
        private String Description_Ar;
        private String Description_En;
        private String Weight;
        private String Cost_Price;
        private String Selling_Price;
        private String Image;
        private String Related_Store_ID;
        private String Related_MainCategory_ID;
        private String Related_SubCategory_ID;
        /**
         * This is the only field here with a default, so getRowType returns "" rather than null
         * when setRowType was never called, and callers can compare it without a null check.
         */
        private String row_type = "";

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

        public String getCost_Price() {
            return Cost_Price;
        }

        public void setCost_Price(String Cost_Price) {
            this.Cost_Price = Cost_Price;
        }

        public String getSelling_Price() {
            return Selling_Price;
        }

        public void setSelling_Price(String Selling_Price) {
            this.Selling_Price = Selling_Price;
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
         * The accessor spelling RowType differs from the field row_type, so bean-style lookup sees
         * the property rowType.
         */
        public String getRowType() {
            return row_type;
        }

        public void setRowType(String row_type) {
            this.row_type = row_type;
        }
    }
}
