package com.evtatra.demo4rent.obj.bean;

/**
 * 提现记录实体
 */
public class GetMoneyBean {
}
