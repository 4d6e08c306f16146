/*
 * Describes one charging station for the map and its list: position and distance, operator type,
 * fast and slow charger counts with the idle share of each, prices, opening hours, a note and a
 * photo. Every field but entityState is read-only. entityState is the client's map marker state,
 * set through its setter.
 */
package com.evtatra.demo4rent.obj.bean;

/**
 * 充电站实体
 */
public class StationBean extends BaseBean {
    private Integer id;
    private String name;
    private String address;
    private double lat;
    private double lng;
    private double distance;
    private int category;//0/1, 地图标记类型
    /**
     * An int code here, while PointBean keeps its type as a String.
     */
    private int type;//0自营 1其他
    private String region;//区域
    private int fastCount;//快充桩数
    /**
     * Idle count for fast chargers. Example: fastCount 4 with fastCountIdle 1 means one of four is
     * free. Nothing here keeps idle from exceeding the total.
     */
    private int fastCountIdle;//空闲快充桩数
    private int slowCount;//慢充桩数
    /**
     * Same pairing for slow chargers. No field relates these counts to total.
     */
    private int slowCountIdle;//空闲慢充桩数
    private int total;
    /**
     * The electricity price and service_price are separate fields, so a caller that wants a
     * combined rate must add them itself.
     */
    private double price;//电费
    private double service_price;//服务费
    private String startTime;
    private String endTime;
    private String note;
    private String photo;
    /**
     * The one field with a setter, so marker state can change without touching server data.
     */
    private int entityState;//地图标记状态, 客户端使用

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getDistance() {
        return distance;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public String getRegion() {
        return region;
    }

    public int getFastCount() {
        return fastCount;
    }

    public int getFastCountIdle() {
        return fastCountIdle;
    }

    public int getSlowCount() {
        return slowCount;
    }

    public int getSlowCountIdle() {
        return slowCountIdle;
    }

    public int getTotal() {
        return total;
    }

    public double getPrice() {
        return price;
    }

    public double getService_price() {
        return service_price;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNote() {
        return note;
    }

    public String getPhoto() {
        return photo;
    }

    public int getEntityState() {
        return entityState;
    }

    public void setEntityState(int entityState) {
        this.entityState = entityState;
    }
}
