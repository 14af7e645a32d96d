/*
 * Shows the shopping cart screen and adds only a return button that closes it; the cart content
 * itself comes from a ShoppingCartFragment declared in the activity_shopping_cart layout. init
 * looks up both the fragment and the button with findViewById-style calls, so it only works after
 * setContentView has inflated that layout. initListeners then wires the button to onClick.
 * onResume and onPause forward to StatUtil.
 */
package com.talvelio.bproject.client.activity.cartAndOrder;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.fragment.cartAndOrder.ShoppingCartFragment;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LogUtil.makeLogTag("BProject.client",
            ShoppingCartActivity.class);

    private FrameLayout shop_cart_return;

    private ShoppingCartFragment mShoppingCartFragment;

    private BaseActivity mActivity;
    private GlobalVal gv;
    FragmentManager fragmentManager;

    /**
     * Starts the cart without expecting a result; with CLEAR_TOP, if a cart screen is already in
     * the task, the activities above it are cleared instead of stacking a second copy on top.
     */
    public static void actionActivity(Activity fromActivity) {
        Intent i = new Intent(fromActivity, ShoppingCartActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_cart_return:
                finish();
                break;

        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shopping_cart);
    }

    @Override
    public void init() {
        mActivity = this;
        gv = GlobalVal.getGlobalVal(mActivity);
        fragmentManager = getFragmentManager();
        // The fragment is taken from the inflated layout rather than created here, so the cast
        // only succeeds if that id in activity_shopping_cart holds a ShoppingCartFragment.
        mShoppingCartFragment = (ShoppingCartFragment) fragmentManager.findFragmentById(R.id.shopping_cart_fragment);
        shop_cart_return = (FrameLayout) findViewById(R.id.shop_cart_return);
        shop_cart_return.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        shop_cart_return.setOnClickListener(this);

    }

    @Override
    public void start() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // super runs first, then the visit is reported to StatUtil; onPause mirrors this order.
        super.onResume();
        StatUtil.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPause(this);
    }
}
