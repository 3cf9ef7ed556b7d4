/*
 * Shows a chooser of payment methods for the purchase held in CurrentPay and runs each method's
 * order, pay and verify round trip. onCreate posts a PaySwitchProcess to cpHandler, and only
 * message 69 sets the layout, binds the views and shows or hides each radio from the returned
 * status string. The pay buttons run paySelect, which starts one *Process request for the checked
 * method. Each request posts its reply to cpHandler, which closes the matching tip dialog and then
 * opens a web or scan activity, calls the zfb SDK, or ends the flow. mcTradeNo, isWeb, paytype and
 * payCode are shared across these steps, and CurrentPay's callback gets 2 at the start, 1 on
 * success and 0 on back or zfb failure.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.CurrentPay;
import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.bean.PayModel;
import com.weldatra.paysdk.bean.ReLoginModel;
import com.weldatra.paysdk.callback.PlatformYoukeRegisterCallBack;
import com.weldatra.paysdk.callback.SelectPTBTypeCallback;
import com.weldatra.paysdk.callback.WXPayCallback;
import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.dialog.PlatformYoukeRegisterInfoDialog;
import com.weldatra.paysdk.dialog.PlatformZhifuYoukeDialog;
import com.weldatra.paysdk.dialog.SelectPTBTypeDialog;
import com.weldatra.paysdk.entity.PTBPayResult;
import com.weldatra.paysdk.entity.PayResult;
import com.weldatra.paysdk.entity.UserPTBInfo;
import com.weldatra.paysdk.entity.UserRegister;
import com.weldatra.paysdk.entity.WFTOrderInfoEntity;
import com.weldatra.paysdk.entity.ZFBVerificationResult;
import com.weldatra.paysdk.http.process.JdPayProcess;
import com.weldatra.paysdk.http.process.PaySwitchProcess;
import com.weldatra.paysdk.http.process.PtbPayProcess;
import com.weldatra.paysdk.http.process.ScanPayProcess;
import com.weldatra.paysdk.http.process.VerifyPayProcess;
import com.weldatra.paysdk.http.process.WftPayProcess;
import com.weldatra.paysdk.http.process.WxH5PayProcess;
import com.weldatra.paysdk.http.process.YoukeRegisterProcess;
import com.weldatra.paysdk.http.process.ZfbPayProcess;
import com.weldatra.paysdk.http.process.ZfbWapPayProcess;
import com.weldatra.paysdk.http.process.ZfbWapVerifyProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.MCMoneyUtils;
import com.weldatra.paysdk.utils.NetUtil;
import com.weldatra.paysdk.utils.PaykeyUtil;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.ToastUtil;
import com.alipay.sdk.app.PayTask;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

/**
 * Every view and layout is looked up by resource name through DialogUtil.getIdByName, so those
 * names must exist in the packaged resources. The view fields stay null until message 69 runs
 * initView, so handler cases that touch buttonPay expect the layout to be loaded already.
 */
@SuppressLint("NewApi")
public class ChoosePayActivity extends Activity {

	private static final String TAG = "ChoosePayActivity";
	/**
	 * Order number of the payment in progress. It is filled from the zfb order reply, from
	 * hanlderWFTOrderInfo or from a result intent. verificationOrderInfo refuses to post while it
	 * is empty.
	 */
	private String mcTradeNo = "";
	/**
	 * Assigned only by message 86 from the message data, then attached to the JdWapActivity intent
	 * by message 84, so the jd page gets these extras only if 86 arrived first.
	 */
	Bundle mBundle;
	/**
	 * Chooses where a scan reply (message 87) goes. "2" opens MCSaoMaActivity with the url, and
	 * any other value opens ZFBWapActivity with the html. paySelect sets it just before each scan
	 * request.
	 */
	private String isWeb = "1";
	/**
	 * Set to 1 by zfbSmPayProcess and 2 by wxSmPayProcess; it is only read in message 87.
	 */
	private int paytype = 0;
	/**
	 * Request code for WFTWebActivity and WXWapActivity; a result of 999 with a "num" extra starts
	 * VerifyPayProcess.
	 */
	protected static final int FORORDERNUM = 111;
	/**
	 * Request code for ZFBWapActivity; a result of 998 with a "num" extra starts
	 * ZfbWapVerifyProcess.
	 */
	protected static final int ZFBFORORDERNUM = 222;

	/**
	 * buttonPay serves every method except ptb; btnPtbPay takes its place while the ptb radio is
	 * checked.
	 */
	Button btnPtbPay, buttonPay, buttonCancle;
	RadioButton radioZFB, radioWX, radioWXAPP, radioZFBWAP, radioPTB, radioJD, radioZFBSM, radioZFBWebSM, radioWXSM;
	/**
	 * Non-cancelable loading dialog; it stays up until the pay switch reply (69 or 70) cancels it.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any setContentView, which here only happens later in message 69.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// No layout is set yet, so only the loading dialog shows until PaySwitchProcess replies
		// with 69 (status string) or 70 (error text).
		PaySwitchProcess process =new PaySwitchProcess();
		process.post(cpHandler);
	}
	/**
	 * Binds the layout that message 69 set and wires the listeners. It must run before
	 * initPaySwitch, which dereferences the radio fields. radioWXAPP starts checked, which gives
	 * paySelect a branch to take when the user changes nothing.
	 */
	private void initView() {
		RadioGroup group = findViewById(DialogUtil.getIdByName(getApplication(), "id", "rg_pay_type"));

		radioWX = findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_wx_pay"));
		radioWXAPP = findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_wx_pay_app"));
		radioWXAPP.setChecked(true);
		radioZFB = findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_zfb_pay"));
		radioPTB = findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_ptb_pay"));
		// Guarded so a layout without the ptb radio does not fail here. The label shows the cached
		// balance string as it is.
		if (radioPTB != null) {
			String balance = AppInfo.getInstance().info.getPtb();
			radioPTB.setText("(余额:" + balance + ")");
		}
		radioZFBWAP = findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_zfbwap_pay"));
		radioJD = findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_jdwap_pay"));
		radioZFBSM = findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_zfbwap_pay_saoma"));
		radioZFBWebSM = findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_zfbwap_pay_websaoma"));
		radioWXSM = findViewById(DialogUtil.getIdByName(getApplication(), "id", "rb_mc_wx_pay_saoma"));
		group.setOnCheckedChangeListener(payTypeChangeListener);

		buttonPay = findViewById(DialogUtil.getIdByName(getApplication(), "id", "btn_mc_pay"));
		buttonPay.setVisibility(View.VISIBLE);
		buttonPay.setEnabled(true);
		buttonPay.setOnClickListener(payClickListener);

		btnPtbPay = findViewById(DialogUtil.getIdByName(getApplication(), "id", "btn_mc_ptb_pay"));
		btnPtbPay.setVisibility(View.GONE);
		btnPtbPay.setOnClickListener(ptbpayClickListener);

		TextView tv_qq = findViewById(DialogUtil.getIdByName(getApplication(), "id", "qw_qq_num"));
		// Each text view keeps its layout text when the configured value is empty.
		if(!AppConfig.getInstance().getQqNum().isEmpty())
			tv_qq.setText(""+AppConfig.getInstance().getQqNum());
		TextView tv_up = findViewById(DialogUtil.getIdByName(getApplication(), "id", "tv_item_qw"));
		if(!AppConfig.getInstance().getQqText().isEmpty())
			tv_up.setText(""+AppConfig.getInstance().getQqText());
		TextView shopnameView = findViewById(DialogUtil.getIdByName(getApplication(), "id", "textView4"));

		TextView priceView = findViewById(DialogUtil.getIdByName(getApplication(), "id", "textView5"));
		// Name and price are shown as the raw strings held by CurrentPay.
		shopnameView.setText(CurrentPay.get().getProductName());
		priceView.setText(CurrentPay.get().getPrice());

		ImageView payBack = findViewById(DialogUtil.getIdByName(getApplication(), "id", "iv_mch_pay_back"));
		payBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through the back arrow reports 0 to the caller before finishing.
				CurrentPay.get().getCallback().callback(0);
				finish();
			}
		});

	}

	/**
	 * 根据选中的支付方式发起支付
	 */
	private void paySelect() {
		// Reports 2 to the caller before any method starts, even when the branch below only
		// toasts. It also resets payCode to "1".
		CurrentPay.get().getCallback().callback(2);
		payCode = "1";
		// Branches are tested in order and the first checked radio wins. The radios share one
		// RadioGroup, so normally only one of them is checked.
		if (radioZFB.isChecked()) {
			// App-based methods first check that the package is installed. If it is missing they
			// only toast, and no request is sent.
			if (PaykeyUtil.isAvilible(this, "com.eg.android.AlipayGphone")) {
				zfbPayProcess();
			} else {
				ToastUtil.showToast(this, "您还未安装支付宝");
			}
		} else if (radioWX.isChecked()) {
			if (PaykeyUtil.isAvilible(this, "com.tencent.mm")) {
				wftPayProcess();
			} else {
				ToastUtil.showToast(this, "您还未安装微信，无法使用微信支付");
			}
		} else if (radioZFBWAP.isChecked()) {
			zfbWapPayProcess();
		} else if (radioPTB.isChecked()) {
			// The ptb branch sends no request. It builds UserPTBInfo from the cached fanli and
			// balance and opens the selection dialog directly. Float.parseFloat throws if the
			// cached balance string is not numeric.
			UserPTBInfo userPtb = new UserPTBInfo();
			userPtb.setFanli(AppInfo.getInstance().info.getFanli());
			userPtb.setPtbMoney(Float.parseFloat(AppInfo.getInstance().info.getPtb()));
			handlerPtbInfo(userPtb);
		} else if (radioJD.isChecked()) {
			jdPayProcess();
		} else if (radioZFBSM.isChecked()) {
			// Both zfb scan radios share zfbSmPayProcess and differ only in isWeb. "2" leads to
			// the QR page and "1" to the html page when message 87 arrives.
			isWeb = "2";
			zfbSmPayProcess();
		} else if (radioZFBWebSM.isChecked()) {
			isWeb = "1";
			zfbSmPayProcess();
		} else if (radioWXSM.isChecked()) {
			isWeb = "2";
			wxSmPayProcess();
		} else if (radioWXAPP.isChecked()) {
			wxPayProcess();
		}
	}

	/**
	 * Reset to "1" by paySelect and message 69, and set to its argument by ptb_pay.
	 */
	String payCode;

	private View.OnClickListener payClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every request is gated by NetUtil.showNetMsg; when it returns false, the click does
			// nothing.
			if (NetUtil.showNetMsg(ChoosePayActivity.this)) {
				// An empty token in pay mode "0" forces a relogin first. Payment resumes only if
				// the relogin succeeds; otherwise the screen closes.
				if(TextUtils.isEmpty(AppInfo.getInstance().info.getToken()) && AppConfig.getInstance().getPayMode().equals("0")){
					ReLoginModel reLogin = new ReLoginModel(ChoosePayActivity.this);
					reLogin.reLogin(new ReLoginModel.Callback() {
						@Override
						public void reLoginResult(boolean res) {
							MCLog.e(TAG, "reLogin res = "+res);
							if(res) { // 重登录成功
								// Only this relogin path disables the button before paying. On the
								// direct path the button stays enabled until a handler case
								// disables it.
								buttonPay.setEnabled(false);
								paySelect();
							} else {
								Toast.makeText(ChoosePayActivity.this,"支付失败,请登录",Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					});
				} else {
					paySelect();
				}

			}
		}
	};

	/**
	 * 平台币支付点击事件
	 */

	private View.OnClickListener ptbpayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// paySelect runs before the button is disabled. The selection callback re-enables it
			// when the balance is short, and handlerPTBPayResult re-enables it on failure.
			paySelect();
			btnPtbPay.setEnabled(false);
		}
	};

	/**
	 * Two-decimal strings written by handlerPtbInfo and parsed back by selectPtbTypeCallback.
	 */
	private String userPtbMoney = "", fanli = "";

	private SelectPTBTypeCallback selectPtbTypeCallback = new SelectPTBTypeCallback() {

		@Override
		public void selectPTBPayType(View v, boolean isGameType) {
			MCLog.e(TAG, "fun#selectPtbTypeCallback  isGameType = " + isGameType);
			float gameMoney = 0f, ptbMoney = 0f, product_g_price = 0f, hbPrice = 0f;

			product_g_price = CurrentPay.get().getPriceValue();
			hbPrice = MCMoneyUtils.priceToFloat(fanli);
			gameMoney = hbPrice;
			ptbMoney = MCMoneyUtils.priceToFloat(userPtbMoney);

			// The fanli plus the balance must cover ten times the price. For example, price 6,
			// balance 50.00 and fanli 5.00 give 5 + 50 - 60 = -5, so the toast shows. With a
			// balance of 55.00 the total is 0, and ptb_pay runs.
			float totalMoney = gameMoney + ptbMoney - product_g_price*10;
			if (totalMoney >= 0f) {
				// ptb_pay is always called with "1" here, whatever isGameType says.
				ptb_pay("1");
			} else {
				Toast.makeText(ChoosePayActivity.this, "平台币不足，请使用其它支付方式！", Toast.LENGTH_SHORT).show();
				btnPtbPay.setEnabled(true);
			}
		}
	};

	/**
	 * Only toggles which pay button is visible: btnPtbPay for the ptb id and buttonPay for every
	 * other listed id. An unlisted id changes nothing. The ids are resolved by name again on every
	 * change.
	 */
	private RadioGroup.OnCheckedChangeListener payTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == DialogUtil.getIdByName(getApplication(), "id", "rb_mc_zfb_pay")) {
				buttonPay.setVisibility(View.VISIBLE);
				btnPtbPay.setVisibility(View.GONE);
			} else if (checkedId == DialogUtil.getIdByName(getApplication(), "id", "rb_mc_ptb_pay")) {
				buttonPay.setVisibility(View.GONE);
				btnPtbPay.setVisibility(View.VISIBLE);
			} else if (checkedId == DialogUtil.getIdByName(getApplication(), "id", "rb_mc_wx_pay") ||
					(checkedId == DialogUtil.getIdByName(getApplication(), "id", "rb_mc_wx_pay_app"))) {
				buttonPay.setVisibility(View.VISIBLE);
				btnPtbPay.setVisibility(View.GONE);
			} else if (checkedId == DialogUtil.getIdByName(getApplication(), "id", "rb_mc_zfbwap_pay")) {
				buttonPay.setVisibility(View.VISIBLE);
				btnPtbPay.setVisibility(View.GONE);
			}  else if (checkedId == DialogUtil.getIdByName(getApplication(), "id", "rb_mc_yinlian_pay")) {
				buttonPay.setVisibility(View.VISIBLE);
				btnPtbPay.setVisibility(View.GONE);
			}  else if (checkedId == DialogUtil.getIdByName(getApplication(), "id", "rb_mc_jdwap_pay")) {
				buttonPay.setVisibility(View.VISIBLE);
				btnPtbPay.setVisibility(View.GONE);
			} else if (checkedId == DialogUtil.getIdByName(getApplication(), "id", "rb_mc_zfbwap_pay_saoma") ||
					checkedId == DialogUtil.getIdByName(getApplication(), "id", "rb_mc_wx_pay_saoma") ||
					checkedId == DialogUtil.getIdByName(getApplication(), "id", "rb_mc_zfbwap_pay_websaoma")) {
				buttonPay.setVisibility(View.VISIBLE);
				btnPtbPay.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Starts order verification for mcTradeNo when told the wx payment succeeded.
	 */
	WXPayCallback wxPayCallback = new WXPayCallback() {

		@Override
		public void wxPaySuccess() {
			MCLog.e(TAG, "fun#onResp verificationOrderInfo");
			verificationOrderInfo();
		}
	};

	/**
	 * Created on the main thread, so its cases run there and can update views, including the
	 * result posted from the zfb worker thread. The process classes choose the what codes; this
	 * switch only routes them to a dialog dismissal plus a toast, an activity start, or the end of
	 * the flow.
	 */
	@SuppressLint("HandlerLeak")
	public Handler cpHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 18 and 19 are only logged.
				case 18:
					MCLog.e(TAG, "PASSTHROUGH_SUCCESS");
					break;
				case 19:
					MCLog.e(TAG, "PASSTHROUGH_FAIL");
					break;
				// 17 only toasts; the button state and the dialogs are left as they are.
				case 17:
					Toast.makeText(ChoosePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					break;
				// 16, 65 and 121 all end the flow with callback 1 through
				// handlerVerificationResult. 65 and 121 disable the pay button first.
				case 16:
					handlerVerificationResult();
					break;
				case 22:
					// 22 is the ptb pay result; handlerPTBPayResult treats a null obj as a
					// failure.
					PTBPayResult ptbPayResult = (PTBPayResult) msg.obj;
					handlerPTBPayResult(ptbPayResult);
					break;
				case 23:
					// 23 is a ptb failure carrying the text to toast.
					if (ptbTipDialog != null) {
						ptbTipDialog.dismiss();
					}
					String tip = (String) msg.obj;
					Toast.makeText(ChoosePayActivity.this, tip, Toast.LENGTH_SHORT).show();
					break;
				case 7:
					// 7 carries the zfb order info and sign that start the SDK payment. 8 is an
					// order failure with optional text.
					if (zfbTipDialog != null) {
						zfbTipDialog.dismiss();
					}
					ZFBVerificationResult zfbPayResult = (ZFBVerificationResult) msg.obj;
					handlerZfbPayResult(zfbPayResult);
					break;
				case 8:
					if (zfbTipDialog != null) {
						zfbTipDialog.dismiss();
					}
					if(msg.obj != null) {
						Toast.makeText(ChoosePayActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ChoosePayActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
					}
					break;
				case 9: { // 支付宝SDK支付结果
					// 9 comes from the worker thread in handlerZfbPayResult and carries the raw
					// PayTask result string.
					PayResult payResult = new PayResult((String) msg.obj);
					handlerZfbSDKResult(payResult);
					break;
				}
				case 24:
					// 24 and 25 are a ptb balance reply or its network failure. 24 reopens the
					// selection dialog with the new figures.
					UserPTBInfo userPtb = (UserPTBInfo) msg.obj;
					if (ptbInfoDialog != null) {
						ptbInfoDialog.dismiss();
					}
					handlerPtbInfo(userPtb);
					break;
				case 25:
					if (ptbInfoDialog != null) {
						ptbInfoDialog.dismiss();
					}
					Toast.makeText(ChoosePayActivity.this, "获取平台币,网络异常", Toast.LENGTH_SHORT).show();
					break;
				case 71: // 支付宝手机网站返回的支付信息
					if (zfbWTipDialog != null) {
						zfbWTipDialog.dismiss();
					}
					// 71 opens the zfb wap html for a result; ZFBWapActivity returns 998 with the
					// order number.
					Intent intent = new Intent(ChoosePayActivity.this, ZFBWapActivity.class);
					intent.putExtra("html", (String) msg.obj);
					startActivityForResult(intent, ZFBFORORDERNUM);
					break;
				case 72: // 支付宝支付失败
					if (zfbWTipDialog != null) {
						zfbWTipDialog.dismiss();
					}
						if (msg.obj != null) {
							Toast.makeText(ChoosePayActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ChoosePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					break;
				case 69:
					// 69 is the only place where the layout is set. initView must run before
					// initPaySwitch because that method reads the radio fields. The obj is the
					// switch status string.
					progressDialog.cancel();
					setContentView(DialogUtil.getIdByName(getApplication(), "layout", "activity_mch_choose_pay2"));
					initView();
					payCode = "1";
					String status = (String) msg.obj;
					initPaySwitch(status);
					showPayTip();
					break;
				case 70:
					// 70 cancels loading and toasts the text; no layout is set on this path.
					progressDialog.cancel();
					Toast.makeText(ChoosePayActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				case 65: // 支付成功事件
					buttonPay.setEnabled(false);
					handlerVerificationResult();

					break;
				case 66: // 支付异常事件
					if (wxTipDialog != null) {
						wxTipDialog.dismiss();
					}
					buttonPay.setEnabled(true);
					Toast.makeText(ChoosePayActivity.this,(String) msg.obj,Toast.LENGTH_SHORT).show();
					break;
				case 87: {
					String maUrl = (String) msg.obj;
					if (wxTipDialog != null) {
						wxTipDialog.dismiss();
					}
					// Both branches disable the pay button and finish this activity right after
					// starting the next screen.
					buttonPay.setEnabled(false);
					if(isWeb == "2"){
						if(paytype==1){

						}
						Intent maIntent = new Intent(ChoosePayActivity.this,MCSaoMaActivity.class);
						maIntent.putExtra("maUrl",maUrl);
						startActivity(maIntent);
						finish();
					} else {
						Intent intent1 = new Intent(ChoosePayActivity.this, ZFBWapActivity.class);
						intent1.putExtra("html", (String) msg.obj);
						startActivityForResult(intent1, ZFBFORORDERNUM);
						finish();
					}
					break;
				}
				case 88: {
					if (wxTipDialog != null) {
						wxTipDialog.dismiss();
					}
					Toast.makeText(ChoosePayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				case 34: {
					if (wxTipDialog != null) {
						wxTipDialog.dismiss();
					}
					// 34 opens the wft web html; WFTWebActivity reports back under FORORDERNUM.
					Intent webIntent = new Intent(ChoosePayActivity.this, WFTWebActivity.class);
					webIntent.putExtra("html", (String) msg.obj);
					startActivityForResult(webIntent, FORORDERNUM);
					break;
				}
				case 35: {
					String info = (String) msg.obj;
					if (wxTipDialog != null) {
						wxTipDialog.dismiss();
					}
					Toast.makeText(ChoosePayActivity.this, info, Toast.LENGTH_SHORT).show();
					break;
				}
				case 130: // 威富通手机微信H5支付的URL地址
					String html = (String) msg.obj;
					if (wxTipDialog != null) {
						wxTipDialog.dismiss();
					}
					// 130 opens the wx H5 html in WXWapActivity, also under FORORDERNUM.
					Intent intentPAY = new Intent(ChoosePayActivity.this, WXWapActivity.class);
					intentPAY.putExtra("html", html);
					startActivityForResult(intentPAY, FORORDERNUM);
					break;
				case 131: // 威富通支付异常url
					if (wxTipDialog != null) {
						wxTipDialog.dismiss();
					}
					if (msg.obj != null) {
						Toast.makeText(ChoosePayActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ChoosePayActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
					}
					break;

				case 3:
					// 3 carries the youke registration reply, and 4 a failure text, with a default
					// when it is empty.
					UserRegister registerSuccess = (UserRegister) msg.obj;
					if(youkeRegisterDialog != null) {
						youkeRegisterDialog.dismiss();
					}
					registerSuccess(registerSuccess);

					break;
				case 4:
					String regErrorMsg = (String) msg.obj;
					if(TextUtils.isEmpty(regErrorMsg)) {
						regErrorMsg = "注册失败";
					}
					ToastUtil.showToast(ChoosePayActivity.this,regErrorMsg);
					break;
				case 84: {
					if (wxTipDialog != null) {
						wxTipDialog.dismiss();
					}
					Intent jd = new Intent(ChoosePayActivity.this,JdWapActivity.class);
					jd.putExtra("html", (String) msg.obj);
					// Adds the extras saved by message 86; the jd page is started without a
					// result, and this activity finishes.
					jd.putExtras(mBundle);
					startActivity(jd);
					finish();
					break;
				}
				case 86: {
					mBundle = msg.getData();
					break;
				}
				case 121:
					buttonPay.setEnabled(false);
					handlerVerificationResult();
					break;
				default:
					break;

			}
		}

		/**
		 * 显示支付提示
		 */
		private void showPayTip() {
			// Shown only when the cached account is empty and the "paytip" preference is not "no".
			// The dialog offers to continue (mmNeedGoClick) or to register (youkeRegister).
			if (TextUtils.isEmpty(AppInfo.getInstance().info.getAccount()) && !PreSharedManager.getString("paytip", ChoosePayActivity.this).equals("no")) {
				String contents = "您还是试玩账号，建议您尽快注册成为正式账号，以保证账号安全。转为正式账号后即可获得20天天币，购买游戏道具";
				zhifuYoukeDialog = new PlatformZhifuYoukeDialog.Builder()

						.setMmGoClick(mmNeedGoClick)
						.setMmRegisterClick(youkeRegister)
						.show(ChoosePayActivity.this, contents, getFragmentManager());
			}
		}

		/**
		 * 初始化支付开关
		 */
		private void initPaySwitch(String status) {
			// The status needs at least 11 characters, or substring throws. Each character is one
			// switch: index 1 is radioZFB, 2 radioZFBWAP, 3 radioWX, 4 radioWXAPP, 5 radioPTB, 7
			// radioJD, 8 radioZFBSM, 9 radioZFBWebSM and 10 radioWXSM. Indexes 0 and 6 are not
			// read.
			String mStatus = status.substring(0, 11);
			if (AppConfig.getInstance().getPayMode().equals("1")) {
				// Pay mode "1" ignores the server string. The fixed mask has "1" only at indexes 2
				// and 4, leaving just radioZFBWAP and radioWXAPP visible.
				mStatus = "00101000000";
			}
			radioZFB.setVisibility("1".equals(mStatus.substring(1, 2)) ? View.VISIBLE : View.GONE);
			radioWX.setVisibility("1".equals(mStatus.substring(3, 4)) ? View.VISIBLE : View.GONE);
			radioWXAPP.setVisibility("1".equals(mStatus.substring(4, 5)) ? View.VISIBLE : View.GONE);
			radioZFBWAP.setVisibility("1".equals(mStatus.substring(2, 3)) ? View.VISIBLE : View.GONE);
			radioPTB.setVisibility("1".equals(mStatus.substring(5, 6)) ? View.VISIBLE : View.GONE);
			radioJD.setVisibility("1".equals(mStatus.substring(7, 8)) ? View.VISIBLE : View.GONE);
			radioZFBSM.setVisibility("1".equals(mStatus.substring(8, 9)) ? View.VISIBLE : View.GONE);
			radioZFBWebSM.setVisibility("1".equals(mStatus.substring(9, 10)) ? View.VISIBLE : View.GONE);
			// mStatus was cut to 11 characters, so substring(10) is exactly the last switch.
			radioWXSM.setVisibility("1".equals(mStatus.substring(10)) ? View.VISIBLE : View.GONE);
		}

	};

	MCTipDialog ptbInfoDialog;

	/**
	 * Closes the youke tip and lets the user stay on the chooser.
	 */
	View.OnClickListener mmNeedGoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(zhifuYoukeDialog != null) {
				zhifuYoukeDialog.dismiss();
			}
		}
	};

	/**
	 * Replaces the tip with the youke registration dialog.
	 */
	View.OnClickListener youkeRegister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showYkRegister();
		}
	};

	/**
	 * 选择支付完成后，进行订单验证
	 */
	public void verificationOrderInfo() {
		// Posts verification only when mcTradeNo is set. Otherwise haveTradeNo toasts, nothing is
		// sent and the screen stays open.
		if (haveTradeNo()) {
			VerifyPayProcess payProcess = new VerifyPayProcess();
			payProcess.setOrderNumber(mcTradeNo);
			payProcess.post(cpHandler);
		}
	}

	/**
	 * 检测当前mcTradeNo数据是否存在
	 */
	private boolean haveTradeNo() {
		// Returns false and toasts when the number is empty; the toast is a side effect of every
		// failed check.
		boolean result = false;
		if (TextUtils.isEmpty(mcTradeNo)) {
			MCLog.e(TAG, "mcTradeNo is null");
			Toast.makeText(ChoosePayActivity.this, "订单号异常", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 处理订单校验结果
	 */
	protected void handlerVerificationResult() {
		// Reports 1 and closes without inspecting any payload; reaching one of the success codes
		// is the whole check.
		CurrentPay.get().getCallback().callback(1);
		finish();
	}


	/**
	 * One field per flow. wxTipDialog is shared by the wft, wx H5, jd and both scan requests, so
	 * replies to any of them dismiss whichever of these dialogs was shown last.
	 */
	MCTipDialog ptbTipDialog, zfbTipDialog, wxTipDialog, zfbWTipDialog;

	public final void ptb_pay(String payType) {
		// Stores the given type in payCode but always sends pay way "1".
		payCode = payType;
		PtbPayProcess ptbpayProcess = new PtbPayProcess();
		ptbpayProcess.setProductName(CurrentPay.get().getProductName());// 商品名称
		ptbpayProcess.setPrice(CurrentPay.get().getPrice());// 商品价格

		ptbpayProcess.setExtend(CurrentPay.get().getExtendInfo());
		ptbpayProcess.setPlayerServer(CurrentPay.get().getPlayerServer());
		ptbpayProcess.setPlayerRole(CurrentPay.get().getPlayerRole());
		ptbpayProcess.setExNo(CurrentPay.get().getExNo());
		ptbpayProcess.setPayWay("1");
		ptbpayProcess.post(cpHandler);
		// The dialog is shown after the post; cases 22 and 23 dismiss it.
		ptbTipDialog = new MCTipDialog.Builder().setMessage("正在交易..").show(this, getFragmentManager());

	}

	/**
	 * 处理平台币支付结果
	 */
	protected void handlerPTBPayResult(PTBPayResult ptbPayResult) {
		if (ptbTipDialog != null) {
			ptbTipDialog.dismiss();
		}

		if (ptbPayResult != null) {
			// 跳转到购买成功页面
			Bundle ptbBundle = new Bundle();
			// The price string times 10 gives the amount shown. For example, "6" becomes 60.0,
			// sent as "60.0". Float.parseFloat throws if the price is not numeric.
			float product_g_price = Float.parseFloat(CurrentPay.get().getPrice()) * 10;

			ptbBundle.putString("price", String.valueOf(product_g_price));
			ptbBundle.putString("productname", CurrentPay.get().getProductName());
			Intent ptbIntent = new Intent(this, PTBPayResultActivity.class);
			ptbIntent.putExtras(ptbBundle);
			startActivity(ptbIntent);

			// Success is reported to the caller after the result page starts, then the chooser
			// closes.
			CurrentPay.get().getCallback().callback(1);
			finish();

		} else {
			String tipStr = "支付失败";

			Toast.makeText(this, tipStr, Toast.LENGTH_LONG).show();
			// Re-enabled so the user can retry or pick the ptb button again.
			btnPtbPay.setEnabled(true);
		}
	}

	/**
	 * 请求下单接口，获取支付宝订单信息和签名
	 */
	private void zfbPayProcess() {

		// The reply comes back as 7 with the order info and sign, or 8 on failure.
		ZfbPayProcess zfbPay = new ZfbPayProcess();
		zfbPay.setProductName(CurrentPay.get().getProductName());// 商品名称
		zfbPay.setPrice(CurrentPay.get().getPrice());// 商品价格

		zfbPay.setProductDesc(CurrentPay.get().getProductDesc());
		zfbPay.setExtend(CurrentPay.get().getExtendInfo());
		zfbPay.setPlayerServer(CurrentPay.get().getPlayerServer());
		zfbPay.setPlayerRole(CurrentPay.get().getPlayerRole());
		zfbPay.setExNo(CurrentPay.get().getExNo());
		zfbPay.setPayWay("1");
		zfbPay.post(cpHandler);
		zfbTipDialog = new MCTipDialog.Builder().setMessage("获取订单中..").show(this, getFragmentManager());

	}

	/**
	 * Unlike zfbPayProcess, this also sends PayModel's account. The reply is 71 with html, or 72
	 * on failure.
	 */
	private void zfbWapPayProcess() {
		ZfbWapPayProcess wapProcess = new ZfbWapPayProcess();
		wapProcess.setProductName(CurrentPay.get().getProductName());
		wapProcess.setPrice(CurrentPay.get().getPrice());
		wapProcess.setProductDesc(CurrentPay.get().getProductDesc());
		wapProcess.setAccount(PayModel.getAccount());
		wapProcess.setPlayerServer(CurrentPay.get().getPlayerServer());
		wapProcess.setPlayerRole(CurrentPay.get().getPlayerRole());
		wapProcess.setExNo(CurrentPay.get().getExNo());
		wapProcess.setPayWay("1");
		wapProcess.post(cpHandler);

		zfbWTipDialog = new MCTipDialog.Builder().setMessage("正在给支付宝下单..").show(this, getFragmentManager());
	}


	/**
	 * 微信支付流程处理
	 */
	private void wftPayProcess() {
		// The reply is handled by cpHandler, which dismisses wxTipDialog before acting on it.
		WftPayProcess wftProcess = new WftPayProcess();
		wftProcess.setProductName(CurrentPay.get().getProductName());
		wftProcess.setPrice(CurrentPay.get().getPrice());
		wftProcess.setProductDesc(CurrentPay.get().getProductDesc());
		wftProcess.setAccount(PayModel.getAccount());
		wftProcess.setPlayerServer(CurrentPay.get().getPlayerServer());
		wftProcess.setPlayerRole(CurrentPay.get().getPlayerRole());
		wftProcess.setExNo(CurrentPay.get().getExNo());
		wftProcess.setPayWay("1");
		wftProcess.post(cpHandler);
		wxTipDialog = new MCTipDialog.Builder().setMessage("正在给微信下单..").show(this, getFragmentManager());

	}

	/**
	 * 微信APP支付流程处理
	 */
	private void wxPayProcess() {
		// Builds a WxH5PayProcess request with the same fields as wftPayProcess.
		WxH5PayProcess wxProcess = new WxH5PayProcess();
		wxProcess.setProductName(CurrentPay.get().getProductName());
		wxProcess.setPrice(CurrentPay.get().getPrice());
		wxProcess.setProductDesc(CurrentPay.get().getProductDesc());
		wxProcess.setAccount(PayModel.getAccount());
		wxProcess.setPlayerServer(CurrentPay.get().getPlayerServer());
		wxProcess.setPlayerRole(CurrentPay.get().getPlayerRole());
		wxProcess.setExNo(CurrentPay.get().getExNo());
		wxProcess.setPayWay("1");
		wxProcess.post(cpHandler);
		wxTipDialog = new MCTipDialog.Builder().setMessage("正在下单..").show(this, getFragmentManager());

	}

	/**
	 * 京东支付流程处理
	 */
	private void jdPayProcess() {
		// Same fields as the wx requests. The reply 84 opens JdWapActivity with the extras saved
		// from 86.
		JdPayProcess jdProcess = new JdPayProcess();
		jdProcess.setProductName(CurrentPay.get().getProductName());
		jdProcess.setPrice(CurrentPay.get().getPrice());
		jdProcess.setProductDesc(CurrentPay.get().getProductDesc());
		jdProcess.setAccount(PayModel.getAccount());
		jdProcess.setPlayerServer(CurrentPay.get().getPlayerServer());
		jdProcess.setPlayerRole(CurrentPay.get().getPlayerRole());
		jdProcess.setExNo(CurrentPay.get().getExNo());
		jdProcess.setPayWay("1");
		jdProcess.post(cpHandler);
		wxTipDialog = new MCTipDialog.Builder().setMessage("正在下单..").show(this, getFragmentManager());

	}
	/**
	 * 支付宝扫码支付
	 */
	private void zfbSmPayProcess(){
		// paytype 1 plus code "020" mark this scan request; wxSmPayProcess uses 2 and "010".
		// Neither sends a product description.
		paytype =1;
		ScanPayProcess smProcess = new ScanPayProcess();
		smProcess.setProductName(CurrentPay.get().getProductName());
		smProcess.setPrice(CurrentPay.get().getPrice());
		smProcess.setAccount(PayModel.getAccount());
		smProcess.setPlayerServer(CurrentPay.get().getPlayerServer());
		smProcess.setPlayerRole(CurrentPay.get().getPlayerRole());
		smProcess.setExNo(CurrentPay.get().getExNo());
		smProcess.setPayWay("1");
		smProcess.setCode("020");
		smProcess.post(cpHandler);
		wxTipDialog = new MCTipDialog.Builder().setMessage("正在下单..").show(this, getFragmentManager());

	}

	/**
	 * 微信扫码支付
	 */
	private void wxSmPayProcess(){
		// The reply arrives as 87, and isWeb, set in paySelect, picks the page that opens.
		paytype =2;
		ScanPayProcess ssmProcess = new ScanPayProcess();
		ssmProcess.setProductName(CurrentPay.get().getProductName());
		ssmProcess.setPrice(CurrentPay.get().getPrice());
		ssmProcess.setAccount(PayModel.getAccount());
		ssmProcess.setPlayerServer(CurrentPay.get().getPlayerServer());
		ssmProcess.setPlayerRole(CurrentPay.get().getPlayerRole());
		ssmProcess.setExNo(CurrentPay.get().getExNo());
		ssmProcess.setPayWay("1");
		ssmProcess.setCode("010");
		ssmProcess.post(cpHandler);
		wxTipDialog = new MCTipDialog.Builder().setMessage("正在下单..").show(this, getFragmentManager());

	}

	/**
	 * 处理支付宝支付下单结果
	 */
	protected void handlerZfbPayResult(ZFBVerificationResult zfbPayResult) {
		// A null result or empty order info only toasts, so the pay button stays usable.
		if (zfbPayResult == null || TextUtils.isEmpty(zfbPayResult.getOrderInfo())) {
			Toast.makeText(this, "支付宝订单异常", Toast.LENGTH_SHORT).show();
		} else {
			// Stored before paying so verificationOrderInfo has the number once message 9 reports
			// success.
			mcTradeNo = zfbPayResult.getOrderNumber();
			// Appends the quoted sign and a fixed sign_type to the order string, giving
			// orderInfo&sign="…"&sign_type="RSA".
			String payInfo = zfbPayResult.getOrderInfo() + "&sign=\"" + zfbPayResult.getSign() + "\"&sign_type=\"RSA\"";
			MCLog.e(TAG, "payInfo = " + payInfo);
			// 支付宝SDK支付会阻塞，在子线程调用，结果以 9 交给 cpHandler
			new Thread(new Runnable() {
				@Override
				public void run() {
					// PayTask.pay blocks until the zfb SDK returns, hence the worker thread. true
					// asks the SDK to show its own loading view.
					String result = new PayTask(ChoosePayActivity.this).pay(payInfo, true);
					cpHandler.sendMessage(cpHandler.obtainMessage(9, result));
				}
			}).start();
		}
	}

	/**
	 * 处理调用支付宝SDK支付结果
	 */
	protected void handlerZfbSDKResult(PayResult payResult) {
		// A missing status becomes "-1", which falls into the failure branch.
		String resultStatus = "-1";
		if (!TextUtils.isEmpty(payResult.getResultStatus())) {
			resultStatus = payResult.getResultStatus();
		}
		// resultStatus 为9000或8000时视为支付完成
		if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
			MCLog.e(TAG, "fun#handlerZfbSDKResult 支付结果 --resultStatus =" + resultStatus);
			// 验证数据
			verificationOrderInfo();
			buttonPay.setEnabled(false);
		} else {
			MCLog.e(TAG, "fun#handlerZfbSDKResult 支付失败 --resultStatus = " + resultStatus + " Result = " + payResult.getResult());
			// Any other status reports 0, toasts and closes the chooser.
			CurrentPay.get().getCallback().callback(0);
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 处理威富通下单结果，调起微信支付
	 */
	protected void hanlderWFTOrderInfo(WFTOrderInfoEntity wftOrderInfo) {
		MCLog.e(TAG, "[hanlderWFTOrderInfo] TokenId:" + wftOrderInfo.getTokenId());
		// Stores the order number, then hands the token id to PayPlugin with the wap trade type
		// and the configured app id.
		mcTradeNo = wftOrderInfo.getOrderNumber();
		RequestMsg msg = new RequestMsg();
		msg.setTokenId(wftOrderInfo.getTokenId());
		msg.setTradeType(MainApplication.PAY_WX_WAP);
		msg.setAppId(AppConfig.getInstance().getWftAppId());
		PayPlugin.unifiedAppPay(this, msg);
	}

	/**
	 * 显示平台币支付选择框
	 */
	private void handlerPtbInfo(UserPTBInfo userPtb) {
		// Formats both values to two decimals; for example, 12.5 becomes "12.50". String.format
		// uses the default locale, so the decimal separator follows the device setting.
		userPtbMoney = String.format("%.2f", userPtb.getPtbMoney());
		fanli = String.format("%.2f", userPtb.getFanli());
		new SelectPTBTypeDialog.Builder().setTitle("天天币支付").setPTB("天天币余额:" + userPtbMoney)
				.setPayPTB(Float.parseFloat(CurrentPay.get().getPrice()) * 10 + "").setFanli(fanli + "")
				.setmmSelectPTBTypeCallback(selectPtbTypeCallback).show(this, getFragmentManager());
	}

	/**
	 * 返回键按下时通知支付回调
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports 0 on back, then still returns the default handling, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			CurrentPay.get().getCallback().callback(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	PlatformZhifuYoukeDialog zhifuYoukeDialog;

	@Override
	protected void onRestart() {
		super.onRestart();
		// When configured, coming back to this screen from another activity closes it.
		if (AppConfig.getInstance().isFinishOnRestart()) {
			finish();
		}
	}

	/**
	 * 游客注册
	 */

	private void showYkRegister() {
		// Registration replies arrive as 3 or 4; the back button of this dialog also closes the
		// chooser.
		youkeRegisterDialog = new PlatformYoukeRegisterInfoDialog.Builder()
				.setBackdClick(dismissClick).setQuickRegisterCallback(youkeCallback).show(this, getFragmentManager());
	}

	private void startYoukeRegist(String string_name, String string_password, String sysid, String syspwd,
			String inviter) {
		YoukeRegisterProcess youregisterProcess = new YoukeRegisterProcess(this);

		youregisterProcess.setAccount(string_name);
		youregisterProcess.setPassword(string_password);
		youregisterProcess.setSysid(sysid);
		youregisterProcess.setSyspwd(syspwd);
		youregisterProcess.setInviter(inviter);
		youregisterProcess.post(cpHandler);

		// The cached syspwd is cleared right after the request is posted.
		AppInfo.getInstance().info.setSyspwd("");
	}

	View.OnClickListener dismissClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Backing out of registration closes the whole pay screen, not just the dialog.
			if (youkeRegisterDialog != null) {
				youkeRegisterDialog.dismiss();
			}

			finish();
		}
	};

	PlatformYoukeRegisterCallBack youkeCallback = new PlatformYoukeRegisterCallBack() {

		@Override
		public void platformRegister(String userName, String code, String password, String sysid, String syspwd,
				String inviter) {
			// Empty name or password only toasts; nothing is posted.
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				startYoukeRegist(userName, password, sysid, syspwd, inviter);
			} else {
				ToastUtil.showToast(ChoosePayActivity.this, "用户名和密码不能为空");
			}

		}

		@Override
		public void getPhoneValidateMessage(View v, String userName) {

		}
	};

	PlatformYoukeRegisterInfoDialog youkeRegisterDialog;

	/**
	 * 当游客注册成功后
	 */
	private void registerSuccess(UserRegister registerSuccess) {
		// Status "1" saves the name and password only when both are present. Any other status
		// toasts the server text, with a literal "null" mapped to an already-registered message.
		// An empty text shows nothing.
		if(registerSuccess.getStatus().equals("1")) { // 注册成功
			if(TextUtils.isEmpty(registerSuccess.getUserName()) || TextUtils.isEmpty(registerSuccess.getPassword())) {
				ToastUtil.showToast(this,"注册失败");
			} else {
				saveUserInfoToPre(registerSuccess.getUserName(),registerSuccess.getPassword(),"");
				ToastUtil.showToast(this,"注册成功");
			}
		} else { // 注册失败
			String res = registerSuccess.getRegisterResult();
			// 增加用户可读提示
			if(!TextUtils.isEmpty(res)) {
				if("null".equals(res)) {
					ToastUtil.showToast(this,"账号已被注册");
				} else {
					ToastUtil.showToast(this,registerSuccess.getRegisterResult());
				}

			}

		}
	}

	private void saveUserInfoToPre(String string_name, String string_password, String userId) {
		// The name is stored as sysid in AppInfo, and registerSuccess always passes "" as userId.
		AppInfo.getInstance().info.setSysid(string_name);
		AppInfo.getInstance().info.setPassword(string_password);
		AppInfo.getInstance().info.setUserId(userId);

		PreSharedManager.setString("account", string_name, this);
		PreSharedManager.setString("password", string_password, this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 999 carries the order number in "num". Verification is posted, and the activity finishes
		// straight away, whether or not a number came back.
		if (requestCode == FORORDERNUM && resultCode == 999) {
			mcTradeNo = data.getStringExtra("num");
			buttonPay.setEnabled(false);
			if (!TextUtils.isEmpty(mcTradeNo)) {
				VerifyPayProcess payProcess = new VerifyPayProcess();
				payProcess.setOrderNumber(mcTradeNo);
				payProcess.post(cpHandler);
			}
			finish();
		}
		// 998 starts ZfbWapVerifyProcess but does not finish the activity. An empty number only
		// toasts.
		if (requestCode == ZFBFORORDERNUM && resultCode == 998) {
			mcTradeNo = data.getStringExtra("num");
			buttonPay.setEnabled(false);
			if (!TextUtils.isEmpty(mcTradeNo)) {
				ZfbWapVerifyProcess payProcess = new ZfbWapVerifyProcess();
				payProcess.setOrderNumber(mcTradeNo);
				payProcess.post(cpHandler);

			} else {
				Toast.makeText(ChoosePayActivity.this,"onActivityResult+支付失败",Toast.LENGTH_SHORT).show();
			}

		}
	}
}
