/*
 * Registration form shown as a DialogFragment, with fields for account, password, verification
 * code and an optional inviter, whose input is forwarded to a PlatformRegisterCallback. The other
 * buttons dismiss the dialog and hand control to listeners supplied by the Builder. Builder.show
 * creates and shows the dialog, then registers it with TimeFactory.creator(1)'s time change as a
 * SecondsListener. Countdown strings then arrive through updateSeconds and are posted to
 * secondsHandler, which updates the verification code button. Unregistering happens on the back
 * key, on the back-to-login button, and always in onDestroy.
 */
package com.weldatra.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.callback.PlatformRegisterCallback;
import com.weldatra.paysdk.callback.RefreshVerifyCode;
import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.observer.SecondsListener;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.view.util.TimeFactory;

/*
 * Class:绑定手机dialog
 */
public class PlatformBindPhoneDialog extends DialogFragment implements SecondsListener {
    /**
     * Used both as the log tag and as the fragment tag in Builder.show.
     */
    private static final String TAG="PlatformBindPhoneDialog";
    EditText edtAccount;
    EditText edtPassword;
    EditText edtMessage;
    EditText inviter;
    Button btnGetPhoneValidateMessage;
    LinearLayout yaoqingren;
    private DialogInterface.OnKeyListener mDialogKeyListener;
    private View.OnClickListener mQuickRegisterClick;
    private PlatformRegisterCallback mRegisterCallback;
    private View.OnClickListener mBackClick;
    private View.OnClickListener backToChoose;
    private View.OnClickListener mXieyiClick;
    private Button btnRegister;
    /**
     * Passed as the last argument to getPhoneValidateMessage.
     */
    RefreshVerifyCode refreshCode=new RefreshVerifyCode() {
        @Override
        public void showVerifyCode(VerifyCode vc) {

        }
    };

    public void setmQuickRegisterClick(View.OnClickListener mQuickRegisterClick) {
        this.mQuickRegisterClick = mQuickRegisterClick;
    }

    @SuppressLint("HandlerLeak")
    public Handler secondsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Ticks can arrive before onCreateView has found the button, because
                    // registration happens right after show() and the view is created later.
                    if(btnGetPhoneValidateMessage != null) {
                        String seconds=(String)msg.obj;
                        // "0" ends the countdown and re-enables the button with its normal
                        // background. Any other string is shown as is on a disabled button; for
                        // example, "59" disables the button and displays 59.
                        if("0".equals(seconds)) {
                            btnGetPhoneValidateMessage.setText("获取验证码");
                            btnGetPhoneValidateMessage.setEnabled(true);
                            btnGetPhoneValidateMessage.setBackgroundResource(DialogUtil.getIdByName(con,"drawable","mc_login_reg_phone_num"));
                        } else {
                            btnGetPhoneValidateMessage.setEnabled(false);
                            btnGetPhoneValidateMessage.setText((String)msg.obj);
                            btnGetPhoneValidateMessage.setBackgroundResource(DialogUtil.getIdByName(con,"drawable","mc_login_reg_phone_num_disable"));
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Supplied only by the one-argument constructor, and used for every resource lookup by name.
     */
    private Context con;

    /**
     * Leaves con null, so onCreateView returns no view.
     */
    public PlatformBindPhoneDialog() {

    }

    public PlatformBindPhoneDialog(Context con) {
        this.con=con;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(con==null)
            return null;
        // All views are located by resource name through DialogUtil.getIdByName with con, not
        // through generated ids.
        View v = inflater.inflate(DialogUtil.getIdByName(con,"layout","dialog_mch_platform_register"),container,false);

        edtAccount = v.findViewById(DialogUtil.getIdByName(con,"id","edt_mc_platform_register_account"));
        edtPassword = v.findViewById(DialogUtil.getIdByName(con,"id","edt_mc_platform_register_password"));
        edtMessage = v.findViewById(DialogUtil.getIdByName(con,"id","edt_mc_platform_register_msg"));
        inviter=v.findViewById(DialogUtil.getIdByName(con,"id","edt_mc_platform_register_inviter"));
        yaoqingren=v.findViewById(DialogUtil.getIdByName(con,"id","qw_yaoqingren"));
        // This call has to come after yaoqingren has been found, because it changes that view's
        // visibility.
        initPublicSwitch();
        CheckBox show = v.findViewById(DialogUtil.getIdByName(con,"id","qw_show_password_register"));
        show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box shows the password as plain text; unchecking it masks the
                // password again.
                if(show.isChecked()){
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        Button btnBackRegister = v.findViewById(DialogUtil.getIdByName(con,"id","btn_mc_platform_registertologin"));

        ImageView backChoose=v.findViewById(DialogUtil.getIdByName(con,"id","qw_register_back"));
        backChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back-to-login button, this path does not unregister from the
                // countdown, and relies on onDestroy to do so.
                dismissAllowingStateLoss();
                backToChoose.onClick(v);
            }
        });
        btnBackRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBackClick != null) {
                    // The dialog is unregistered before it is dismissed, so no further ticks reach
                    // it.
                    TimeFactory.creator(1).getTimeChange().unregister(PlatformBindPhoneDialog.this);
                    dismissAllowingStateLoss();
                    mBackClick.onClick(v);
                }
            }
        });
        Button btnQuickRegister=v.findViewById(DialogUtil.getIdByName(con,"id","btn_reg"));
        btnQuickRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open and nothing happens when no quick-register listener was
                // set.
                if(mQuickRegisterClick != null) {
                    dismissAllowingStateLoss();
                    mQuickRegisterClick.onClick(v);
                }
            }
        });
        btnRegister = v.findViewById(DialogUtil.getIdByName(con,"id","btn_mc_platform_register"));
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRegisterCallback != null) {
                    // Account, password and code are trimmed, the fourth argument is always an
                    // empty string, and the inviter text is passed untrimmed.
                    mRegisterCallback.platformRegister(edtAccount.getText().toString().trim(),
                            edtPassword.getText().toString().trim(), edtMessage.getText().toString().trim(),"",inviter.getText().toString());
                }
            }
        });
        final CheckBox xieyi=v.findViewById(DialogUtil.getIdByName(con,"id","mch_xieyi_check"));
        xieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The register button is enabled only while the agreement box is checked.
                if(isChecked){
                    btnRegister.setEnabled(true);
                }else{
                    btnRegister.setEnabled(false);
                }
            }
        });
        // This is set after the listener is attached, so the listener runs and enables the button
        // if the box started unchecked.
        xieyi.setChecked(true);
        TextView tvXieyi=v.findViewById(DialogUtil.getIdByName(con,"id","mch_xieyi_tv"));
        tvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXieyiClick.onClick(v);
            }
        });
        btnGetPhoneValidateMessage=v.findViewById(DialogUtil.getIdByName(con,"id","msg_mm"));
        btnGetPhoneValidateMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRegisterCallback != null) {
                    // Passes the tapped view, the trimmed account and refreshCode, so the callback
                    // can start the code request.
                    mRegisterCallback.getPhoneValidateMessage(v, edtAccount.getText().toString().trim(),refreshCode);
                }
            }
        });
        // Cancelling is turned off, so neither an outside touch nor the back key closes the dialog
        // by default. The key listener below handles the back key itself.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only the key-down event is handled, so a single press is not processed twice.
                // Returning true consumes the event.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    TimeFactory.creator(1).getTimeChange().unregister(PlatformBindPhoneDialog.this);
                    dismissAllowingStateLoss();
                    if(mDialogKeyListener != null) {
                        mDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                    flag = true;
                }
                return flag;
            }
        });
        return v;
    }

    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    public void setmRegisterCallback(PlatformRegisterCallback mRegisterCallback) {
        this.mRegisterCallback = mRegisterCallback;
    }

    public void setmBackClick(View.OnClickListener mBackClick) {
        this.mBackClick = mBackClick;
    }

    public void setBackToChoose(View.OnClickListener backToChoose) {
        this.backToChoose = backToChoose;
    }

    public void setmXieyiClick(View.OnClickListener mXieyiClick) {
        this.mXieyiClick = mXieyiClick;
    }
    //设置是否推荐人功能
    private void initPublicSwitch() {
        // The inviter row is made visible only when the public switch is "1"; otherwise it keeps
        // the visibility it has in the layout.
        if("1".equals(AppConfig.getInstance().getPublicSwitch())){
            yaoqingren.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateSeconds(String seconds) {
        // what is 0 to match the only case in secondsHandler, and obj carries the countdown text.
        Message msg=new Message();
        msg.what=0;
        msg.obj=seconds;
        secondsHandler.sendMessage(msg);
    }

    /**
     * Collects listeners before the dialog exists and copies them into a new instance in create.
     */
    public static class Builder {
        /**
         * Stays empty, and is attached as the fragment's arguments.
         */
        private Bundle mmBundle;
        private PlatformRegisterCallback mmRegisterCallback; //注册过程事件监听
        private View.OnClickListener mmPhoneCheckNumber;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private View.OnClickListener mmQuickRegisterClick;
        private View.OnClickListener mmBackdClick;
        private View.OnClickListener mmXieyiClick;
        private View.OnClickListener mmBackToChooseClick;
        public Builder() {
            mmBundle = new Bundle();
        }

        public Builder setQuickRegisterClick(
                View.OnClickListener mQuickRegisterClick) {
            this.mmQuickRegisterClick = mQuickRegisterClick;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
            this.mmDialogKeyListener = mDialogKeyListener;
            return this;
        }

        public Builder setMmBackToChooseClick(View.OnClickListener mmBackToChooseClick) {
            this.mmBackToChooseClick = mmBackToChooseClick;
            return this;
        }

        public Builder setRegisterCallback(PlatformRegisterCallback mRegisterCallback) {
            this.mmRegisterCallback = mRegisterCallback;
            return this;
        }

        public Builder setBackdClick(View.OnClickListener mBackdClick) {
            this.mmBackdClick = mBackdClick;
            return this;
        }
        public void setPhoneCheckNumber(View.OnClickListener mPhoneCheckNumber) {
            this.mmPhoneCheckNumber = mPhoneCheckNumber;
        }
        public Builder setMmXieyiClick(View.OnClickListener mXieyiClick) {
            this.mmXieyiClick = mXieyiClick;
            return this;
        }

        /**
         * A fresh dialog is built on every call and gets every listener held by the Builder at
         * that moment.
         */
        private PlatformBindPhoneDialog create(Context con) {
            PlatformBindPhoneDialog dialog = new PlatformBindPhoneDialog(con);
            dialog.setArguments(mmBundle);
            dialog.setmDialogKeyListener(mmDialogKeyListener);
            dialog.setmRegisterCallback(mmRegisterCallback);
            dialog.setmBackClick(mmBackdClick);
            dialog.setBackToChoose(mmBackToChooseClick);
            dialog.setmQuickRegisterClick(mmQuickRegisterClick);
            dialog.setmXieyiClick(mmXieyiClick);
            return dialog;
        }

        /**
         * Returns null and shows nothing when fm is null; otherwise it returns the shown dialog.
         */
        public PlatformBindPhoneDialog show(Context con, FragmentManager fm) {
            PlatformBindPhoneDialog dialog = null;
            if(fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(con);
                MCLog.d(TAG, "show " + "SelectPTBTypeDialog" + ".");
                dialog.show(fm, TAG);
                // The dialog is registered for countdown ticks after it is shown, and unregistered
                // when it is destroyed.
                TimeFactory.creator(1).getTimeChange().register(dialog);
            }
            return dialog;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is looked up through the host activity, which a recreated dialog has too.
        setStyle(STYLE_NO_FRAME, DialogUtil.getIdByName(getActivity(),"style","MCCustomDialog"));
    }

    @Override
    public void onDestroy() {
        // Unregistering here covers every way the dialog can close, including the paths that skip
        // it earlier.
        TimeFactory.creator(1).getTimeChange().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // The width is set before super.onStart shows the window. It is 80% of the screen width
        // when width is less than height, and 50% otherwise; for example, 1080x1920 gives 864 and
        // 1920x1080 gives 960. The height wraps its content.
        Window window=this.getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point windowSize=new Point();
        wm.getDefaultDisplay().getSize(windowSize);
        int width=windowSize.x;
        int height=windowSize.y;
        float size = width<height?0.8f:0.5f;
        window.getAttributes().width= (int) (windowSize.x*size);
        window.getAttributes().height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        super.onStart();

    }

}
