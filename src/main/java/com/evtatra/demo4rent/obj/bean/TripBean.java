/*
 * One trip offered for invoicing, with its id, times, plan, and charged and original prices. Every
 * field is read-only.
 */
package com.evtatra.demo4rent.obj.bean;

/**
 * 行程实体(开发票用)
 */
public class TripBean {
    /**
     * A String id, unlike the numeric ids of the other beans.
     */
    private String id;
    private String startTime;
    private String endTime;
    private String meal;//套餐
    private double cost;
    /**
     * Read beside cost. Example: primeCost 50 with cost 40 shows a reduction of 10.
     */
    private double primeCost;//原价

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMeal() {
        return meal;
    }

    public double getCost() {
        return cost;
    }

    public double getPrimeCost() {
        return primeCost;
    }
}
