/*
 * Shows a guest registration dialog that pre-fills account and password from its arguments,
 * collects a phone number and an optional inviter, and hands all of them to a
 * PlatformYoukeRegisterCallBack when register is pressed. The nested Builder gathers the arguments
 * and listeners, creates the dialog, shows it through a FragmentManager and then registers it with
 * the TimeFactory countdown. Each countdown tick reaches updateSeconds, which posts a message to
 * secondsHandler so the code button's label and enabled state change on the handler's thread. The
 * back button, the back key and onDestroy each unregister the dialog from that countdown.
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

import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.callback.PlatformYoukeRegisterCallBack;
import com.weldatra.paysdk.config.AppConfig;
import com.weldatra.paysdk.observer.SecondsListener;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.view.util.TimeFactory;

/**
 * 功能描述:游客注册对话框
 */

public class PlatformYoukeRegisterDialog extends DialogFragment implements SecondsListener{

    private static final String TAG = "PlatformYoukeRegisterDialog";

    protected static final String KEY_ACCOUNT = "mc_account";

    protected static final String KEY_PASSWORD = "mc_password";

    /**
     * Set only by the one-argument constructor; a dialog built with the empty constructor keeps it
     * null, and onCreateView then returns no view.
     */
    private Context con;

    private DialogInterface.OnKeyListener mDialogKeyListener;

    private PlatformYoukeRegisterCallBack mYoukeRegisterCallback;

    private View.OnClickListener mBackClick;

    EditText txtAccount;

    EditText txtPassword;
    EditText bindphone; //绑定手机号码
    EditText inviter;  //填写邀请人
    LinearLayout ll_inviter;

    Button msgbt;

    public PlatformYoukeRegisterDialog() {
    }

    public PlatformYoukeRegisterDialog(Context con) {
        this.con = con;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every resource below is looked up by name through this context, so without it no layout
        // can be inflated.
        if (con == null) {
            return null;
        }

        // Layout and view ids are resolved by their string names at run time through
        // DialogUtil.getIdByName, not through generated constants.
        View containerView = inflater.inflate(DialogUtil.getIdByName(con, "layout", "dialog_mch_platform_youkeregister"),
                container, false);
        txtAccount = containerView.findViewById(DialogUtil.getIdByName(con, "id", "qw_youke_register_account"));
        txtPassword = containerView.findViewById(DialogUtil.getIdByName(con, "id", "qw_youke_register_password"));
        // The arguments Bundle is the one Builder.create attaches, so an account or password never
        // given to the Builder reads as null and leaves the field empty.
        txtAccount.setText(getArguments().getCharSequence(KEY_ACCOUNT));
        txtPassword.setText(getArguments().getCharSequence(KEY_PASSWORD));
        bindphone = containerView.findViewById(DialogUtil.getIdByName(con, "id", "qw_youke_bindphone"));
        inviter = containerView.findViewById(DialogUtil.getIdByName(con, "id", "edt_mc_platform_register_inviter_yk"));
        ll_inviter = containerView.findViewById(DialogUtil.getIdByName(con, "id", "qw_yaoqingren_yk"));
        msgbt = containerView.findViewById(DialogUtil.getIdByName(con, "id", "msg_mm"));
        // Runs only after ll_inviter is bound, because it changes that row's visibility.
        initPublicSwitch();

        msgbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the clicked view and the trimmed text of the account field to the
                // callback.
                mYoukeRegisterCallback.getPhoneValidateMessage(v,txtAccount.getText().toString().trim());
            }
        });

        Button btnRegister = containerView.findViewById(DialogUtil.getIdByName(con, "id", "btn_mc_platform_quickregister"));
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYoukeRegisterCallback != null) {
                    // Argument order is account, phone, password, the system id from AppInfo, an
                    // empty string, then inviter; the info dialog fills the fifth slot with a
                    // stored password instead.
                    mYoukeRegisterCallback.platformRegister(txtAccount.getText().toString().trim(), bindphone.getText().toString().trim(),
                            txtPassword.getText().toString().trim(), AppInfo.getInstance().info.getSysid(), "",inviter.getText().toString().trim());
                }
            }
        });

        ImageView backView = containerView.findViewById(DialogUtil.getIdByName(con, "id", "qw_youke_register_back"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops countdown ticks for this dialog before it is dismissed and the outer back
                // listener runs.
                TimeFactory.creator(1).getTimeChange().unregister(PlatformYoukeRegisterDialog.this);
                dismissAllowingStateLoss();
                mBackClick.onClick(v);
            }
        });

        CheckBox show = containerView.findViewById(DialogUtil.getIdByName(con, "id", "qw_show_password_youke"));
        show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Plain TYPE_CLASS_TEXT shows the characters; adding TYPE_TEXT_VARIATION_PASSWORD
                // masks them again.
                if (show.isChecked()) {
                    txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // With cancelling off, the back key does not close the dialog by itself, so the key
        // listener below decides what back does.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean processed = false;
                // Only the key down runs this branch, so the outer listener hears one press once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    TimeFactory.creator(1).getTimeChange().unregister(PlatformYoukeRegisterDialog.this);
                    dismissAllowingStateLoss();
                    if (mDialogKeyListener != null) {
                        mDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                    // Returning true consumes the key down; the matching key up falls through and
                    // returns false.
                    processed = true;
                }
                return processed;
            }
        });

        return containerView;
    }

    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    public void setmYoukeRegisterCallback(PlatformYoukeRegisterCallBack mYoukeRegisterCallback) {
        this.mYoukeRegisterCallback = mYoukeRegisterCallback;
    }

    public void setmBackClick(View.OnClickListener mBackClick) {
        this.mBackClick = mBackClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style, with the theme looked up by name from the host activity.
        setStyle(DialogFragment.STYLE_NO_FRAME, DialogUtil.getIdByName(getActivity(),"style","qw_activity_style"));
    }

    @Override
    public void onDestroy() {
        // However the dialog goes, it leaves the countdown that Builder.show registered it with.
        TimeFactory.creator(1).getTimeChange().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Sizes the window before super.onStart shows it: width is half the display in landscape
        // or square and 80% in portrait, height wraps content; for example 1080x1920 gives 864 px
        // wide and 1920x1080 gives 960 px.
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point windowSize = new Point();
        wm.getDefaultDisplay().getSize(windowSize);
        int width = windowSize.x;
        int height = windowSize.y;
        // This starting value is replaced by both branches below.
        float scaleValue = 0.5f;
        if (width >= height) {
            scaleValue = 0.5f;
        } else {
            scaleValue = 0.8f;
        }

        window.getAttributes().width = (int) (windowSize.x * scaleValue);
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);

        super.onStart();
    }

    /**
     * Bound to the looper of the thread that constructs the dialog, which is where Builder.create
     * runs; only messages with what 0 are handled.
     */
    @SuppressLint("HandlerLeak")
    public Handler secondsHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Ticks can arrive before onCreateView has bound the button, since the dialog
                    // is registered right after show().
                    if (msgbt != null) {
                        String seconds = (String) msg.obj;
                        // The string "0" ends the countdown and re-enables the button with its
                        // normal drawable; any other string, such as "59", is shown as the label
                        // while the button stays disabled.
                        if ("0".equals(seconds)) {
                            msgbt.setText("获取验证码");
                            msgbt.setEnabled(true);
                            msgbt.setBackgroundResource(DialogUtil.getIdByName(con, "drawable", "mc_login_reg_phone_num"));
                        } else {
                            msgbt.setEnabled(false);
                            msgbt.setText((String) msg.obj);
                            msgbt.setBackgroundResource(DialogUtil.getIdByName(con, "drawable", "mc_login_reg_phone_num_disable"));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void updateSeconds(String secondsStr) {
        Message message = new Message();
        message.what = 0;
        message.obj = secondsStr;
        secondsHandler.sendMessage(message);
    }
    private void initPublicSwitch() {
        // The inviter row is made visible only when the switch equals "1"; otherwise it keeps the
        // visibility the layout gives it.
        String publicInviter =  AppConfig.getInstance().getPublicSwitch();
        if ("1".equals(publicInviter)){
            ll_inviter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects account, password and listeners before any dialog exists; each setter returns the
     * Builder so calls can be chained.
     */
    public static class Builder {
        private Bundle mmBundle = new Bundle();

        private DialogInterface.OnKeyListener mmDialogKeyListener;

        private PlatformYoukeRegisterCallBack mmQuickRegisterCallback;

        private View.OnClickListener mmBackdClick;

        public Builder setAccount(CharSequence account) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account);
            return this;
        }

        public Builder setPassword(CharSequence pwd) {
            mmBundle.putCharSequence(KEY_PASSWORD, pwd);
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener l) {
            mmDialogKeyListener = l;
            return this;
        }

        public Builder setQuickRegisterCallback(PlatformYoukeRegisterCallBack callback) {
            mmQuickRegisterCallback = callback;
            return this;
        }

        public Builder setBackdClick(View.OnClickListener click) {
            mmBackdClick = click;
            return this;
        }

        /**
         * Private, so dialogs come only from show; the arguments are attached here, before the
         * dialog is added to a FragmentManager.
         */
        private PlatformYoukeRegisterDialog create(Context con) {
            PlatformYoukeRegisterDialog dialog = new PlatformYoukeRegisterDialog(con);
            dialog.setArguments(mmBundle);
            dialog.setmDialogKeyListener(mmDialogKeyListener);
            dialog.setmYoukeRegisterCallback(mmQuickRegisterCallback);
            dialog.setmBackClick(mmBackdClick);
            return dialog;
        }

        public PlatformYoukeRegisterDialog show(Context con, FragmentManager fm) {
            // With no FragmentManager, nothing is created or registered, and the caller gets null.
            if (fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PlatformYoukeRegisterDialog dialog = create(con);
            MCLog.d(TAG, "show SelectPTBTypeDialog.");
            // FragmentManager commits this transaction asynchronously, so the views are not yet
            // built when the dialog is registered on the next line.
            dialog.show(fm, TAG);
            // The dialog is registered after show(), and unregistered when it is destroyed.
            TimeFactory.creator(1).getTimeChange().register(dialog);
            return dialog;
        }
    }

}
