/*
 * Hosts a Cocos2d-x game and exposes static entry points that script code calls through the
 * JavaScript bridge; answers go back by evaluating script strings on the GL thread. Every static
 * method reaches the activity through the static field that, which is set in onCreateView, so none
 * of them work before the view exists. Login, logout and payment switch to the UI thread, call
 * App.mcApi, and its callbacks post game events through GameInfo and report to script. Avatar
 * capture runs camera or gallery, then crop, then upload and save, through onActivityResult, using
 * fields that takephoto or chooseAlbu set first. The remaining methods read device, network,
 * storage and package data, manage update folders and manifests, and hand APKs to the installer.
 */
package com.galvovan.tthy.aligames.uc;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.weldatra.paysdk.GPUserResult;
import com.weldatra.paysdk.IGPUserObsv;
import com.weldatra.paysdk.MCApiFactory;
import com.weldatra.paysdk.OutObserver;
import com.weldatra.paysdk.bean.DoRelogin;
import com.weldatra.paysdk.callback.ReloginCallback;
import com.weldatra.paysdk.channel.ChannelUtils;
import com.weldatra.paysdk.entity.OrderInfo;
import com.weldatra.paysdk.gamerole.GameInfo;
import com.weldatra.paysdk.payCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity{
	/**
	 * Created in onCreateView, acquired in onResume and released in onPause; the null checks cover
	 * lifecycle calls that arrive before the view is created.
	 */
	public PowerManager.WakeLock wakeLock = null;
	public Cocos2dxGLSurfaceView glSurfaceView = null;
    static String hostIPAdress = "0.0.0.0";
    private OrientationEventListener mOrientationListener;
    /**
     * Process-lifetime counters that script reads and writes through the getters and setters
     * below; nothing persists them, so a restart resets them to 0 and 1.
     */
    public static int MyLoginTimes = 0;
    public static int MyUpgradeStage = 1;
	final public static int  NONE = 0;
    /**
     * The single running activity, assigned in onCreateView; only checkNetworkState tests it for
     * null before use.
     */
    static AppActivity that;
    /**
     * Last landscape orientation chosen by the orientation listener, reapplied by setE and setH;
     * its starting value 0 equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
     */
    private static int nowOrientation = 0;
    /**
     * Last login error code from the SDK; the value 1 is what SDKlogin treats as success, and
     * onResume relies on it to restart the floating icon.
     */
    private static int state = 0;
    
    /**
     * Set to false only when external storage still has 5 MB or less after the avatar folder has
     * been wiped in onCreateView.
     */
    public static boolean bHasAvaiableSpace = true;

	/**
	 * The three request codes tell onActivityResult which step of the avatar flow has returned.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * The camera writes to this name in the external storage root, and the PHOTO_REQUEST_CAMERA
	 * branch reads the same file back for cropping.
	 */
	private static final String PHOTO_FILE_NAME = "self_photo.jpg";
	/**
	 * SavePath, Account and UploadDoMain are set by takephoto or chooseAlbu; the crop result is
	 * uploaded and saved only when all three are non-null.
	 */
	private String SavePath;
	private String Account = null;
	private String UploadDoMain;
	static String g_uid ;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with free rotation; the listener then locks the activity to one of the two
        // landscape orientations as the device turns.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);//横竖屏切换开关
           //屏幕判断初始化
         startListener();
         // Read only once here, so getLocalIpAddress keeps reporting the address from launch time.
         hostIPAdress = getHostIpAddress();

	        //友盟
			UMConfigure.setLogEnabled(true);
	  	  UMGameAgent.init(this);
		UMGameAgent.setScenarioType(AppActivity.this, MobclickAgent.EScenarioType.E_DUM_GAME);

			// The status arrives through a callback, and the SDK activity setup runs only when
			// isAudit is 0 at that moment.
			App.mcApi.getStatus(this, new ChannelUtils.GetStatusListener() {
                
                @Override
                public void getStatus() {
                    if(MCApiFactory.isAudit == 0){
                    	    App.mcApi.initActivity(AppActivity.this, AppActivity.this.getIntent());
                    }
                }
			});
	       // Registers a handler that the SDK calls on relogin: it hides the floating icon and
	       // shows a toast; outToLogin hands the handler to the SDK.
	       DoRelogin relogin = new DoRelogin();  
	       relogin.callCP(new ReloginCallback() {  
	        @Override
	        public void relogin() {  
	         // 隐藏小浮标  
	         App.mcApi.stopFloating(AppActivity.this);  
	         Toast.makeText(AppActivity.this, "退出成功", Toast.LENGTH_SHORT).show();  
	        }  
	       });  
	       App.mcApi.outToLogin(relogin); 
    }

    /**
     * Degrees from the sensor are acted on only in two bands: 81–99 requests reverse landscape and
     * 261–279 requests landscape; for example 90 gives reverse landscape, 270 gives landscape, and
     * 45 or 180 changes nothing. The request is made only when it differs from the current one, so
     * repeated sensor events do not trigger repeated orientation changes.
     */
    private final void startListener(){
         mOrientationListener = new OrientationEventListener(this) {
             @Override
             public void onOrientationChanged(int rotation) {
                 
                 // Readings within 10 degrees of upright are ignored entirely.
                 if(((rotation <= 350) && (rotation >= 10)))
                  {
                  if(((rotation > 80) && (rotation < 100)))
                  {
                         if(AppActivity.this.getRequestedOrientation() !=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                         {
                            AppActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            nowOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                         }
                  }
                  else if(!((rotation > 170) && (rotation < 190)))
                         {
                          if((rotation > 260) && (rotation < 280) )
                          {
                              if(AppActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                               {
                                 AppActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                 nowOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                               }
                          }
                  }
                  }
                 
             }
         };
         // Enabled right away; onResume enables it again and onPause disables it, so it only runs
         // while the activity is in front.
         mOrientationListener.enable();
    }

	public String getHostIpAddress() {  
	    WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);  
	    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();  
	    int ip = wifiInfo.getIpAddress();  
    return (ip & 0xFF) + "." +
        ((ip >>>= 8) & 0xFF) + "." +
        ((ip >>>= 8) & 0xFF) + "." +
        ((ip >>>= 8) & 0xFF);
	} 
    
    public static String getLocalIpAddress() {
        return hostIPAdress;
    }

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// TestCpp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		// From here on the static entry points can reach the activity.
		that = this;
		// The lock keeps the screen bright while held; it is only taken in onResume.
		wakeLock=((PowerManager)super.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Neo");
		
        // Cached so copyToClipboard can use it without a context on newer platforms.
        myClipboard=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE); 
        
        // Folders are created first; if 5 MB is not free the avatar folder is cleared and the
        // check repeated, and only a second failure sets the flag.
        createSDDir();
        if(isAvaiableSpace(5) == false){
        	deleteAvatarPath();
        }        
        if(isAvaiableSpace(5) == false){
			bHasAvaiableSpace = false;
		}
        return glSurfaceView;
	}
	
	static ClipboardManager myClipboard;
	
	/**
	 * The argument is ignored and "" is returned at once; the real result arrives later as a call
	 * to myplatformfunction.loginResult with a JSON object holding uid and token. Codes other than
	 * 1 produce no script call at all, and the floating icon is started only when isAudit is 1.
	 */
	public static String SDKlogin(String jsonSrt) {
		Log.e("Tthy", "login login login getPromote_account = " + App.mcApi.getPromote_account());
		that.runOnUiThread(new Runnable() {
            @Override
            public void run() {
	           	 App.mcApi.startlogin(AppActivity.that, new IGPUserObsv() {
	                 @Override
	                 public void onFinish(GPUserResult gpUserResult) {
	                     // Stored statically so onResume can restart the floating icon after a
	                     // successful login.
	                     state = gpUserResult.getmErrCode();
	                     String uid = gpUserResult.getAccountNo();
	                     // Kept for the event posts made by exit and pay; it stays null if no
	                     // login result has arrived.
	                     g_uid = uid;
	                     String token = gpUserResult.getToken();
	                     if(state == 1){
	                         //登录成功
	                         if(MCApiFactory.isAudit == 1){
	                         	App.mcApi.startFloating(AppActivity.that);
	                         }

	                         // Reports the login event with fixed zone, game and level values and
	                         // the current time in milliseconds.
	                         GameInfo.getInstance().post("1", uid, "一区", "tthy", "99", System.currentTimeMillis()+"");
	                         
	                         JSONObject jsonobj = new JSONObject();
	                         
	                         try {
								jsonobj.put("uid", uid);
								jsonobj.put("token", token);
	                         } catch (JSONException e) {
								e.printStackTrace();
	                         }
	                         final String loginSuccessMsg = String.format("myplatformfunction.loginResult('%s')", jsonobj.toString());
	         				Log.e("Tthy", "loginResult uid = " + uid);
	                         // The script engine runs on the GL thread, so the callback has to be
	                         // forwarded there instead of evaluated on the UI thread.
	                         AppActivity.that.runOnGLThread(new Runnable() {
	     						@Override
	     						public void run() {
	     							Cocos2dxJavascriptJavaBridge.evalString(loginSuccessMsg);
	     						}
	     					});
	                     }
	                 }
	             });
            }
        });
		return "";
	}
    
	/**
	 * Shows the built script text as a toast, then evaluates backToLogin('logout') on the GL
	 * thread; no SDK call is made here.
	 */
	public static void logout(){
		that.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	String tmpLogout = "logout";
		        final String logoutSuccessMsg = String.format("myplatformfunction.backToLogin('%s')", tmpLogout);
		        Toast.makeText(AppActivity.that, logoutSuccessMsg, Toast.LENGTH_SHORT).show();
		        AppActivity.that.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxJavascriptJavaBridge.evalString(logoutSuccessMsg);
					}
				});
            }
		});
	}
	/**
	 * Posts the exit event with g_uid, then asks the SDK to log out; both run on the UI thread.
	 */
	public static void exit(){
		AppActivity.that.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //退出游戏后调用此方法
                //此方法可在游戏退出界面的确定按钮中调用
            	//退出游戏，登录界面
           	    GameInfo.getInstance().post("5", g_uid, "一区", "tthy", "99", System.currentTimeMillis()+"");

                 App.mcApi.logout(AppActivity.that);
                 Log.e("exit","exit");
            }
        });
	}
	
	/**
	 * All fields are read before anything is scheduled, so a missing key throws JSONException and
	 * a non-numeric realmoney throws NumberFormatException to the caller, and no order is started.
	 */
	public static void pay(String str) throws JSONException{
		JSONObject Obj = new JSONObject(str);
		final String orderID = Obj.getString("orderid");
		Obj.getString("productid");
		final String productname = Obj.getString("productname");
		final String price =Obj.getString("realmoney");
		final float float_price = Float.valueOf(price);
		final String body = Obj.getString("body");
		that.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
				final OrderInfo orderInfo = new OrderInfo();
				// The price is converted to the smallest currency unit by rounding, for example
				// "6.00" becomes 600 and "12.5" becomes 1250.
				final int tmpprice = Math.round(float_price * 100);
				Log.i("youjiang pay tmpprice",String.valueOf(tmpprice));
	    		orderInfo.setAmount(tmpprice);
	    		// Combines body and order id with an underscore so both come back with the SDK's
	    		// order data.
	    		orderInfo.setExtendInfo(body + "_" + orderID);
	    		orderInfo.setProductDesc(productname);
	    		orderInfo.setProductName(productname);
	    		
	    		orderInfo.setPlayer_server("一区");
	    		orderInfo.setPlayer_role("test123");
	    		orderInfo.setEx_no(orderID);
	    		// The log appends "00" to the price text, which is not the amount sent; the amount
	    		// is tmpprice.
	    		Log.i("youjiang pay",orderID + " " + productname + " " + price + "00");
	    		 App.mcApi.pay(that, that.getFragmentManager(), orderInfo, new payCallback() {
	    		        @Override
	    		        public void callback(final int state) {
	    		            Log.i("youjiang pay",String.valueOf(state));
	    		            
	    		            // The payment event is posted for every callback, whatever the state
	    		            // value.
	    		            GameInfo.getInstance().post("4", g_uid, "一区", "tthy", "99", System.currentTimeMillis()+"");
	    		        }
	    		    });
			}
		});		
	}
	
	
	
	public void sms(AppActivity activity){

	}
	
	/**
	 * Evaluates any script string on the GL thread; onActivityResult uses it to tell script that
	 * the avatar file is written.
	 */
	public  void on_java_statechange(String jsfunction){
		final String myjsfunction = jsfunction;
		that.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxJavascriptJavaBridge.evalString(myjsfunction);
					}
				});
		}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Zero animation resources turn off the transition when the activity returns.
		overridePendingTransition(0, 0);
	       // The listener is always created in onCreate, so it is non-null here.
	       mOrientationListener.enable();
	       if(wakeLock != null)wakeLock.acquire();
        
        //应用运营数据统计:建议添加到Activity的onResume()方法中
               UMGameAgent.onResume(AppActivity.this);
         
       // Brings the floating icon back after onPause hid it, but only after a successful login
       // under isAudit 1.
       if(MCApiFactory.isAudit == 1 && state == 1){
       	App.mcApi.startFloating(AppActivity.that);
       		}
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Pairs with UMGameAgent.onResume so session statistics cover only foreground time.
        UMGameAgent.onPause(AppActivity.this);

        //游戏退出，关闭小浮标
        App.mcApi.stopFloating(that);
        
	       mOrientationListener.disable();
	       // Releases the lock taken in onResume.
	       if(wakeLock != null)wakeLock.release();
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	/**
	 * Returns true only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns "success" at once; the download runs on a new thread and its outcome is not reported
	 * by this method.
	 */
	public static String downloadFile(final String cmd , final String path){
	 Runnable downloadRunnable = new Runnable() {
         public void run() {
        	 UploadUtils.downloadFile(cmd,path);
         }
     };
     Thread downloadThread = new Thread(downloadRunnable);
     downloadThread.start();
     return "success";
	}

	/**
	 * Saves the upload details on the activity, then opens the camera; the output file is set only
	 * when storage is mounted, and the result comes back to onActivityResult with
	 * PHOTO_REQUEST_CAMERA.
	 */
	public static String takephoto(String strUserAccount,String strSavePath,String strUploadDoMain){

		that.SavePath = strSavePath;
		that.Account = strUserAccount;
		that.UploadDoMain = strUploadDoMain;
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		that.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		
		return "success";
	}
	
	/**
	 * Same setup as takephoto but opens an image picker; strUploadUrl fills the same field as
	 * strUploadDoMain.
	 */
	public static String chooseAlbu(String strUserAccount,String strSavePath,String strUploadUrl){

		that.SavePath = strSavePath;
		that.Account = strUserAccount;
		that.UploadDoMain = strUploadUrl;
		
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		that.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		return "success";
	}
	
	/**
	 * Requests a square 250 by 250 crop with return-data set, so the cropped bitmap comes back in
	 * the result extras under "data" rather than as a file.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * Chains the avatar steps: a camera result crops the saved file, a gallery result crops the
	 * picked URI, and a crop result is uploaded, saved as a file and then reported to script.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case PHOTO_REQUEST_CAMERA:// 当选择拍照时调用
				if (hasSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));// 完成后根据图片路径裁剪
				} else {
					Toast.makeText(that, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}

				break;
			case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
				// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
				if (data != null)
					crop(data.getData());//根据图片的uri路径剪裁
				break;
			case PHOTO_REQUEST_CUT:// 返回的结果
				if (data != null){					
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						if(that.UploadDoMain != null && that.Account != null && that.SavePath != null){
							//调用上传工具上传用户头像
							String strUrl = that.UploadDoMain + "?filename=" + that.Account;
							Log.d("TAG", strUrl);
							// Uploading and compressing must both happen before recycle, since the
							// bitmap cannot be used once recycled.
							UploadUtils.uploadFile(photo, strUrl);
							
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// PNG is lossless, so the quality value 64 has no effect on the
							// output.
							photo.compress(Bitmap.CompressFormat.PNG, 64, baos);// 将裁剪获取照片转换成字节流写入到baos中去
							photo.recycle();
							String savepath = that.SavePath;
							// SavePath is a full file path; an existing file there is overwritten.
							File f = new File(savepath);
							
							try (FileOutputStream fileos = new FileOutputStream(f)) {
								fileos.write(baos.toByteArray());
								baos.flush();
								fileos.flush();
								baos.close();
								
								// Script is told only after the write completes; any exception
								// skips the notification.
								on_java_statechange("ONDOMYPHOTO();");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(this, "头像上传失败", 3000).show();
						}
					}
				}
			default:
				break;
			}
			// The parent handler is called only when a result intent exists.
			if (data != null) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
  
  public static String getVerificationCode(String phString){
  	return "success";
  }
  
  public static String submitVerificationCode(String phString,String VerificationCode){
  	return "success";
  }
  
  /**
   * Both arguments are ignored; the method reapplies the last landscape orientation and always
   * returns 100.
   */
  public static int  setE(int a, int b){
      that.setRequestedOrientation(nowOrientation);
      return 100;
  }
  public static int  setH(int a, int b){
	  that.setRequestedOrientation(nowOrientation);
	  return 100;
  }
  
  public static String shenzhoufu(String code2,String pin) throws Exception{   	
  	return "0";
  }
  
  /**
   * Returns "0" before the SDK answers; when the SDK's logout callback runs, the whole process is
   * ended.
   */
  public static String SDKlogout(){
	  Log.e("aaaa", "----------------111111111111--------------------");
      that.runOnUiThread(new Runnable() {
          @Override
          public void run() {
        	  App.mcApi.logoutGame(that, new OutObserver() {
      			@Override
      			public void logout(Context context) {
	    		  	 Log.e("aaaa", "----------------222222222222222222--------------------");
	    		  	//退出登陆，结束进程
	    		  	android.os.Process.killProcess(android.os.Process.myPid());
      			}
      		});
          }
      });
      return "0";
  }
  
 /**
  * Routes by paytype: "0001" and "0071" hand the parsed object to ALIPAY or WeiXing, "1001" sends
  * the original string to pay, which parses it again; any other value does nothing, and 100 is
  * returned in every case.
  */
 public static int  Purchaseimpl(String str) throws JSONException{
 	JSONObject Obj = new JSONObject(str);
 	String paytype = Obj.getString("paytype");
	Log.e("pay",str);
 	if (paytype.equals("0001")) {
 		ALIPAY pay = new ALIPAY(that);
 		pay.topay(Obj);
 	}else if(paytype.equals("0071")){
	        	//微信
		WeiXing pay = new WeiXing(that);
		pay.topay(Obj);
	}else if(paytype.equals("1001")){
		pay(str);
	}
     return 100;
 } 

  public static int  getketheight(int a, int b){
      // Pixel height of the window's root view; the arguments are ignored, and the value is 0
      // before the first layout.
      int YNumber=that.getWindow().getDecorView().getRootView().getHeight(); 
      return YNumber;
  }
  public static int  getketwidth(int a, int b){
      int YNumber=that.getWindow().getDecorView().getRootView().getWidth(); 
      return YNumber;
  }
  //检测到的网络类型  wifi 1,mobile 2 ,其他 -1.
  public static int  checkNetworkState(int a, int b){
       // Returns 1 for Wi-Fi, 2 for mobile and -1 when there is no activity, no service, no active
       // network or another type.
       int nType = -1;
       if (that != null) {
               ConnectivityManager mconnectivity = (ConnectivityManager) that.getSystemService(that.CONNECTIVITY_SERVICE);
               if (mconnectivity != null) {
                       NetworkInfo mnetwokinfo = mconnectivity.getActiveNetworkInfo();
                       if (mnetwokinfo != null) {
                           int type = mnetwokinfo.getType();
                           if (type == ConnectivityManager.TYPE_WIFI) nType = 1;
                           else if (type == ConnectivityManager.TYPE_MOBILE) nType = 2;
                       }
               }
       }
      return nType;
  } 
  
  public static String getphonenumber(int a){
       TelephonyManager telephonyManager = (TelephonyManager) that.getSystemService(TELEPHONY_SERVICE); 
       String phoneNo = telephonyManager.getLine1Number();
       // A fixed fallback number is returned when the platform reports none.
       if (phoneNo == null)
     	  phoneNo = "13800138000";
       return phoneNo;
  }
  public static String getIMSI(int a){
	       TelephonyManager telephonyManager = (TelephonyManager) that.getSystemService(TELEPHONY_SERVICE); 
	       String IMSI = telephonyManager.getSubscriberId();
	       return IMSI;
  }
  public static String getIMEI(){
	    TelephonyManager telephonyManager = (TelephonyManager) that.getSystemService(TELEPHONY_SERVICE); 
	    String IMEI = telephonyManager.getDeviceId();
    return IMEI;
  }

  /**
   * Maps the IMSI prefix to a two-digit code, for example an IMSI starting "46001" gives "01"; a
   * null IMSI or an unknown prefix keeps the default "02".
   */
  public static String getProvider(int a){
	String strRet = "02";
    TelephonyManager telephonyManager = (TelephonyManager) that.getSystemService(TELEPHONY_SERVICE); 
    String IMSI = telephonyManager.getSubscriberId();
    if (IMSI != null){
         if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007"))
         {//因为移动网络编号46000下的IMSI已经用完，所以虚拟了一个46002编号，134/159号段使用了此编号
                 //中国移动
                 strRet = "02";
         }
         else if (IMSI.startsWith("46001") || IMSI.startsWith("46006"))
         {//中国联通
                 strRet = "01";
         }
         else if (IMSI.startsWith("46003") || IMSI.startsWith("46005"))
         {//中国电信
                 strRet = "03";
         }
    }
    return strRet;
}
  /**
   * Turns Wi-Fi on when it is off, then returns the raw address integer with the first octet in
   * the low byte, unlike getHostIpAddress, which formats it as text.
   */
  public static int GetIp(int a, int b){
      WifiManager wifimng=(WifiManager)that.getSystemService(that.WIFI_SERVICE);
      if (wifimng.isWifiEnabled() != true){
        wifimng.setWifiEnabled(true);
      }
      WifiInfo wifiinfo= wifimng.getConnectionInfo();
      return wifiinfo.getIpAddress();
  }
  public static String getAndroidId(int a){
       String androidId = Settings.Secure.getString(that.getContentResolver(), Settings.Secure.ANDROID_ID);
       return androidId;
  }
  
  public static String sysmac(){
       WifiManager wifi = (WifiManager)that.getSystemService(that.WIFI_SERVICE); 
       WifiInfo info = wifi.getConnectionInfo(); 
       return info.getMacAddress(); 
  }
  /**
   * Prefixing "" turns a null value into the text "null", so hashCode never meets a null; the UUID
   * takes its high 64 bits from the Android id hash and its low bits from the device id hash
   * shifted up 32 and OR-ed with the SIM serial hash.
   */
  public static String sysuuid(){
      final TelephonyManager tm = (TelephonyManager) that.getSystemService(TELEPHONY_SERVICE);
      
         final String tmDevice = "" + tm.getDeviceId();

         final String tmSerial = "" + tm.getSimSerialNumber();

         final String androidId = "" + android.provider.Settings.Secure.getString(that.getContentResolver(),

         android.provider.Settings.Secure.ANDROID_ID);

         UUID deviceUuid = new UUID(
                 androidId.hashCode(),
                 ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

         final String uniqueId = deviceUuid.toString();

         return uniqueId;

}
  public static String sysdeviceid(){
       String androidId = Settings.Secure.getString(that.getContentResolver(), Settings.Secure.ANDROID_ID);
       return androidId;
  }
  public static String channel(){
		// channel, channelname and mallversion return string resources bundled with the app.
		return that.getString(R.string.districhannelid);
  } 
  public static String channelname(){
		return that.getString(R.string.districhannelidnew);
  } 
  public static String mallversion(){
		return that.getString(R.string.mallversion);
  } 
  
  public static String getDeviceModel(int a){
	  String model=Build.MODEL;  
	  return model;
  }
  
  public static int OpenUrlByBrowserView(final String _origin_url,int a){
	  return 0;
  }   

	/**
	 * Same test as hasSdcard, as an instance method for getDownLoadPath.
	 */
	boolean ExistSDCard() {
        	if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
                	return true;
        		} else
            			return false;
        	}

	/**
	 * Free space in whole megabytes, rounded down; for example 10000 free blocks of 4096 bytes is
	 * 40,960,000 bytes, which gives 39.
	 */
	public long getSDFreeSize() {
    		//取得SD卡文件路径
    		File path = Environment.getExternalStorageDirectory();   
    		StatFs sf = new StatFs(path.getPath()); 
    		//获取单个数据块的大小(Byte)
    		long blockSize = sf.getBlockSizeLong();   
    		//空闲的数据块的数量
    		long freeBlocks = sf.getAvailableBlocksLong();  
    		//返回SD卡空闲大小
    		return (freeBlocks * blockSize)/1024 /1024; //单位MB
	}
	/**
	 * Uses updategame under external storage when it is mounted and has more than 30 MB free,
	 * otherwise the app's internal files folder; both end in "/" so callers can append a file
	 * name.
	 */
	public static String getDownLoadPath(int a){
     		String savePath; 
    		if (that.ExistSDCard() && that.getSDFreeSize()>30) {
        		savePath = Environment.getExternalStorageDirectory()+"/updategame/";
    		} else {
    			savePath = that.getFilesDir().getAbsolutePath() + "/";        		
        		}
    		return savePath;
    	}
	/**
	 * Returns "" when storage is not mounted or has 5 MB or less free, otherwise the avatar folder
	 * that createSDDir makes.
	 */
	public static String myGetAvatarSavePath(int a){
		boolean sdcard_exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdcard_exist == false){
			return "";
		} else {
			boolean bHasSpace = isAvaiableSpace(5);
			String savePath;
			if(bHasSpace == false){
				return "";
			}else {
				savePath = Environment.getExternalStorageDirectory()+"/texas_pokerjoin/avatar/";
			}
			return savePath;
		} 
		 
	}
	
	/**
	 *  外部存储剩余空间是否大于 sizeMb（单位MB）
	 */ 
	
	public static boolean isAvaiableSpace(int sizeMb){
		// The comparison is strict and in whole megabytes, so exactly 5 MB free with sizeMb 5
		// gives false; unmounted storage also gives false.
		boolean ishasSpace = false;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSizeLong();
			long blocks = statFs.getAvailableBlocksLong();
			long availableSpare = (blocks*blockSize)/(1024*1024);
			if(availableSpare > sizeMb){
				ishasSpace = true;
			}
		}
		return ishasSpace; 
	}
	
	/**
	 * mkdir creates one level only, so the root folder has to exist before its avatar subfolder;
	 * failures are not checked.
	 */
	public void createSDDir() {
		final String devicePath = Environment.getExternalStorageDirectory() + "/texas_pokerjoin";

		// 根文件夹
		{
			File file = new File(devicePath);
			// 创建根文件夹  
			if ( !(file.exists()) ) {
			       file.mkdir();//不存在的话创建
			}
		}

		// 上传头像的文件夹
		{
			String avatar_path = devicePath + "/avatar";
			File file = new File(avatar_path);
			// 创建文件夹
			if ( !(file.exists()) ) {
			       file.mkdir();//不存在的话创建
			}
		}
		
		// 更新游戏的文件夹
		{
			String avatar_path = Environment.getExternalStorageDirectory()+"/updategame";
			File file = new File(avatar_path);
			//创建文件夹
			if (!(file.exists())) {
			       file.mkdir();//不存在的话创建
			}
		}
	}

	/**
	 * Deletes only the files directly inside the avatar folder; a non-empty subfolder stays, and
	 * then the avatar folder cannot be removed either.
	 */
	public void deleteAvatarPath() {
		File aPhotoUpSys = new File(Environment.getExternalStorageDirectory() + "/texas_pokerjoin/avatar");
		if (aPhotoUpSys.exists()) {
			File dirFile = new File(Environment.getExternalStorageDirectory() + "/texas_pokerjoin/avatar");
			File[] files = dirFile.listFiles();
			if(files != null){
				for (File file : files) {
					file.delete(); // 删除文件
				}
			}
			dirFile.delete();
		}
	}
	
	/**
	 * Copies in 1444-byte chunks and prints the running byte count per chunk; a missing source
	 * does nothing, an existing target is overwritten, and every exception is caught and printed.
	 */
	public static void copyFile(String oldPath, String newPath) { 
        try { 
            int bytesum = 0; 
            int byteread = 0; 
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时 
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件 
                        FileOutputStream fs = new FileOutputStream(newPath)) { 
                    byte[] buffer = new byte[1444]; 
                    while ( (byteread = inStream.read(buffer)) != -1) { 
                        bytesum += byteread; //字节数 文件大小 
                        System.out.println(bytesum); 
                        fs.write(buffer, 0, byteread); 
                    } 
                } 
            } 
        }  
        catch (Exception e) { 
            System.out.println("复制单个文件操作出错"); 
            e.printStackTrace(); 
        } 
    }
	
	/**
	 * Copies the file into the download folder under its last path segment, for example
	 * "/a/b/game.apk" becomes the download path plus "game.apk", then opens the installer on it;
	 * "filenoExist" is returned when the copy left no file.
	 */
	public static String installApk(String ApkFileName){
		String s;
		String path = getDownLoadPath(1);
	    String[] strarray=ApkFileName.split("/");
		String filename = strarray[strarray.length-1];
		String newFileName = path+filename;
		copyFile(ApkFileName,newFileName);		
			File apkfile = new File(newFileName);
        	if (!apkfile.exists()) {
                 	s = "filenoExist";
             	} else {
               	  	Intent i = new Intent(Intent.ACTION_VIEW);
               	  	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               	  	i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                       "application/vnd.android.package-archive");
               	  	that.startActivity(i);	
               	  	s = "success";
             	} 
	    return s;
		
	}
	
	/**
	 * Returns "you" when the package manager knows the package, otherwise "muyou", including for a
	 * null or empty name.
	 */
	public static String checkApkExist(String packageName) {    
		 String s;
	     if (packageName == null || "".equals(packageName)) {
	         s= "muyou";    
	     } else {
	         s= "muyou";    
	         try {    
	        	 that.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);    
	             s= "you";       
	         } catch (PackageManager.NameNotFoundException e) {    
	        	 s= "muyou";    
	         }    
	     }
	     return s;     
	}
	
	/**
	 * Launches the named activity of another package with username and passwd as extras; the
	 * platform throws ActivityNotFoundException if that component does not exist.
	 */
	public static String StartMyAPP(String strPackageName,String activename,String strusername,String strpasswd){
		Intent intent = new Intent();   
	    ComponentName cn = new ComponentName(strPackageName, activename);   
	    Bundle bundle = new Bundle();  
	    bundle.putString("username", strusername);  
	    bundle.putString("passwd", strpasswd);  
	    intent.putExtras(bundle);  
	    intent.setComponent(cn);   
	    that.startActivity(intent); 
	    return "success";
	}
	public static String addLoginTimes(){
		MyLoginTimes = MyLoginTimes + 1;
		return "success";
	}
	public static int getLoginTimes(){
		return MyLoginTimes;
	}
	/**
	 * Overwrites the counter and returns a fixed string.
	 */
	public static String setLoginTimes(int times){
	    MyLoginTimes = times;
		return "666";
	}
	public static String setUpgradeStage(int nstage){
		MyUpgradeStage = nstage;
			return "success";
     }
	public static int getUpgradeStage(){
			return MyUpgradeStage;
   	}
   	
	/**
	 * Creates the parent and then the target folder one level at a time, then writes both
	 * manifests; for example "/x/y/z" makes "/x/y", then "/x/y/z", then "/x/y/z/version.manifest".
	 * A path without "/" makes substring throw StringIndexOutOfBoundsException, and write errors
	 * are only printed.
	 */
	public static String createManifestFile(String PathString,String versionManifestString, String projectManifestString){

		int index = PathString.lastIndexOf("/");
		String mystring = PathString.substring(0, index);
		File dir1 = new File(mystring);
		dir1.mkdir();
		
		File dir2 = new File(PathString);
		dir2.mkdir();
		
		String savepath1 = PathString + "/version.manifest";
		File f1 = new File(savepath1);
		try (FileOutputStream fileos = new FileOutputStream(f1)) {
			fileos.write(versionManifestString.getBytes());	
		} catch (IOException e) {
			e.printStackTrace();
		}

		String savepath2 = PathString + "/project.manifest";
		File f2 = new File(savepath2);
		try (FileOutputStream fileos = new FileOutputStream(f2)) {
			fileos.write(projectManifestString.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return "00000000";
	}

	/**
	 * Returns 0 when the package is not installed.
	 */
	public static int getVersionCode(String packagename){
		int i =0;
		try {
			PackageInfo info = that.getPackageManager().getPackageInfo(
					packagename, 0);
			 i=info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return i;
	}

	public static String getMyPackageName(){
		String ret = that.getPackageName();
		return ret;
	}

    /**
     * Returns the public key's text form, or "" when the bytes do not parse as an X.509
     * certificate; algorithm, key, serial and subject are printed along the way.
     */
    public static String parseSignature(byte[] signature) {  
        String s = "";  
        try {  
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");  
            X509Certificate cert = (X509Certificate) certFactory  
                    .generateCertificate(new ByteArrayInputStream(signature));  
            String pubKey = cert.getPublicKey().toString();  
            String signNumber = cert.getSerialNumber().toString();  
            s = cert.getPublicKey().toString();
            System.out.println("signName:" + cert.getSigAlgName());  
            System.out.println("pubKey:" + pubKey);  
            System.out.println("signNumber:" + signNumber);  
            System.out.println("subjectDN:" + cert.getSubjectDN().toString());  
        } catch (CertificateException e) {  
            e.printStackTrace();  
        }  
		return s;
    }  
      
    /** 
     *  
     * @param certificateBytes 签名 
     * @param algorithm "MD5" 
     */  
    private static String doFingerprint(byte[] certificateBytes,  
            String algorithm) throws Exception {  
        // Each digest byte becomes two lowercase hex digits joined by colons, for example bytes
        // 0x0A and 0xFF give "0a:ff"; the mask 0xff keeps negative bytes from turning into
        // eight-digit hex.
        MessageDigest md = MessageDigest.getInstance(algorithm);  
        md.update(certificateBytes);  
        byte[] digest = md.digest();  
        String toRet = "";  
        for (int i = 0; i < digest.length; i++) {  
            if (i != 0)  
                toRet += ":";  
            int b = digest[i] & 0xff;  
            String hex = Integer.toHexString(b);  
            if (hex.length() == 1)  
                toRet += "0";  
            toRet += hex;  
        }  
        return toRet;  
    }  
    /**
     * Returns the SDK's promote account, or the text "getRemark" when the call throws.
     */
    public static String getRemark() {

    	String ret = "getRemark";
    	try {
  			ret = App.mcApi.getPromote_account();
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
    	Log.i("getRemark =",ret);
    	return ret;
	}

	/**
	 * Takes the first signing certificate of this app, hashes it with MD5 and strips the colons,
	 * giving 32 hex digits; any failure leaves the text "getMysign".
	 */
	public static String getMysign() {

    	String ret = "getMysign";
    	try {
			PackageInfo packageInfo = that.getPackageManager()  
			        .getPackageInfo(that.getPackageName(),  
			                PackageManager.GET_SIGNATURES);  
			//返回第一个签名  
			Signature sign = packageInfo.signatures[0];  
			  
			ret = doFingerprint(sign.toByteArray(), "MD5");
			ret = ret.replaceAll(":", "");
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
    	return ret;
	}	 
    
    @SuppressLint("NewApi")
	public static String copyToClipboard(String cpStr){
		// Newer platforms use the manager cached in onCreateView, older ones the text-only manager
		// fetched here.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){		
			ClipData myClip;  
		    String text = cpStr;  
		    myClip = ClipData.newPlainText("text", text);  
		    AppActivity.myClipboard.setPrimaryClip(myClip);  
		}else{
			android.text.ClipboardManager myClipboard;
			myClipboard = (android.text.ClipboardManager)that. getSystemService(CLIPBOARD_SERVICE);
			myClipboard.setText(cpStr);
		}
		
        return "1";
         
	} 
    
    
    /**
     * Deletes depth-first, children before their folder, because a directory can only be removed
     * once it is empty.
     */
    static private void deleteFilesByDirectory(File directory) {  
        if (directory != null && directory.exists()) {  
            if(directory.isFile()){
            	directory.delete();
            	return;
            }else if(directory.isDirectory()){
            	File[] childFile = directory.listFiles();  
                if(childFile  != null && childFile.length != 0){  
                    for (File f : childFile) {
                    	deleteFilesByDirectory(f);   
                    }  
                    directory.delete();  
                }else{
                	directory.delete();
                }
            }
        }  
    }

    public static String getSDCardPath(){

  	  // Falls back to the fixed path when external storage is not mounted.
  	  String sdcard = "/mnt/sdcard";
  	  if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
  	   	sdcard = Environment.getExternalStorageDirectory().getPath();
  	  }	
  	  return sdcard;
  	} 

    public static int shareContent(String obj){
    	return 1;
    }

    /**
     * Removes the given path itself, not just its contents, and returns "ok" whatever happened.
     */
    public static String cleanCustomCache(String filePath){
    	deleteFilesByDirectory(new File(filePath));
    	return "ok";
    }

    public static String saveImageToAlbum(String fileName, String filePath, String url){
    	// Delegates to UploadUtils with the activity as context and always returns "ok".
    	UploadUtils.saveImageToAlbum(that, fileName, filePath, url);
    	return "ok";
    }

}
