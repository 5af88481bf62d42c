/*
 * Describes one delivery time slot as a serializable record of six String fields with plain
 * getters and setters; the start, end and frame are kept as text and never parsed.
 */
package com.welbenor.clientapplication.models;

import java.io.Serializable;

public class UserDeliveryPeriodsModel implements Serializable {

    /**
     * The fields are package-private and start as empty strings, so a fresh object returns ""
     * rather than null; a setter given null still stores null.
     */
    String  ID = "",
            TimeSlot_Name_Ar = "",
            TimeSlot_Name_En = "",
            TimeSlot_Start = "",
            TimeSlot_End = "",
            TimeSlot_Frame = "";

    /**
     * This explicit no-argument constructor leaves every field at its empty default.
     */
    public UserDeliveryPeriodsModel() {
    }

    public String getID() {
        return ID;
    }

    public String getTimeSlot_Name_Ar() {
        return TimeSlot_Name_Ar;
    }

    public String getTimeSlot_Name_En() {
        return TimeSlot_Name_En;
    }

    public String getTimeSlot_Start() {
        return TimeSlot_Start;
    }

    public String getTimeSlot_End() {
        return TimeSlot_End;
    }

    public String getTimeSlot_Frame() {
        return TimeSlot_Frame;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setTimeSlot_Name_Ar(String timeSlot_Name_Ar) {
        TimeSlot_Name_Ar = timeSlot_Name_Ar;
    }

    public void setTimeSlot_Name_En(String timeSlot_Name_En) {
        TimeSlot_Name_En = timeSlot_Name_En;
    }

    public void setTimeSlot_Start(String timeSlot_Start) {
        TimeSlot_Start = timeSlot_Start;
    }

    public void setTimeSlot_End(String timeSlot_End) {
        TimeSlot_End = timeSlot_End;
    }

    public void setTimeSlot_Frame(String timeSlot_Frame) {
        TimeSlot_Frame = timeSlot_Frame;
    }
}
