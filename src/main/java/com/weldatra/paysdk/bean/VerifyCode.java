package com.weldatra.paysdk.bean;

/**
 * 图形验证码（手机验证码流程中未使用其内容）
 */
public class VerifyCode {
}
