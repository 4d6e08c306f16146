/*
 * Describes one rental point for the map and its list: where it is, how far away, its kind and
 * region, the car counts, its opening hours, a photo and tips. entityState alone is the client's
 * marker state and the one field with a setter.
 */
package com.evtatra.demo4rent.obj.bean;

/**
 * 租车网点实体
 *
 * name is public because callers read it directly; KJDB also reads this class by name.
 */
public class PointBean extends BaseBean {
    /**
     * Public and also behind getName, so code may read it either way, and any direct write is
     * visible through the getter.
     */
    public String name;
    private Integer id;
    private String address;
    private double lat;
    private double lng;
    private double distance;
    private int category;//0/1, 地图标记类型
    private String type;//网点类型
    private String region;//区域
    /**
     * Example: "3,2,1" reads as 3 economy, 2 business and 1 luxury cars, in that order.
     */
    private String levels;//经济型,商务型,豪华型车辆数, 逗号分隔
    /**
     * A separate count from levels. Nothing here keeps the two in agreement.
     */
    private int idle_count;//空闲车辆数
    private String startTime;
    private String endTime;
    private String photo;
    private String tips;//温馨提示
    /**
     * Kept next to the server fields and changed only through setEntityState.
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

    public String getType() {
        return type;
    }

    public String getRegion() {
        return region;
    }

    public String getLevels() {
        return levels;
    }

    public int getIdle_count() {
        return idle_count;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTips() {
        return tips;
    }

    public int getEntityState() {
        return entityState;
    }

    public void setEntityState(int entityState) {
        this.entityState = entityState;
    }
}
