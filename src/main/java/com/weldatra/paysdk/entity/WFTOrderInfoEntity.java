/*
 * An immutable pair from a WFT order reply: the token id for the payment and the new order number.
 */
package com.weldatra.paysdk.entity;

/**
 * 威富通下单结果
 */
public class WFTOrderInfoEntity {
    private final String tokenId;
    private final String orderNumber;

    public WFTOrderInfoEntity(String tokenId, String orderNumber) {
        this.tokenId = tokenId;
        this.orderNumber = orderNumber;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
