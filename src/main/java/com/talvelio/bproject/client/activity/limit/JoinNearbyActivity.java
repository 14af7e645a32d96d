/*
 * Shows one nearby group-buying item passed in through the intent, lets the user choose a
 * quantity, a delivery address and an optional red-packet bonus, and then submits a join request.
 * init injects the views and reads the serialized NearbyActivityResult. setData fills in the
 * prices and asks for the wallet balance, and start loads the address list to find the default
 * address. The quantity buttons, the bonus dialog and the bonus checkbox all recompute the amount
 * to pay through finalPayCount, using the shared fields count, discount (the order total),
 * customSelectBonus and useBonus. joinActivity sends the quantity, addressId and useBonus, and the
 * address picker result comes back through onActivityResult.
 */
package com.talvelio.bproject.client.activity.limit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.mine.MineAddressActivity;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.Address;
import com.talvelio.bproject.client.bean.apiParamBean.customer.CustomerJoinParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.AddressParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.WalletUsableParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.CustomerJoinResult;
import com.talvelio.bproject.client.bean.apiResultBean.customer.NearbyActivityResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.AddressResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.WalletUsableResult;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 参加附近单页面
 */
public class JoinNearbyActivity extends BaseActivity implements View.OnClickListener
{
    
    @ViewInject(R.id.join_bonus_group_1)
    private LinearLayout bonus_group_1;
    
    @ViewInject(R.id.join_bonus_group_2)
    private LinearLayout bonus_group_2;
    
    @ViewInject(R.id.join_bonus_layout)
    private LinearLayout bonus_layout;
    
    @ViewInject(R.id.join_bonus_tv)
    private TextView bonus_tv;
    
    @ViewInject(R.id.join_bonus_user_tv1)
    private TextView bonus_user_tv1;
    
    @ViewInject(R.id.join_bonus_user_tv2)
    private TextView bonus_user_tv2;
    
    @ViewInject(R.id.join_bonus_use_layout)
    private LinearLayout bonus_use_layout;
    
    @ViewInject(R.id.join_bonus_all_layout)
    private LinearLayout bonus_use_all_layout;
    
    @ViewInject(R.id.join_confirm_final_amount_tv)
    private TextView join_confirm_final_amount_tv;
    
    @ViewInject(R.id.join_confirm_final_discount_tv)
    private TextView join_confirm_final_discount_tv;
    
    @ViewInject(R.id.join_count_textView)
    private TextView join_count_textView;
    
    @ViewInject(R.id.join_bouns_checkbox)
    private CheckBox bounsCheckBox;
    
    @ViewInject(R.id.red_line)
    private LinearLayout red_line;
    
    /**
     * An empty string means no address is chosen yet, and joinActivity refuses to submit while it
     * stays empty. It is filled either by the default entry of the address list or by the address
     * picker result.
     */
    private String                                   addressId                               = "";
    
    private Button                                   btnAdd, btnReduce, btnJoinActivity;
    
    /**
     * Item quantity. It starts at 1, and the minus button never takes it below 1.
     */
    private int                                      count                                   = 1;
    
    private TextView                                 userName, userPhone, userAddress, shopName;
    private TextView                                 goodsName, goodsNum, sendMoney, totalMoney, goodsPrice, tvTitle;
    
    private RectImageView                            goodsImage;
    
    private LinearLayout                             personLay;
    
    private PullToRefreshScrollView                  refresh;
    
    /**
     * Request code passed to MineAddressActivity, and matched again in onActivityResult to
     * recognise the picked address.
     */
    private final static int                         SELECT_ADDRESS_CODE                     = 2;
    
    private BitmapUtils                              xUtils;
    
    private GlobalVal                                gv;
    
    private BaseActivity                             mActivity;
    
    private ISearchApi                               mISearchApi;
    
    private LayoutInflater                           mInflater;
    
    /**
     * Intent extra key, written by actionActivity and read back in init.
     */
    private static final String                      NEARBY                                  = "NEARBY";
    
    /**
     * Stays null when the page is opened through the one-argument actionActivity. In that case
     * setData is skipped, and the add and submit taps do nothing.
     */
    private NearbyActivityResult                     mResult;
    
    /** 使用红包 */
    private double                                   useBonus;
    
    /**
     * Wallet bonus balance from getUserWallet. It is the upper limit for any bonus the user
     * selects in the dialog.
     */
    private double                                   bonus;
    
    /**
     * Input field of the bonus dialog. It is null until showBonusDialog runs for the first time.
     */
    private EditText                                 bonus_user_et;
    
    /**
     * Built on the first showBonusDialog call and then reused, so its listeners are attached only
     * once.
     */
    private Dialog                                   mDialog;
    
    /**
     * Bonus amount the user has selected. finalPayCount deducts it from the total while the
     * checkbox is checked.
     */
    private double                                   customSelectBonus;
    
    /**
     * True after the last quantity change was an increase. finalPayCount then leaves the bonus
     * labels unchanged even when it caps the bonus.
     */
    private boolean                                  isAdd                                   = false;
    
    /**
     * Makes sure the bonus listeners and the initial clamping happen only on the first wallet
     * response.
     */
    private boolean                                  isfisrtLoadbouns                        = true;
    
    /**
     * Holds the order total before any bonus, count * price + deliverFee. For example, price 12,
     * fee 3 and count 2 give 27. It is also the ceiling for the selected bonus.
     */
    private double discount;
    
    /**
     * Opens the page with no activity data, so no goods are shown.
     */
    public static void actionActivity(Context fromActivity)
    {
        Intent i = new Intent(fromActivity, JoinNearbyActivity.class);
        // With CLEAR_TOP, an existing instance of this activity in the task has the activities
        // above it cleared instead of a second copy being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }
    
    /**
     * Passes the result as a Serializable extra under NEARBY, which is where init reads it back.
     */
    public static void actionActivity(Context fromActivity, NearbyActivityResult result)
    {
        Intent i = new Intent(fromActivity, JoinNearbyActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(NEARBY, result);
        fromActivity.startActivity(i);
    }
    
    @Override
    public void setContentView()
    {
        this.setContentView(R.layout.activity_join_near);
    }
    
    @Override
    public void init()
    {
        // ViewUtils.inject must run before any @ViewInject field is used, such as
        // join_count_textView and bounsCheckBox further down.
        mActivity = JoinNearbyActivity.this;
        ViewUtils.inject(mActivity);
        xUtils = new BitmapUtils(mActivity);
        gv = GlobalVal.getGlobalVal(mActivity);
        mInflater = getLayoutInflater();
        mISearchApi = ApiFactory.getSearchInstance(mActivity);
        
        tvTitle = (TextView) findViewById(R.id.title_name);
        tvTitle.setText(rString(R.string.activity_order_title));
        refresh = (PullToRefreshScrollView) findViewById(R.id.join_confirm_scrollView);
        personLay = (LinearLayout) findViewById(R.id.join_person_info_layout);
        
        userName = (TextView) findViewById(R.id.join_user_name_tv);
        userPhone = (TextView) findViewById(R.id.join_phone_tv);
        userAddress = (TextView) findViewById(R.id.join_address_tv);
        shopName = (TextView) findViewById(R.id.join_shop_name_tv);
        
        goodsImage = (RectImageView) findViewById(R.id.join_goods_icon);
        goodsName = (TextView) findViewById(R.id.join_goods_name);
        goodsPrice = (TextView) findViewById(R.id.join_price);
        
        btnAdd = (Button) findViewById(R.id.join_add_button);
        btnReduce = (Button) findViewById(R.id.join_minus_button);
        
        sendMoney = (TextView) findViewById(R.id.join_confirm_send_money_tv);
        goodsNum = (TextView) findViewById(R.id.join_confirm_count_tv);
        totalMoney = (TextView) findViewById(R.id.join_confirm_amount_tv);
        
        btnJoinActivity = (Button) findViewById(R.id.join_submit_order_btn);
        
        userName.setText(gv.getNickName());
        join_count_textView.setText("1");
        
        mResult = (NearbyActivityResult) getIntent().getSerializableExtra(NEARBY);
        // The checkbox gets its checked-change listener only after the first wallet response
        // arrives.
        bounsCheckBox.setOnClickListener(null);
        // Bonus sections start hidden. setData shows them only if the activity allows bonuses.
        setBonusGroupView(false);
        if (mResult != null)
        {
            setData();
        }
        
    }
    
    /**
     * Toggles the three bonus sections together. bonus_use_layout and red_line are switched
     * separately by the checkbox.
     */
    private void setBonusGroupView(boolean visable)
    {
        
        bonus_group_1.setVisibility(visable ? View.VISIBLE : View.GONE);
        bonus_group_2.setVisibility(visable ? View.VISIBLE : View.GONE);
        bonus_use_all_layout.setVisibility(visable ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Requires mResult to be non-null. It loads the goods image, fills in the price texts, shows
     * the quantity-1 total and starts the wallet request.
     */
    public void setData()
    {
        
        // On a failed load, the default photo is set as the image view's background.
        xUtils.display(goodsImage, "http://image.shop-photos.example/" + mResult.getUrl() + "?w=168", new BitmapLoadCallBack<View>()
        {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from)
            {
                ((ImageView) container).setImageBitmap(bitmap);
            }
            
            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable)
            {
                ((ImageView) container).setBackgroundResource(R.drawable.photo_default);
            }
            
        });
        goodsName.setText(mResult.getGoodsName());
        shopName.setText(mResult.getShopName());
        goodsPrice.setText("¥" + StringUtil.formatDoubleMinDigit(mResult.getPrice()));
        sendMoney.setText("¥" + StringUtil.formatDoubleMinDigit(mResult.getDeliverFee()));
        goodsNum.setText(rString(R.string.activity_order_goods_num));
        // quantity 1 plus the delivery fee, as the + and - buttons count it
        double amount = mResult.getPrice() + mResult.getDeliverFee();
        totalMoney.setText("¥" + StringUtil.formatDoubleMinDigit(amount));
        setBonusGroupView(mResult.isAllowBouns());
        // A missing shop id is sent to the wallet request as "-1".
        getUserWallet(mResult.getShopId() == null ? "-1" : mResult.getShopId());
        join_confirm_final_amount_tv.setText(rString(R.string.order_totally) + "¥"
            + StringUtil.formatDoubleMinDigit(amount) + "  ");
        // The amount to pay starts as the full total and does not go through finalPayCount,
        // because no bonus has been selected yet.
        join_confirm_final_discount_tv.setText(rString(R.string.order_out_of_pocket) + "¥"
            + StringUtil.formatDoubleMinDigit(amount + ""));
        // Seeds the order total that finalPayCount and the bonus clamp in the dialog both work
        // from.
        discount = amount;
    }
    
    @Override
    public void initListeners()
    {
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        personLay.setOnClickListener(this);
        btnJoinActivity.setOnClickListener(this);
    }
    
    @Override
    public void start()
    {
        // The address list is loaded separately from the goods data, so it is requested even when
        // mResult is null.
        getAddress();
    }
    
    /**
     * Walks the user's address list and takes the entry flagged as default. If several entries are
     * flagged, the last one wins. If none is found and no address was picked before, prompts are
     * shown instead.
     */
    private void getAddress()
    {
        // 获取地址列表
        AddressParam ap = new AddressParam();
        ap.setUserId(gv.getUserId());
        mISearchApi.getAddressList(ap, AddressResult.class, new BaseCallBack()
        {
            
            @Override
            public void onError(HttpException error, String msg)
            {
                alertToast(msg);
            }
            
            @Override
            public void onComplete(Object obj)
            {
                // The callback delivers a List of AddressResult for the class passed into
                // getAddressList.
                List<AddressResult> datas = (List<AddressResult>) obj;
                for (AddressResult ar : datas)
                {
                    if (ar.isIsDefault())
                    {
                        userAddress.setText(ar.getAddress());
                        addressId = ar.getAddressInfoId();
                        userName.setText(ar.getName());
                        userPhone.setText(ar.getPhone());
                        // For the deliver type code marked in the comment below, the deliver type
                        // name replaces the address text.
                        if (ar.getDeliverType() == 100001802)
                        {// 到店自提
                            userAddress.setText(ar.getDeliverTypeName());
                        }
                    }
                }
                // Still empty here means no default address was found.
                if (StringUtil.isEmpty(addressId))
                {
                    userName.setText(rString(R.string.plz_set_receiver));
                    userAddress.setText(rString(R.string.plz_set_receiving_address));
                }
            }
        });
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.join_person_info_layout:// 个人信息
                // Opens the address picker. Its choice comes back through onActivityResult with
                // SELECT_ADDRESS_CODE.
                MineAddressActivity.actionActivity(mActivity, SELECT_ADDRESS_CODE);
                break;
            case R.id.join_minus_button:// 商品计数
                // Quantity stays at least 1. For example, with price 10, fee 5 and a count going
                // from 3 to 2, the total becomes 2*10+5 = 25.
                if (count != 1)
                {
                    // Marks a decrease, so finalPayCount may shrink the bonus labels when the new
                    // total falls below the selected bonus.
                    isAdd = false;
                    count--;
                    mResult.setCurrentQty(count);
                    goodsNum.setText(count + rString(R.string.activity_order_total_num));
                    join_count_textView.setText(count + "");
                    totalMoney.setText("¥" + StringUtil.formatDoubleMinDigit(count * mResult.getPrice() + mResult.getDeliverFee()));
                    join_confirm_final_amount_tv.setText(rString(R.string.order_totally) + "¥"
                        + StringUtil.formatDoubleMinDigit(count * mResult.getPrice() + mResult.getDeliverFee()) + "  ");
                    // Updates the shared order total before the amount to pay is derived from it.
                    discount = count * mResult.getPrice() + mResult.getDeliverFee();
                    join_confirm_final_discount_tv.setText(rString(R.string.order_out_of_pocket) + "¥"
                        + StringUtil.formatDoubleMinDigit(finalPayCount(discount)));
                }
                break;
            case R.id.join_add_button:
                // Counting needs the activity data. Without it, the tap is ignored.
                if (mResult == null)
                {
                    break;
                }
                // Marks an increase, so finalPayCount will not rewrite the bonus labels.
                isAdd = true;
                count++;
                // Reads the bonus label back into the selection. A bonus trimmed on an earlier
                // decrease therefore stays trimmed: a 30 selection trimmed to 25 remains 25 after
                // adding.
                customSelectBonus = Double.valueOf(bonus_user_tv1
                    .getText()
                    .toString());
                mResult.setCurrentQty(count);
                goodsNum.setText(count + rString(R.string.activity_order_total_num));
                join_count_textView.setText(count + "");
                totalMoney.setText("¥" + StringUtil.formatDoubleMinDigit(count * mResult.getPrice() + mResult.getDeliverFee()));
                join_confirm_final_amount_tv.setText(rString(R.string.order_totally) + "¥"
                    + StringUtil.formatDoubleMinDigit(count * mResult.getPrice() + mResult.getDeliverFee()) + "  ");
                // Same total formula as the minus branch, count * price + deliverFee.
                discount = count * mResult.getPrice() + mResult.getDeliverFee();
                join_confirm_final_discount_tv.setText(rString(R.string.order_out_of_pocket) + "¥"
                    + StringUtil.formatDoubleMinDigit(finalPayCount(discount)));
                break;
            case R.id.join_submit_order_btn:// 提交订单
                // Submitting needs the activity data, because it carries the group-buying id.
                if (mResult != null)
                {
                    // 验证
                    joinActivity(mResult);
                }
                break;
            case R.id.title_back_layout:
                finish();
                break;
            default:
                break;
        }
        
    }
    
    /**
     * 获取用户的钱包
     */
    private void getUserWallet(String shopId)
    {
        // Asks for the user's usable wallet balance for this shop. The response sets bonus and,
        // the first time only, prepares the bonus label and listeners.
        WalletUsableParam wup = new WalletUsableParam();
        wup.setUserId(gv.getUserId());
        wup.setShopId(shopId);
        mISearchApi.getWalletUsable(wup, WalletUsableResult.class, new BaseCallBack()
        {
            
            @Override
            public void onError(HttpException error, String msg)
            {
                alertToast(msg);
            }
            
            @Override
            public void onComplete(Object obj)
            {
                WalletUsableResult datas = (WalletUsableResult) obj;
                bonus = datas.getBonus();
                // Shows the available balance between two resource strings.
                bonus_tv.setText(rString(R.string.order_red_packet_01)
                    + StringUtil.formatDoubleMinDigit(bonus)
                    + rString(R.string.order_red_packet_02));
                if (isfisrtLoadbouns)
                {
                    // Clamps any preset label value. Unparsable text becomes "0", a value above
                    // the balance becomes the balance, and empty text or "0" becomes "0".
                    String temp = bonus_user_tv1.getText().toString();
                    if (!StringUtil.isEmpty(temp) && !temp.equals("0"))
                    {
                        double value = 0;
                        try
                        {
                            value = Double.valueOf(temp);
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                            bonus_user_tv1.setText("0");
                        }
                        if (value > bonus)
                        {
                            bonus_user_tv1.setText(bonus + "");
                        }
                    }
                    else
                    {
                        bonus_user_tv1.setText("0");
                    }
                    // The second label mirrors the first with a ¥ prefix.
                    bonus_user_tv2.setText("¥"
                        + StringUtil.formatDoubleMinDigit(bonus_user_tv1
                            .getText()
                            .toString()));
                    bonus_user_tv1.getText().toString();
                    // Syncs the selected bonus with the label text after clamping.
                    customSelectBonus = Double.valueOf(bonus_user_tv1.getText().toString());
                    // Clears any checked-change listener before attaching the new one.
                    bounsCheckBox.setOnCheckedChangeListener(null);
                    // Tapping the bonus amount opens the entry dialog, capped by the current
                    // balance.
                    bonus_user_tv1.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            showBonusDialog(bonus);
                        }
                    });
                    // Checking or unchecking recomputes the amount to pay from the order total,
                    // and shows or hides the bonus detail row and the red line.
                    bounsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            // finalPayCount also sets useBonus: the deducted amount when checked,
                            // 0 when unchecked.
                            join_confirm_final_discount_tv.setText(rString(R.string.order_out_of_pocket) + "¥"
                                + StringUtil.formatDoubleMinDigit(finalPayCount(discount)));
                            
                            bonus_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                            red_line.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        }
                    });
                    // Later wallet responses only refresh bonus and its label.
                    isfisrtLoadbouns = false;
                }
            }
        });
    }

    /**
     * 创建红包输入框的Dialog
     * 
     * @param mBonus 可用的最大红包值
     */
    private void showBonusDialog(double mBonus)
    {
        // The first call builds the dialog, its input filter and its buttons. Later calls only
        // refresh the title and prefill the input from the bonus label. mBonus is used only for
        // the title text.
        if (mDialog == null)
        {
            View view = mInflater.inflate(R.layout.dialog_bonus_use, null);
            TextView tv = (TextView) view.findViewById(R.id.dialog_title);
            // HTML title so the amount is shown in red.
            String html = "可用红包金额：<span><font color=\"#ff0000\">¥"
                + StringUtil.formatDoubleMinDigit(mBonus) + "</span>";
            tv.setText(Html.fromHtml(html));
            mDialog = new Dialog(mActivity, R.style.myDialogTheme);
            mDialog.setContentView(view);
            bonus_user_et = (EditText) view.findViewById(R.id.bonus_user_et);
            // Each edit adds one character, so removing the one at posDot + 3 trims the input back
            // to two decimals. For example, "12.345" has posDot 2, so delete(5, 6) leaves "12.34",
            // and the next callback finds two decimals and stops.
            bonus_user_et.addTextChangedListener(new TextWatcher()
            {
                // 小数点后最多保留两位
                @Override
                public void afterTextChanged(Editable edt)
                {
                    String temp = edt.toString();
                    int posDot = temp.indexOf(".");
                    if (posDot > 0 && temp.length() - posDot - 1 > 2)
                    {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
            // A label value of "0" is shown as an empty field, so the user types without clearing
            // a zero.
            bonus_user_et.setText(bonus_user_tv1.getText()
                .toString()
                .equals("0") ? "" : bonus_user_tv1.getText());// 将值取出来
            // Puts the cursor at the end of the prefilled value.
            bonus_user_et.setSelection(bonus_user_et.getText().toString().length());
            view.findViewById(R.id.dialog_btn_left).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Cancel closes the dialog without changing the selection.
                    mDialog.dismiss();
                }
            });
            view.findViewById(R.id.dialog_btn_right).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // validateBonus rejects non-numeric and negative input with a toast, and the
                    // dialog stays open.
                    if (validateBonus())
                    {
                        mDialog.dismiss();
                        // The branches below give the smallest of the entry, the balance and the
                        // order total. For example, with balance 20, total 15 and an entry of 30,
                        // the selection becomes 15.
                        double tempBonus = 0;
                        try
                        {
                            tempBonus = Double.valueOf(bonus_user_et.getText()
                                .toString());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        if (tempBonus > bonus)
                        {
                            if (bonus > discount)
                            {
                                customSelectBonus = discount;
                            }
                            else
                            {
                                customSelectBonus = bonus;
                            }
                        }
                        else
                        {
                            if (tempBonus > discount)
                            {
                                customSelectBonus = discount;
                            }
                            else
                            {
                                customSelectBonus = tempBonus;
                            }
                        }
                        // The label shows the clamped selection, which is what the add button and
                        // finalPayCount read back later.
                        bonus_user_tv1.setText(StringUtil.formatDoubleMinDigit(customSelectBonus));
                        bonus_user_tv2.setText("¥" + bonus_user_tv1.getText());
                        // Recomputes the amount to pay with the new selection.
                        join_confirm_final_discount_tv.setText(rString(R.string.order_out_of_pocket) + "¥"
                            + StringUtil.formatDoubleMinDigit(finalPayCount(discount)));
                    }
                }
            });
        }
        else
        {
            // Reused dialog: only the title balance and the prefilled input change.
            TextView tv = (TextView) mDialog.findViewById(R.id.dialog_title);
            String html = "可用红包金额：<span><font color=\"#ff0000\">¥"
                + StringUtil.formatDoubleMinDigit(mBonus) + "</span>";
            tv.setText(Html.fromHtml(html));
            bonus_user_et.setText(bonus_user_tv1.getText()
                .toString()
                .equals("0") ? "" : bonus_user_tv1.getText());// 将值取出来
            bonus_user_et.setSelection(bonus_user_et.getText().toString().length());
        }
        mDialog.show();
    }
    
    /**
     * The argument is an amount of money, not a quantity. When checked, the selected bonus is
     * subtracted and useBonus is set. If the total is smaller than the selection, the bonus is
     * capped at the total and 0 is returned: a total of 25 with a 30 selection gives useBonus 25
     * and 0 to pay. When unchecked, useBonus becomes 0 and the full total is returned.
     */
    private double finalPayCount(double count)
    {
        if (bounsCheckBox.isChecked())
        {
            if (count >= customSelectBonus)
            {
                useBonus = customSelectBonus;
                return count - customSelectBonus;
            }
            else
            {
                useBonus = count;
                // After a decrease, the labels show the capped bonus. After an increase, they keep
                // the earlier value.
                if (!isAdd)
                {
                    bonus_user_tv1.setText(StringUtil.formatDoubleMinDigit(useBonus));
                    bonus_user_tv2.setText("¥" + StringUtil.formatDoubleMinDigit(useBonus));
                }
                return 0;
            }
        }
        else
        {
            useBonus = 0;
            return count;
        }

    }
    
    /**
     * Returns true only for a parsable, non-negative number. Empty input fails to parse and gets
     * the incorrect-input toast.
     */
    private boolean validateBonus()
    {
        boolean flag = false;
        try
        {
            double tempCount = Double.valueOf(bonus_user_et.getText().toString());
            if (tempCount < 0)
            {
                alertToast(rString(R.string.bonus_cant_be_minus));
                flag = false;
            }
            else
            {
                flag = true;
            }
        }
        catch (Exception e)
        {
            alertToast(rString(R.string.bonus_input_incorrect));
            flag = false;
        }
        
        return flag;
    }
    
    /**
     * 提交参加活动
     */
    public void joinActivity(NearbyActivityResult result)
    {
        // Submitting needs a chosen address and a quantity above zero. Each failed check only
        // shows a toast.
        if (addressId.equals(""))
        {
            alertToast("请选择地址");
        }
        else if (count == 0)
        {
            alertToast("商品数量要大于0");
        }
        else
        {
            CustomerJoinParam param = new CustomerJoinParam();
            // The group-buying id comes from the activity data passed in.
            param.setGroupBuyingId(result.getGroupBuyingId());
            // The bonus sent is useBonus, the amount finalPayCount deducted: 0 while the checkbox
            // is off.
            param.setBonus(useBonus);
            param.setQty(count);
            param.setDeliverAddressId(addressId);
            // onStart and onFinal bracket the request with the loading indicator.
            mISearchApi.joinGroupBuying(param, CustomerJoinResult.class, new BaseCallBack()
            {
                @Override
                public void onStart()
                {
                
                    super.onStart();
                    showLoading();
                }
                
                @Override
                public void onFinal()
                {
                
                    super.onFinal();
                    closeLoading();
                }
                
                @Override
                public void onError(HttpException error, String msg)
                {
                    alertToast(msg);
                }
                
                @Override
                public void onComplete(Object obj)
                {
                    // The answer is the new entry (CustomerJoinResult); its arrival is confirmed with a
                    // toast. Nothing else changes on success.
                    String msg = obj instanceof CustomerJoinResult ? "成功" : null;
                    if (!StringUtil.isEmpty(msg))
                    {
                        alertToast(msg);
                    }
                }
            });
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
        // The base implementation runs first, then the picked address is applied.
        super.onActivityResult(requestCode, resultCode, data);
        // Acts whenever this request code returns data with an ADDRESS_INFO extra, whatever the
        // result code.
        if (SELECT_ADDRESS_CODE == requestCode && data != null)
        {
            Address ar = (Address) data.getSerializableExtra("ADDRESS_INFO");
            if (ar != null)
            {
                userAddress.setText(ar.getAddress());
                // Concatenating with "" stores the id as a string in addressId, which joinActivity
                // later sends.
                addressId = ar.getAddressInfoId() + "";
                userName.setText(ar.getName());
                userPhone.setText(ar.getPhone());
                // Same deliver type handling as the default address in getAddress.
                if (ar.getDeliverType() == 100001802)
                {// 到店自提
                    userAddress.setText(ar.getDeliverTypeName());
                }
            }
        }
    }
}
