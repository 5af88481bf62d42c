/*
 * Holds one saved location: a name, an area id with Arabic and English area names, street,
 * building number, landmark, latitude, longitude and a related client id. Every field starts as an
 * empty string, so getters return "" until set. Its fields and accessors match LocationModel in
 * this package one for one. This class does not implement Serializable, though, so it cannot be
 * passed where a Serializable object is required.
 */
package com.welbenor.clientapplication.models;

public class Location2Model {
    /**
     * Fields are package-private, so same-package code can change them without going through the
     * setters.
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
     * Coordinates are strings, and parsing the empty default with Double.parseDouble throws
     * NumberFormatException, so callers must check for "" before converting.
     */
    String Latitude = "";
    String Longitude = "";
    String Related_Client_ID = "";

    public Location2Model() {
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
     * Setters accept null without a check, which replaces the empty-string default and makes the
     * getter return null.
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
