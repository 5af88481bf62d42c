/*
 * Holds a saved location with the same eleven fields and accessors as Location2Model, each
 * starting as an empty string, so a getter returns "" until its setter runs. The difference is
 * that this class implements Serializable, so Java serialization can write its instances. Every
 * field is a String, so nothing else needs to be serializable.
 */
package com.welbenor.clientapplication.models;

import java.io.Serializable;

public class LocationModel implements Serializable {
    /**
     * Fields are package-private, so same-package code can read and write them without the
     * accessors.
     */
    String ID = "";
    String Name = "";
    String Area_ID = "";
    String Area_Name_Ar = "";
    String Area_Name_En = "";
    String Street_Name = "";
    String Building_Number = "";
    String Landmark = "";
    /**
     * Latitude and longitude are text, so the empty default makes Double.parseDouble throw
     * NumberFormatException, and callers must check before converting.
     */
    String Latitude = "";
    String Longitude = "";
    String Related_Client_ID = "";

    public LocationModel() {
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

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getRelated_Client_ID() {
        return Related_Client_ID;
    }


    /**
     * Setters store the argument unchecked, so null overwrites the empty-string default.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setArea_ID(String area_ID) {
        this.Area_ID = area_ID;
    }

    public void setArea_Name_Ar(String area_Name_Ar) {
        this.Area_Name_Ar = area_Name_Ar;
    }

    public void setArea_Name_En(String area_Name_En) {
        this.Area_Name_En = area_Name_En;
    }

    public void setStreet_Name(String street_Name) {
        this.Street_Name = street_Name;
    }

    public void setBuilding_Number(String building_Number) {
        this.Building_Number = building_Number;
    }

    public void setLandmark(String landmark) {
        this.Landmark = landmark;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public void setRelated_Client_ID(String related_Client_ID) {
        this.Related_Client_ID = related_Client_ID;
    }

}
