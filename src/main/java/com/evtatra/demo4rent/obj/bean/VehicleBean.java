/*
 * Describes one rentable car: model and brand, plate, picture and class, charge level, range,
 * rental type, and the point where it stands. Every field is read-only, and the class does not
 * extend BaseBean.
 */
package com.evtatra.demo4rent.obj.bean;

/**
 * 车辆实体
 */
public class VehicleBean {
    private int id;
    private int modelId;//车型ID
    private String model;//车型
    private String brand;//品牌
    private String licPlate;//车牌
    private String pic;
    private String level;//车辆级别
    /**
     * A primitive int here, while OrderBean holds the charge level as a nullable Float.
     */
    private int soc;//电量
    /**
     * Boxed and nullable. Unboxing getMileage() into a double throws NullPointerException when the
     * range is missing.
     */
    private Double mileage;//续航里程, 可为null
    private int rentType;
    private int pointId;
    private String pointName;

    public int getId() {
        return id;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getLicPlate() {
        return licPlate;
    }

    public String getPic() {
        return pic;
    }

    public String getLevel() {
        return level;
    }

    public int getSoc() {
        return soc;
    }

    public Double getMileage() {
        return mileage;
    }

    public int getRentType() {
        return rentType;
    }

    public int getPointId() {
        return pointId;
    }

    public String getPointName() {
        return pointName;
    }
}
