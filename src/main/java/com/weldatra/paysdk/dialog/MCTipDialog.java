/*
 * A non-cancelable progress dialog that shows one message. The Builder stores the text in the
 * fragment arguments and shows the dialog through a FragmentManager, and onCreateView inflates a
 * layout found by name and fills in the text view. The caller must dismiss the returned instance
 * itself.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCLog;

/**
 * 功能描述:进度提示对话框（如"正在下单.."）
 */
public class MCTipDialog extends DialogFragment {

    private static final String TAG = "MCTipDialog";

    protected static final String KEY_MESSAGE = "mc_message";

    private Context con;

    /**
     * Needed when the framework recreates the fragment; such an instance has no context, so
     * onCreateView returns no view.
     */
    public MCTipDialog() {
    }

    public MCTipDialog(Context con) {
        this.con = con;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, DialogUtil.getIdByName(getActivity(), "style", "MCTipDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (con == null) {
            return null;
        }
        View containerView = inflater.inflate(DialogUtil.getIdByName(con, "layout", "dialog_mch_tip_custom"),
                container, false);
        TextView tvMsg = containerView.findViewById(DialogUtil.getIdByName(con, "id", "tv_msg"));
        Bundle args = getArguments();
        if (args != null) {
            tvMsg.setText(args.getString(KEY_MESSAGE, ""));
        }
        // Back presses and outside taps no longer dismiss it.
        setCancelable(false);
        return containerView;
    }

    public static class Builder {
        /**
         * The same Bundle is given to every dialog this Builder shows, so a later setMessage call
         * changes it for all of them.
         */
        private Bundle mmBundle = new Bundle();

        public Builder setMessage(String message) {
            mmBundle.putString(KEY_MESSAGE, message);
            return this;
        }

        public MCTipDialog show(Context con, FragmentManager fm) {
            // With no FragmentManager, nothing is shown and null is returned.
            if (fm == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            MCTipDialog dialog = new MCTipDialog(con);
            dialog.setArguments(mmBundle);
            MCLog.d(TAG, "show MCTipDialog.");
            dialog.show(fm, TAG);
            return dialog;
        }
    }
}
