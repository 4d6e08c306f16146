/*
 * The withdrawal account: a type code for Alipay or WeChat and the account text. Both are
 * read-only here.
 */
package com.evtatra.demo4rent.obj.bean;

/**
 * 提现账户实体
 */
public class TradeAccountBean {
    private int type;//0支付宝 1微信
    private String account;

    public int getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }
}
