package com.evtatra.demo4rent.obj.bean;

/**
 * 支付记录实体
 */
public class PayRecordBean {
}
