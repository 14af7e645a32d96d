/*
 * Offers two payment choices and returns the chosen one to the caller. Each choice passes a
 * localized label and a fixed method code to setData, which puts them in the PAY_MODE and
 * PAY_METHOD extras, sets RESULT_OK and finishes. The return button finishes without a result.
 */
package com.talvelio.bproject.client.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.util.StatUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PaymentModeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.first_layout)
    private LinearLayout first_layout;
    @ViewInject(R.id.sec_layout)
    private LinearLayout sec_layout;

    @ViewInject(R.id.payment_modet_return)
    private FrameLayout payment_modet_return;


    /**
     * Extra keys the caller reads in onActivityResult: the label under PAY_MODE and the method
     * code under PAY_METHOD.
     */
    public static final String PAY_MODE = "PAY_MODE";
    public static final String PAY_METHOD = "PAY_METHOD";


    /**
     * Uses startActivity, so no onActivityResult reaches the caller for the extras setData writes;
     * the requestCode overload is the one that delivers the choice.
     */
    public static void actionActivity(Activity fromActivity) {
        Intent i = new Intent(fromActivity, PaymentModeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * Delivers the choice back to the caller under requestCode through onActivityResult.
     */
    public static void actionActivity(Activity fromActivity, int requestCode) {
        Intent i = new Intent(fromActivity, PaymentModeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_payment_mode);
    }

    @Override
    public void init() {
        ViewUtils.inject(this);
    }

    @Override
    public void initListeners() {
        payment_modet_return.setOnClickListener(this);
        first_layout.setOnClickListener(this);
        sec_layout.setOnClickListener(this);
    }

    @Override
    public void start() {

    }

    /**
     * setResult comes before finish so the extras reach the caller when the activity closes.
     */
    private void setData(String payMode, String payMothod) {
        Intent intent = new Intent();
        intent.putExtra(PAY_MODE, payMode);
        intent.putExtra(PAY_METHOD, payMothod);
        PaymentModeActivity.this.setResult(RESULT_OK, intent);
        PaymentModeActivity.this.finish();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.payment_modet_return:
                finish();
                break;
            case R.id.first_layout:
                // The method codes are plain strings passed through exactly as written, each
                // paired with the label shown for that row.
                setData(rString(R.string.mode_of_payment_cash), "100000201");
                break;
            case R.id.sec_layout:
                setData(rString(R.string.mode_of_payment_Internet_bank), "100000202");
                break;

            default:
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPause(this);
    }
}
