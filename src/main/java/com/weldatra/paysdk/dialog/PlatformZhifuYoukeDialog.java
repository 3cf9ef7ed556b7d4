/*
 * A prompt shown before paying with a trial account, with buttons to keep paying or to register
 * and a "don't remind me" checkbox. The Builder collects two click listeners, and show passes the
 * text through the arguments and the listeners through setters. The listeners therefore live only
 * in fields, so a dialog recreated by the framework has neither them nor a context. Ticking the
 * checkbox writes the paytip preference at once, whichever button is pressed afterwards.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

/**
 * 功能描述:试玩账号支付提示对话框（继续支付 / 注册 / 不再提醒）
 */
public class PlatformZhifuYoukeDialog extends DialogFragment {

    private static final String TAG = "PlatformZhifuYoukeDialog";

    protected static final String KEY_CONTENTS = "mc_contents";

    private Context con;

    /**
     * Called from the continue button, which does not dismiss the dialog; the listener must close
     * it if needed.
     */
    private View.OnClickListener mGoClick;

    /**
     * Called after the register button has already dismissed the dialog.
     */
    private View.OnClickListener mRegisterClick;

    public PlatformZhifuYoukeDialog() {
    }

    public PlatformZhifuYoukeDialog(Context con) {
        this.con = con;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style id is found by name; if it is missing, getIdentifier gives 0, and 0 lets
        // DialogFragment choose a theme from the style.
        setStyle(DialogFragment.STYLE_NO_FRAME, DialogUtil.getIdByName(getActivity(), "style", "qw_activity_style"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An instance recreated by the framework has no context, so no view is built.
        if (con == null) {
            return null;
        }
        View containerView = inflater.inflate(DialogUtil.getIdByName(con, "layout", "dialog_mch_platform_youkelogin_hint"),
                container, false);
        TextView hint = containerView.findViewById(DialogUtil.getIdByName(con, "id", "mch_hint_tv"));
        // Without arguments, the hint keeps the layout's own text.
        if (getArguments() != null) {
            hint.setText(getArguments().getString(KEY_CONTENTS, ""));
        }

        Button toLogin = containerView.findViewById(DialogUtil.getIdByName(con, "id", "mch_hint_to_login"));
        toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoClick != null) {
                    mGoClick.onClick(v);
                }
            }
        });

        Button toRegister = containerView.findViewById(DialogUtil.getIdByName(con, "id", "mch_hint_to_register"));
        toRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, with state loss allowed so it also closes after
                // the host has saved its state, and then the listener runs.
                dismissAllowingStateLoss();
                if (mRegisterClick != null) {
                    mRegisterClick.onClick(v);
                }
            }
        });

        // 勾选"不再提醒"后支付页不再弹出本提示
        CheckBox check = containerView.findViewById(DialogUtil.getIdByName(con, "id", "mch_hint_check"));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking stores "no" and unchecking stores an empty string under paytip, so
                // unticking clears the stored "no".
                PreSharedManager.setString("paytip", isChecked ? "no" : "", con);
            }
        });

        // Back presses and outside taps do not dismiss it.
        setCancelable(false);
        return containerView;
    }

    public void setmGoClick(View.OnClickListener goClick) {
        this.mGoClick = goClick;
    }

    public void setmRegisterClick(View.OnClickListener registerClick) {
        this.mRegisterClick = registerClick;
    }

    public static class Builder {
        private View.OnClickListener mmGoClick;

        private View.OnClickListener mmRegisterClick;

        public Builder setMmGoClick(View.OnClickListener click) {
            mmGoClick = click;
            return this;
        }

        public Builder setMmRegisterClick(View.OnClickListener click) {
            mmRegisterClick = click;
            return this;
        }

        /**
         * Returns null and shows nothing when the FragmentManager is null; otherwise each call
         * builds a fresh dialog with its own arguments Bundle.
         */
        public PlatformZhifuYoukeDialog show(Context con, String contents, FragmentManager fm) {
            if (fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PlatformZhifuYoukeDialog dialog = new PlatformZhifuYoukeDialog(con);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_CONTENTS, contents);
            dialog.setArguments(bundle);
            dialog.setmGoClick(mmGoClick);
            dialog.setmRegisterClick(mmRegisterClick);
            MCLog.d(TAG, "show PlatformZhifuYoukeDialog.");
            dialog.show(fm, TAG);
            return dialog;
        }
    }
}
