/*
 * One transaction record: a title, an amount and a time. The time is kept as text, and every field
 * is read-only.
 */
package com.evtatra.demo4rent.obj.bean;

/**
 * 交易记录实体
 */
public class TradeBean {
    private String title;
    private double cost;
    private String time;

    public String getTitle() {
        return title;
    }

    public double getCost() {
        return cost;
    }

    public String getTime() {
        return time;
    }
}
