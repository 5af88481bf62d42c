/*
 * Holds one order's summary as fifteen strings. These are ids, a log date, a total price, a status
 * id with Arabic and English status text, a color value with its names, client name and phone,
 * driver names and a delivery point name. Every field starts null and is stored and returned
 * unchanged. The date, price and color are never parsed here. The class is Serializable and holds
 * only String fields.
 */
package com.welbenor.clientapplication.models;

import java.io.Serializable;

public class OrderModel implements Serializable {
    String ID;
    String Client_ID;
    /**
     * The date is kept as a raw string, so any formatting needs parsing by the caller, and sorting
     * these strings directly compares text rather than time.
     */
    String Log_Date;
    /**
     * The total is a string set from outside; this class does not sum OrderItemModel subtotals.
     */
    String Total_Price;
    String Status_ID;
    String Status_Ar;
    String Status_En;
    /**
     * Held as text rather than a parsed color, so turning it into a color is up to the caller,
     * which must also handle null.
     */
    String Color_Value;
    String Color_Name_Ar;
    String Color_Name_En;
    String Client_Name;
    String Client_Phone;
    String Driver_Name_Ar;
    String Driver_Name_En;
    String DeliveryPoint_Name;

    public OrderModel() {
    }

    public String getID() {
        return ID;
    }

    public String getClient_ID() {
        return Client_ID;
    }

    public String getLog_Date() {
        return Log_Date;
    }

    public String getTotal_Price() {
        return Total_Price;
    }

    public String getStatus_ID() {
        return Status_ID;
    }

    public String getStatus_Ar() {
        return Status_Ar;
    }

    public String getStatus_En() {
        return Status_En;
    }

    public String getColor_Value() {
        return Color_Value;
    }

    public String getColor_Name_Ar() {
        return Color_Name_Ar;
    }

    public String getColor_Name_En() {
        return Color_Name_En;
    }

    public String getClient_Name() {
        return Client_Name;
    }

    public String getClient_Phone() {
        return Client_Phone;
    }

    public String getDriver_Name_Ar() {
        return Driver_Name_Ar;
    }

    public String getDriver_Name_En() {
        return Driver_Name_En;
    }

    public String getDeliveryPoint_Name() {
        return DeliveryPoint_Name;
    }

    /**
     * Setters store their argument without any check, so null or malformed text passes straight
     * through to the getters.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public void setClient_ID(String Client_ID) {
        this.Client_ID = Client_ID;
    }

    public void setLog_Date(String Log_Date) {
        this.Log_Date = Log_Date;
    }

    public void setTotal_Price(String Total_Price) {
        this.Total_Price = Total_Price;
    }

    public void setStatus_ID(String Status_ID) {
        this.Status_ID = Status_ID;
    }

    public void setStatus_Ar(String Status_Ar) {
        this.Status_Ar = Status_Ar;
    }

    public void setStatus_En(String Status_En) {
        this.Status_En = Status_En;
    }

    public void setColor_Value(String Color_Value) {
        this.Color_Value = Color_Value;
    }

    public void setColor_Name_Ar(String Color_Name_Ar) {
        this.Color_Name_Ar = Color_Name_Ar;
    }

    public void setColor_Name_En(String Color_Name_En) {
        this.Color_Name_En = Color_Name_En;
    }

    public void setClient_Name(String Client_Name) {
        this.Client_Name = Client_Name;
    }

    public void setClient_Phone(String Client_Phone) {
        this.Client_Phone = Client_Phone;
    }

    public void setDriver_Name_Ar(String Driver_Name_Ar) {
        this.Driver_Name_Ar = Driver_Name_Ar;
    }

    public void setDriver_Name_En(String Driver_Name_En) {
        this.Driver_Name_En = Driver_Name_En;
    }

    public void setDeliveryPoint_Name(String DeliveryPoint_Name) {
        this.DeliveryPoint_Name = DeliveryPoint_Name;
    }
}
