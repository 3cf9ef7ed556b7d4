package com.weldatra.paysdk.entity;

/**
 * 平台币支付结果（支付成功时发出）
 */
public class PTBPayResult {
}
