/*
 * Shows a simple message dialog with a single cancel control, and reports back through a status
 * callback when that control is tapped. The message comes in through the constructor, and the
 * callback has to be set before the tap, because the click handler calls it directly.
 */
package com.weldatra.paysdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.callback.CheckCurrentStatusCallback;

public class FinishDialog extends AlertDialog {
    private CheckCurrentStatusCallback statusCallback;
    private String message;


    public FinishDialog(Context context, String message){
        super(context);
        this.message=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_dialog);
        TextView cancel_tv=findViewById(R.id.cancel_tv);
        TextView message_tv=findViewById(R.id.message_tv);
        // A null or empty message falls back to a fixed default text, so the dialog never shows a
        // blank message.
        message_tv.setText(TextUtils.isEmpty(message)?"内部维护":message);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
              // The dialog is cancelled first, so the callback runs after it has gone.
              FinishDialog.this.cancel();
              statusCallback.checkCurrentStatusCallback();
            }
        });
    }

    public void setCheckCurrentStatusCallback(CheckCurrentStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }
}
