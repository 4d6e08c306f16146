/*
 * Carries one rental order from pickup to return: the car, the booked and actual times and points,
 * the charges, live charge level and position, and the Bluetooth name and password used at the
 * car. Only state can be changed through the class. Every other field is read-only here. Equality
 * and hashing use the id alone, so two copies of the same order compare equal whatever their other
 * fields hold.
 */
package com.evtatra.demo4rent.obj.bean;

/**
 * 订单实体
 *
 * Field names are the JSON keys (real_pay_cost, coupon_cost and blueBoothAddr included).
 */
public class OrderBean extends BaseBean {
    /**
     * Boxed, so an order may have no id. equals and hashCode then treat every such bean as the
     * same order, hashing to 0.
     */
    private Integer id;
    /**
     * The codes jump from 2 to 10, so code that handles state should not assume a contiguous
     * range.
     */
    private int state;//0待取车 1用车中 2已还车 10已取消 11已超时
    private int isPay;//0未支付 1已支付 2无需支付
    private int rentType;//1普通租车
    private int modelId;//车型ID
    private String model;//车型
    private String licPlate;//车牌
    private String pic;
    private String meal;//套餐
    private String reletMealName;//续租套餐
    private double mils;//行驶里程
    private String usedTime;//用车时长
    private double cost;
    private double chgCost;//充电费用
    private double real_pay_cost;//实付金额
    private double coupon_cost;//优惠券抵扣
    private double unpayCost;//未付金额
    private String costDesc;
    private String getDesc;//取车说明
    private String retDesc;//还车说明
    private String preStartTime;//预约取车时间
    private String preEndTime;//预约还车时间
    private String preTakePoint;//预约取车网点
    private String realStartTime;//实际取车时间
    private String realEndTime;//实际还车时间
    private String realTakePoint;//实际取车网点
    private String realRetPoint;//实际还车网点
    /**
     * Boxed and nullable. A caller that unboxes getSoc() into a float throws NullPointerException
     * when no charge level is present.
     */
    private Float soc;//电量, 可为null
    private double enMils;//续航里程
    private double lat;
    private double lng;
    private String blueBoothAddr;//蓝牙设备名
    /**
     * Kept as text, so a password such as 0123 keeps its leading zero.
     */
    private String orderPassword;//订单密码(数字)
    private int enableOnAccount;//1可挂账
    /**
     * Read together with enableOnAccount. Nothing here checks that the amount is zero when the
     * flag is not 1.
     */
    private double idleOnAccountCost;//可挂账金额

    public Integer getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    /**
     * The only setter, so the state can be changed locally without touching any other field.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getRentType() {
        return rentType;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModel() {
        return model;
    }

    public String getLicPlate() {
        return licPlate;
    }

    public String getPic() {
        return pic;
    }

    public String getMeal() {
        return meal;
    }

    public String getReletMealName() {
        return reletMealName;
    }

    public double getMils() {
        return mils;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public double getCost() {
        return cost;
    }

    public double getChgCost() {
        return chgCost;
    }

    public double getReal_pay_cost() {
        return real_pay_cost;
    }

    public double getCoupon_cost() {
        return coupon_cost;
    }

    public double getUnpayCost() {
        return unpayCost;
    }

    public String getCostDesc() {
        return costDesc;
    }

    public String getGetDesc() {
        return getDesc;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public String getPreStartTime() {
        return preStartTime;
    }

    public String getPreEndTime() {
        return preEndTime;
    }

    public String getPreTakePoint() {
        return preTakePoint;
    }

    public String getRealStartTime() {
        return realStartTime;
    }

    public String getRealEndTime() {
        return realEndTime;
    }

    public String getRealTakePoint() {
        return realTakePoint;
    }

    public String getRealRetPoint() {
        return realRetPoint;
    }

    public Float getSoc() {
        return soc;
    }

    public double getEnMils() {
        return enMils;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getBlueBoothAddr() {
        return blueBoothAddr;
    }

    public String getOrderPassword() {
        return orderPassword;
    }

    public int getEnableOnAccount() {
        return enableOnAccount;
    }

    public double getIdleOnAccountCost() {
        return idleOnAccountCost;
    }

    /**
     * Only id decides equality (OrderF merges pages with contains/indexOf); two beans with null id
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass instead of instanceof, so an instance of a subclass never equals a plain
        // OrderBean.
        if (o == null || getClass() != o.getClass()) return false;

        OrderBean that = (OrderBean) o;

        // Worked through: ids 5 and 5 give true, and 5 and 6 give false. Null and null give true,
        // because that.id != null is false. Null and 5 give false.
        return !(id != null ? !id.equals(that.id) : that.id != null);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal Integer hashes, and every null-id bean hashes
        // to 0.
        return id != null ? id.hashCode() : 0;
    }
}
