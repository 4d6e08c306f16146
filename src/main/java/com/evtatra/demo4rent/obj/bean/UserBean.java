/*
 * The signed-in user's profile and account: identity, certification state and role, document
 * photos, balance and frozen amounts, the required deposit, and whether a payment password exists.
 * The client can change the balance, the frozen amount and the payment-password flag through
 * setters. Every other field is read-only.
 */
package com.evtatra.demo4rent.obj.bean;

/**
 * 用户实体
 *
 * Field names are the JSON keys of data.user (classfy and superPwSetted keep their odd spelling).
 */
public class UserBean extends BaseBean {
    /**
     * A primitive int, unlike OrderBean's Integer id, so a missing id reads as 0.
     */
    private int id;//用户ID
    /**
     * The phone number, kept as text, so any leading digits and a plus sign survive.
     */
    private String username;//手机号
    private String realName;//真实姓名
    private String email;
    private String idcard;//身份证号
    private String birthday;
    /**
     * Only 0 is given a meaning here. Do not infer the meaning of other values from this code.
     */
    private int sex;//性别, 0男
    /**
     * Seven codes, 0 to 6. A caller checking whether an account may rent must compare against the
     * specific code it needs.
     */
    private int state;//0未认证 1正常 2欠费 3审核中 4审核失败 5无效 6重置密码待审核
    private int role;//1教师 2学生 3公务员 4社会人士 5员工
    private String classfy;//用户类别
    private String photo;//头像
    private String idPic;//身份证照片
    private String handidPic;//手持身份证照片
    private String driverLicensePic;//驾驶证照片
    private String otherPic;//其他证件照片
    /**
     * Has a setter, so a local update to the balance shows at once without fetching the user
     * again.
     */
    private double myCost;//账户余额
    /**
     * Changed through setCostOfLock, separately from myCost. Nothing here keeps the two
     * consistent.
     */
    private double costOfLock;//冻结金额
    private double lockOfRent;
    private double lockOfBreak;
    private double depositOfNeed;//所需押金
    private String depositTips;//押金说明
    /**
     * Only 0 is defined. setSuperPwSetted lets the client change the flag after the user sets a
     * payment password.
     */
    private int superPwSetted;//0未设置支付密码

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public int getRole() {
        return role;
    }

    public String getClassfy() {
        return classfy;
    }

    public String getPhoto() {
        return photo;
    }

    public String getIdPic() {
        return idPic;
    }

    public String getHandidPic() {
        return handidPic;
    }

    public String getDriverLicensePic() {
        return driverLicensePic;
    }

    public String getOtherPic() {
        return otherPic;
    }

    public double getMyCost() {
        return myCost;
    }

    public void setMyCost(double myCost) {
        this.myCost = myCost;
    }

    public double getCostOfLock() {
        return costOfLock;
    }

    public void setCostOfLock(double costOfLock) {
        this.costOfLock = costOfLock;
    }

    public double getLockOfRent() {
        return lockOfRent;
    }

    public double getLockOfBreak() {
        return lockOfBreak;
    }

    public double getDepositOfNeed() {
        return depositOfNeed;
    }

    public String getDepositTips() {
        return depositTips;
    }

    public int getSuperPwSetted() {
        return superPwSetted;
    }

    public void setSuperPwSetted(int superPwSetted) {
        this.superPwSetted = superPwSetted;
    }
}
