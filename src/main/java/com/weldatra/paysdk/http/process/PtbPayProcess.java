/*
 * Pays with platform coins through pay/ptb. The constructor adds the current AppInfo user's
 * account and the setters add order fields. A success records the order through newOrder, stores
 * the returned balance on that same user, and reports message 22 with a PTBPayResult.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.entity.PTBPayResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台币支付（pay/ptb），成功回复订单号和新的平台币余额
 */
public class PtbPayProcess extends BaseProcess {
    /**
     * AppInfo.getInstance().info must already be set when this object is built, because the
     * account is read only here.
     */
    public PtbPayProcess() {
        put("account", AppInfo.getInstance().info.getAccount());
    }

    public void setProductName(String product_name) {
        put("product_name", product_name);
    }

    public void setPrice(String price) {
        put("price", price);
    }

    public void setExtend(String extend) {
        put("extend", extend);
    }

    public void setPlayerServer(String player_server) {
        put("player_server", player_server);
    }

    public void setPlayerRole(String player_role) {
        put("player_role", player_role);
    }

    public void setExNo(String ex_no) {
        put("ex_no", ex_no);
    }

    public void setPayWay(String pay_way) {
        put("pay_way", pay_way);
    }

    @Override
    protected String path() {
        return "pay/ptb";
    }

    @Override
    protected int failWhat() {
        return 23;
    }

    @Override
    protected void onSuccess(JSONObject reply, Handler handler) throws JSONException {
        // balance is read before newOrder and setPtb run. A reply without balance therefore throws
        // before the order is recorded or the stored balance changes.
        String balance = reply.getString("balance");
        newOrder(reply);
        AppInfo.getInstance().info.setPtb(balance);
        message(handler, 22, new PTBPayResult());
    }
}
