/*
 * Receives UC game SDK events through @Subscribe methods, keyed by event number. Each instance
 * registers itself with the SDK's default instance when constructed, and unregisters in finalize.
 * Pay success (7) and pay failure (8) go to the payCallback set through setPayCallBack, as 1 and
 * -1. Because of this, setPayCallBack must run before any pay event arrives. The exit event (15)
 * kills the app's process.
 */
package com.weldatra.paysdk.channel;

import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.open.OrderInfo;

import com.weldatra.paysdk.payCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK回调信息接收
 */
public class CallbackReceiver extends SDKEventReceiver {
    private final static String TAG = "CallbackReceiver";
    private payCallback pcb;
    public CallbackReceiver() {
		// Registering in the constructor means a new instance receives events at once, before any
		// pay callback is set.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(this);
		Log.e("CallbackReceiver", "aaaa");
	}
	public void setPayCallBack(payCallback payCallback){
		this.pcb = payCallback;
	}
	@Subscribe(event = 1)
	private void onInitSucc() {
		Log.e(TAG,"---------------------------init suc------------------------------------");
    }
	
	@Subscribe(event = 2)
    private void onInitFailed(String msg) {
		Log.e(TAG,"-------------------------------init fail---------------------------------");
    }
	
	@Subscribe(event = 13)
	private void onLogoutSucc() {
		
    }
	
	@Subscribe(event = 14)
    private void onLogoutFailed() {
		
    }
	
	@Subscribe(event = 15)
    private void onExit(String data) {
       // Ends the whole process as soon as the SDK reports exit.
       android.os.Process.killProcess(android.os.Process.myPid());
    }
	
	@Subscribe(event = 16)
    private void onExitCanceled(String data) {
		
    }
	
	@Subscribe(event = 7)
	private void onPaySucc(Bundle data) {
		data.getString("response");
        // Writes "result" = "00" into the event's Bundle before logging it. The "response" value
        // read on the line above is discarded.
        data.putString("result", "00");
        Log.i("alisdk", "pay succ"
                + data);
		// Code 1 means success to the payCallback.
		pcb.callback(1);
	}
	@Subscribe(event = 8)
    private void onPayFail(String data) {
		// Code -1 means failure, whatever the data string holds.
		pcb.callback(-1);
        Log.i("alisdk", "pay exit");
    }
    /**
     * Copies four OrderInfo fields into JSON. It returns null if orderInfo is null or if any put
     * throws.
     */
    private JSONObject dumpOrderInfo(OrderInfo orderInfo) {
        JSONObject orderJsonObj = null;
        if (orderInfo != null) {
            orderJsonObj = new JSONObject();

            try {
                orderJsonObj.put("orderId", orderInfo.getOrderId());
                orderJsonObj.put("orderAmount", orderInfo.getOrderAmount());
                orderJsonObj.put("payWay", orderInfo.getPayWay());
                orderJsonObj.put("payWanName", orderInfo.getPayWayName());
            } catch (JSONException e) {
                e.printStackTrace();
                orderJsonObj = null;
            }
        }
        return orderJsonObj;
    }
	
	@Override
	public void finalize() {
        // Unregistering waits on garbage collection, so the receiver stays subscribed until the
        // object is collected.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(this);
    }
}
