/*
 * Shows a platform-coin payment receipt from the "productname" and "price" extras; the finish view
 * closes it and no result is set.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weldatra.paysdk.dialog.DialogUtil;

/**
 * 平台币支付成功页面：显示商品名 "productname" 和花费的天天币 "price"
 */
public class PTBPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are resolved by name, so the pay_result layout must contain these ids.
        setContentView(DialogUtil.getIdByName(getApplication(), "layout", "pay_result"));

        TextView goodsName = findViewById(DialogUtil.getIdByName(getApplication(), "id", "txt_goods_name"));
        goodsName.setText(getIntent().getStringExtra("productname"));
        TextView price = findViewById(DialogUtil.getIdByName(getApplication(), "id", "txt_ptb_price"));
        // The price is shown as given with the unit appended; a missing extra shows as "null 天天币",
        // since concatenation prints null.
        price.setText(getIntent().getStringExtra("price") + " 天天币");

        View done = findViewById(DialogUtil.getIdByName(getApplication(), "id", "txt_finish"));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
