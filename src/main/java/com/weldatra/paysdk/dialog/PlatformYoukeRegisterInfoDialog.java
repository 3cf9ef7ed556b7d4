/*
 * Shows a second guest registration dialog on the same layout, pre-filling account and password
 * from its arguments and, on register, sending them to a PlatformYoukeRegisterCallBack with the
 * system id and a guest password taken from AppInfo or local storage. Phone and inviter go out as
 * empty strings. The nested Builder gathers arguments and listeners, creates the dialog and shows
 * it through a FragmentManager. Unlike the other registration dialog, it is not registered with
 * any countdown.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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

import com.weldatra.paysdk.bean.AppInfo;
import com.weldatra.paysdk.callback.PlatformYoukeRegisterCallBack;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

/**
 * 功能描述:游客注册对话框
 */

public class PlatformYoukeRegisterInfoDialog extends DialogFragment {

    private static final String TAG = "PlatformYoukeRegisterInfoDialog";

    protected static final String KEY_ACCOUNT = "mc_account";

    protected static final String KEY_PASSWORD = "mc_password";

    /**
     * Set only by the one-argument constructor; when it is null, onCreateView returns no view.
     */
    private Context con;

    private DialogInterface.OnKeyListener mDialogKeyListener;

    private PlatformYoukeRegisterCallBack mYoukeRegisterCallback;

    private View.OnClickListener mBackClick;

    EditText txtAccount;

    EditText txtPassword;

    public PlatformYoukeRegisterInfoDialog() {
    }

    public PlatformYoukeRegisterInfoDialog(Context con) {
        this.con = con;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resources are looked up by name through this context, so without it nothing can be
        // inflated.
        if (con == null) {
            return null;
        }

        View containerView = inflater.inflate(DialogUtil.getIdByName(con, "layout", "dialog_mch_platform_youkeregister"),
                container, false);
        // Same layout and ids as PlatformYoukeRegisterDialog, but only the account and password
        // fields are bound here.
        txtAccount = containerView.findViewById(DialogUtil.getIdByName(con, "id", "qw_youke_register_account"));
        txtPassword = containerView.findViewById(DialogUtil.getIdByName(con, "id", "qw_youke_register_password"));
        // Values come from the Builder's Bundle; a key that was never set leaves its field empty.
        txtAccount.setText(getArguments().getCharSequence(KEY_ACCOUNT));
        txtPassword.setText(getArguments().getCharSequence(KEY_PASSWORD));

        Button btnRegister = containerView.findViewById(DialogUtil.getIdByName(con, "id", "btn_mc_platform_quickregister"));
        btnRegister.setOnClickListener(new View.OnClickListener() {
            // Field of the click listener, so it is recomputed on every click and keeps the last
            // value between clicks.
            private String syspwd;

            @Override
            public void onClick(View v) {
                // A non-empty password from AppInfo wins; only an empty or null one falls back to
                // the value saved under "ykpassword".
                if(!TextUtils.isEmpty(AppInfo.getInstance().info.getSyspwd())){
                    syspwd = AppInfo.getInstance().info.getSyspwd();
                }else{
                    // 没有游客密码时从本地保存的游客密码读取
                    syspwd = PreSharedManager.getString("ykpassword",con);
                }
                if (mYoukeRegisterCallback != null) {
                    // Argument order is account, empty phone, password, system id, guest password,
                    // empty inviter.
                    mYoukeRegisterCallback.platformRegister(txtAccount.getText().toString().trim(), "",
                            txtPassword.getText().toString().trim(), AppInfo.getInstance().info.getSysid(),syspwd,"");
                }
            }
        });

        ImageView backView = containerView.findViewById(DialogUtil.getIdByName(con, "id", "qw_youke_register_back"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No countdown unregistering is needed, as this dialog is never registered with
                // one.
                dismissAllowingStateLoss();
                mBackClick.onClick(v);
            }
        });

        CheckBox show = containerView.findViewById(DialogUtil.getIdByName(con, "id", "qw_show_password_youke"));
        show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Plain TYPE_CLASS_TEXT shows the characters; adding the password variation masks
                // them again.
                if (show.isChecked()) {
                    txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Cancelling is off, so the key listener below alone decides what the back key does.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean processed = false;
                // Only the key down dismisses and reaches the outer listener.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismissAllowingStateLoss();
                    if (mDialogKeyListener != null) {
                        mDialogKeyListener.onKey(dialog, keyCode, event);
                    }
                    // Only the key down is consumed; the key up returns false.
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
        setStyle(DialogFragment.STYLE_NO_FRAME, DialogUtil.getIdByName(getActivity(), "style", "qw_activity_style"));
    }

    @Override
    public void onStart() {
        // Width is set to half the display in landscape or square and 80% in portrait, for example
        // 864 px on a 1080x1920 screen, with wrapped height, before super.onStart shows the
        // window.
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point windowSize = new Point();
        wm.getDefaultDisplay().getSize(windowSize);
        int width = windowSize.x;
        int height = windowSize.y;
        // Both branches below replace this starting value.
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
     * Holds account, password and listeners until show builds the dialog; each setter returns the
     * Builder for chaining.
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
         * Private, so dialogs are made only through show; arguments are attached before the dialog
         * is added to a FragmentManager.
         */
        private PlatformYoukeRegisterInfoDialog create(Context con) {
            PlatformYoukeRegisterInfoDialog dialog = new PlatformYoukeRegisterInfoDialog(con);
            dialog.setArguments(mmBundle);
            dialog.setmDialogKeyListener(mmDialogKeyListener);
            dialog.setmYoukeRegisterCallback(mmQuickRegisterCallback);
            dialog.setmBackClick(mmBackdClick);
            return dialog;
        }

        public PlatformYoukeRegisterInfoDialog show(Context con, FragmentManager fm) {
            // A null FragmentManager is logged and yields null without creating a dialog.
            if (fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PlatformYoukeRegisterInfoDialog dialog = create(con);
            MCLog.d(TAG, "show SelectPTBTypeDialog.");
            // Shows under TAG and returns the dialog at once; the transaction is committed
            // asynchronously, so its views may not exist yet.
            dialog.show(fm, TAG);
            return dialog;
        }
    }

}
