/*
 * Holds one service area as a serializable record of four String fields: its ID, its Arabic and
 * English names and the ID of its related store, with plain getters and setters.
 */
package com.welbenor.clientapplication.models;

import java.io.Serializable;

public class ServiceAreaModel implements Serializable {
    /**
     * Each field stays null until its setter runs.
     */
    private String ID,
            Name_Ar,
            Name_En,
            Related_Store_ID;

    public String getID() {
        return ID;
    }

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

    public String getRelated_Store_ID() {
        return Related_Store_ID;
    }

    public void setRelated_Store_ID(String related_Store_ID) {
        Related_Store_ID = related_Store_ID;
    }
}
