// Stand-in for the UC game SDK's cn.uc.gamesdk.open.OrderInfo (outside code, not shipped here).
// Plain getters; the stand-in SDK never creates one (only CallbackReceiver's unused dumpOrderInfo reads it).
package cn.uc.gamesdk.open;

public class OrderInfo {
    private String orderId;
    private float orderAmount;
    private int payWay;
    private String payWayName;

    public String getOrderId() {
        return orderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getPayWayName() {
        return payWayName;
    }
}
