/*
 * Holds the amount the user may still invoice and the invoice title, contact, area and mailing
 * address. Nothing in the class writes these fields.
 */
package com.evtatra.demo4rent.obj.bean;

/**
 * 可开发票信息
 */
public class InVoiceBean extends BaseBean {
    /**
     * A plain double, so an absent amount reads as 0.0 rather than null.
     */
    private double idleCost;//可开发票金额
    private String title;//发票抬头
    private String phone;
    private String area;
    private String receiver;
    private String address;

    public double getIdleCost() {
        return idleCost;
    }

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getAddress() {
        return address;
    }
}
