/*
 * Describes one client delivery address as a serializable record of twelve String fields, with a
 * getter and a setter for each. It keeps the area both as an ID and as Arabic and English names,
 * and it stores the coordinates and the Deleted flag as text, so nothing here checks that the
 * values agree or can be parsed.
 */
package com.welbenor.clientapplication.models;

import java.io.Serializable;

public class UserDeliveryPointsModel implements Serializable {

    /**
     * Every field starts as an empty string and is package-private, so code in the same package
     * can read or write it without going through the accessors.
     */
    String  ID = "",
            Name = "",
            Area_ID = "",
            Area_Name_Ar = "",
            Area_Name_En = "",
            Street_Name = "",
            Building_Number = "",
            Landmark = "",
            Latitude = "",
            Longitude = "",
            Related_Client_ID = "",
            Deleted = "";

    public UserDeliveryPointsModel() {
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getArea_ID() {
        return Area_ID;
    }

    public String getArea_Name_Ar() {
        return Area_Name_Ar;
    }

    public String getArea_Name_En() {
        return Area_Name_En;
    }

    public String getStreet_Name() {
        return Street_Name;
    }

    public String getBuilding_Number() {
        return Building_Number;
    }

    public String getLandmark() {
        return Landmark;
    }

    /**
     * Latitude and longitude come back as the stored text; a map or distance calculation must
     * convert them and handle the empty default.
     */
    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getRelated_Client_ID() {
        return Related_Client_ID;
    }

    public String getDeleted() {
        return Deleted;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setArea_ID(String area_ID) {
        Area_ID = area_ID;
    }

    public void setArea_Name_Ar(String area_Name_Ar) {
        Area_Name_Ar = area_Name_Ar;
    }

    public void setArea_Name_En(String area_Name_En) {
        Area_Name_En = area_Name_En;
    }

    public void setStreet_Name(String street_Name) {
        Street_Name = street_Name;
    }

    public void setBuilding_Number(String building_Number) {
        Building_Number = building_Number;
    }

    public void setLandmark(String landmark) {
        Landmark = landmark;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setRelated_Client_ID(String related_Client_ID) {
        Related_Client_ID = related_Client_ID;
    }

    /**
     * The value is stored as given; this class gives it no meaning.
     */
    public void setDeleted(String deleted) {
        Deleted = deleted;
    }
}
