/*
 * Confirms a payment in platform currency. The Builder puts the title, balance, price and rebate
 * texts into the arguments and hands the callback to a setter, and onCreateView copies the four
 * texts into views found by id name. The pay button dismisses the dialog and then reports to
 * SelectPTBTypeCallback, while the close icon only dismisses it and reports nothing, so a caller
 * waiting on the callback hears nothing when it is closed. Unlike the other prompts, this dialog
 * stays cancelable.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.callback.SelectPTBTypeCallback;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 功能描述:平台币支付确认对话框
 */
public class SelectPTBTypeDialog extends DialogFragment {

    private static final String TAG = "SelectPTBTypeDialog";

    /**
     * Argument keys; each one fills one TextView in onCreateView, for example KEY_PAY_PTB fills
     * txt_ptb_price.
     */
    protected static final String KEY_TITLE = "mc_title";

    protected static final String KEY_PTB = "mc_ptb";

    protected static final String KEY_PAY_PTB = "mc_pay_ptb";

    protected static final String KEY_FANLI = "mc_fanli";

    private Context con;

    /**
     * Held only in a field, so a dialog recreated by the framework has no callback.
     */
    private SelectPTBTypeCallback mSelectPTBTypeCallback;

    public SelectPTBTypeDialog() {
    }

    /**
     * The context is used for every resource lookup; the no-argument constructor leaves it null.
     */
    public SelectPTBTypeDialog(Context con) {
        this.con = con;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, DialogUtil.getIdByName(getActivity(), "style", "MCCustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a context no view is built, so a recreated dialog shows nothing.
        if (con == null) {
            return null;
        }
        View containerView = inflater.inflate(DialogUtil.getIdByName(con, "layout", "dialog_mch_select_ptb_type"),
                container, false);
        // Missing arguments fall back to an empty Bundle, so each text view gets an empty string
        // instead of failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        setText(containerView, "tx_mch_select_ptb_title", args.getString(KEY_TITLE, ""));
        setText(containerView, "tv_balance", args.getString(KEY_PTB, ""));
        setText(containerView, "txt_ptb_price", args.getString(KEY_PAY_PTB, ""));
        setText(containerView, "tv_qw_fanli_now", args.getString(KEY_FANLI, ""));

        Button btnPay = containerView.findViewById(DialogUtil.getIdByName(con, "id", "btn_mch_dialog_ptbpay"));
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, with state loss allowed so it still closes
                // after the host has saved its state.
                dismissAllowingStateLoss();
                if (mSelectPTBTypeCallback != null) {
                    // This dialog always passes false as the second argument.
                    mSelectPTBTypeCallback.selectPTBPayType(v, false);
                }
            }
        });

        ImageView close = containerView.findViewById(DialogUtil.getIdByName(con, "id", "iv_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return containerView;
    }

    /**
     * Looks up a TextView by its id name through DialogUtil and sets its text.
     */
    private void setText(View containerView, String idName, String text) {
        TextView view = containerView.findViewById(DialogUtil.getIdByName(con, "id", idName));
        view.setText(text);
    }

    public void setmSelectPTBTypeCallback(SelectPTBTypeCallback callback) {
        this.mSelectPTBTypeCallback = callback;
    }

    public static class Builder {
        /**
         * One Bundle per Builder; it becomes the arguments of every dialog this Builder shows.
         */
        private Bundle mmBundle = new Bundle();

        private SelectPTBTypeCallback mmSelectPTBTypeCallback;

        public Builder setTitle(String title) {
            mmBundle.putString(KEY_TITLE, title);
            return this;
        }

        public Builder setPTB(String ptb) {
            mmBundle.putString(KEY_PTB, ptb);
            return this;
        }

        public Builder setPayPTB(String payPtb) {
            mmBundle.putString(KEY_PAY_PTB, payPtb);
            return this;
        }

        public Builder setFanli(String fanli) {
            mmBundle.putString(KEY_FANLI, fanli);
            return this;
        }

        public Builder setmmSelectPTBTypeCallback(SelectPTBTypeCallback callback) {
            mmSelectPTBTypeCallback = callback;
            return this;
        }

        /**
         * Returns null and shows nothing when the FragmentManager is null.
         */
        public SelectPTBTypeDialog show(Context con, FragmentManager fm) {
            if (fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            SelectPTBTypeDialog dialog = new SelectPTBTypeDialog(con);
            dialog.setArguments(mmBundle);
            dialog.setmSelectPTBTypeCallback(mmSelectPTBTypeCallback);
            MCLog.d(TAG, "show SelectPTBTypeDialog.");
            dialog.show(fm, TAG);
            return dialog;
        }
    }
}
