/*
 * Shows a product passed in through the intent and lets the customer turn it into a purchase
 * request. The screen shows the product's price and delivery-fee ranges, then collects a quantity,
 * unit price, delivery address and arrival time, and submits them with newRequirement. init fills
 * the coordinates from stored or TimeUtil values and starts a fresh location lookup when they are
 * missing, then renders the product. start loads the default address. The price, quantity and time
 * dialogs write into the fields price, num and ArrivalTime and into the on-screen TextViews.
 * addNewRequest re-reads those TextViews and checks location, quantity, price, address and time in
 * that order before sending. isClick blocks a second submission while a request is running.
 */
package com.talvelio.bproject.client.activity.limit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.mine.MineAddressActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.Address;
import com.talvelio.bproject.client.bean.apiParamBean.customer.AddRequestParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.AddressParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.PublicGoodsResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.AddressResult;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.TimeUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 任性买
 */
public class BuyingDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to MineAddressActivity; onActivityResult only applies a returned address
     * when the code matches this value.
     */
    private static final int SELECT_ADDRESS_CODE = 2;
    /**
     * Intent extra key under which actionActivity stores the Serializable PublicGoodsResult and
     * init reads it back.
     */
    private static final String GOODS_INFO = "GOODS_INFO";

    private TextView tvTitle;
    private Activity mActivity;
    private GlobalVal gv;
    private ISearchApi mISearchApi;
    private BaiduLocationUtil mBaiduLocationutil;
    /**
     * Product from the intent. When it is null, setData is skipped and the submitted request
     * carries no public goods id.
     */
    private PublicGoodsResult result;
    private RectImageView imageView;
    private TextView tvName, tvMaxPrice, tvMinPrice, tvMinPoint, tvMaxPoint;
    private TextView tvSendMoney, tvSendMoneyMax, tvSaleCount, edtNum, edtPrice, tvTotal, tvTime;
    private TextView userName, userPhone, userAddress, tvPayWay, tvRemark;
    private TextView buying_send_money_min_text;
    private LinearLayout personalInfoLay;
    private AppPreferences pref;
    private BitmapUtils xUtils;
    /**
     * mDialog is the price dialog, mDialog2 the arrival-time picker and numDialog the quantity
     * dialog. Each is rebuilt every time it opens, and its buttons dismiss it through this field.
     */
    private Dialog mDialog, mDialog2, numDialog;

    /**
     * Unit price in yuan, written by the price dialog and re-parsed in addNewRequest, where -1
     * marks text that could not be parsed.
     */
    private double price;
    /**
     * Quantity, 0 until set, so a total computed before both values are entered comes out as zero.
     * addNewRequest uses -1 for unparsable text.
     */
    private int num;


    int commitHour = 0, lastCommitHour = 0, commitMinute = 0, lastCommitMinute = 0;

    /**
     * 选择时间
     */
    private View numberView;
    /**
     * Earliest allowed delivery instant, recomputed as ten minutes after each opening of the time
     * picker; a chosen time before it is clamped up to it.
     */
    private Date asSoonTime;
    /**
     * Either a "yyyy-MM-dd HH:mm" string or the placeholder "请选择时间"; addNewRequest reloads it from
     * tvTime and rejects the placeholder.
     */
    private String ArrivalTime;
    private String PayMethod;
    private String InvoiceInfo;
    private String Remark;
    /**
     * "MM.dd" labels shown by dPicker, starting today. The confirm button splits the selected
     * label back into month and day.
     */
    String[] dayStrings;
    NumberPicker dPicker;
    TimePicker tPicker;
    /**
     * Coordinates are kept as strings; isLocated treats "", "0" and "0.0" as no location, which
     * blocks submission.
     */
    private String mLng = "0";
    private String mLat = "0";
    /**
     * Id of the chosen delivery address. An empty value makes getAddress show the set-receiver
     * prompts and makes addNewRequest refuse to submit.
     */
    private String addressId = "";
    /**
     * True from the submit request's onStart until its onFinal, during which onClick ignores the
     * submit button.
     */
    private boolean isClick = false;

    public static void actionActivity(Context fromActivity, PublicGoodsResult result) {
        Intent i = new Intent(fromActivity, BuyingDetailActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above an existing instance
        // of this screen in the task.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(GOODS_INFO, result);
        fromActivity.startActivity(i);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_buying_detail);
    }

    @Override
    public void init() {
        mActivity = this;
        xUtils = new BitmapUtils(mActivity);
        gv = GlobalVal.getGlobalVal(mActivity);
        mISearchApi = ApiFactory.getSearchInstance(mActivity);
        pref = new AppPreferences(mActivity);
        tvTitle = (TextView) findViewById(R.id.title_name);
        tvTitle.setText("任性买");
        mBaiduLocationutil = BaiduLocationUtil.getInstance(mActivity);
        imageView = (RectImageView) findViewById(R.id.buying_product_image);
        tvName = (TextView) findViewById(R.id.buying_product_name);
        tvMaxPrice = (TextView) findViewById(R.id.buying_sale_price_max);
        tvMaxPoint = (TextView) findViewById(R.id.buying_sale_price_max_text);
        tvMinPrice = (TextView) findViewById(R.id.buying_sale_price);
        tvMinPoint = (TextView) findViewById(R.id.buying_sale_price_text);
        tvSendMoney = (TextView) findViewById(R.id.buying_send_money);
        tvSaleCount = (TextView) findViewById(R.id.buying_sale_count);
        edtNum = (TextView) findViewById(R.id.buy_goods_num);
        edtPrice = (TextView) findViewById(R.id.buy_goods_price);
        tvTotal = (TextView) findViewById(R.id.buy_total);
        personalInfoLay = (LinearLayout) findViewById(R.id.buying_person_info_layout);
        userName = (TextView) findViewById(R.id.buying_user_name_tv);
        userPhone = (TextView) findViewById(R.id.buying_phone_tv);
        userAddress = (TextView) findViewById(R.id.buying_address_tv);
        tvTime = (TextView) findViewById(R.id.buying_arrivalTime_textView);
        tvPayWay = (TextView) findViewById(R.id.buying_pay_mode_textView);
        tvRemark = (TextView) findViewById(R.id.buying_remark_et);
        tvSendMoneyMax = (TextView) findViewById(R.id.buying_send_max_money);
        buying_send_money_min_text = (TextView) findViewById(R.id.buying_send_money_min_text);


        // When location is reported as available, the stored pair is read with index 0 as latitude
        // and index 1 as longitude. If either value is empty or "0.0", a silent relocation starts
        // with no loading dialog and no failure toast.
        if (AppApplication.isLocation(mActivity)) {
            String[] lat = pref.getLocationLngOrLat();
            mLat = lat[0];
            mLng = lat[1];
            //如果定位失败,则再次重新定位
            if (mLng.equals("") || mLat.equals("") || mLat.equals("0.0") || mLng.equals("0.0")) {
                getResultList(false);
            }
        } else {
            // Otherwise the pair comes from TimeUtil.toGetData, again with index 0 as latitude,
            // and getResultList is called either silently or with a loading dialog and failure
            // toast.
            String[] lat = TimeUtil.toGetData(mActivity);
            mLat = lat[0];
            mLng = lat[1];
            if (mLng != "0" && mLat != "0") {
                getResultList(false);
            } else {
                getResultList(true);
            }
        }
        // Read after the location lookup has been started; the product views are filled only when
        // the extra is present.
        result = (PublicGoodsResult) getIntent().getSerializableExtra(GOODS_INFO);
        if (result != null) {
            //显示商品信息
            setData();
        }
    }

    private void setData() {
        tvName.setText(result.getGoodsName());
        // The image URL is the picture path plus a width query of 168. On success the bitmap is
        // set as the image; on failure the default photo is set as the view background.
        xUtils.display(imageView, "http://pictures.example/" + result.getPicUrl() + "?w=168", new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                ((ImageView) view).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(View view, String s, Drawable drawable) {
                ((ImageView) view).setBackgroundResource(R.drawable.photo_default);
            }
        });
        //所有数据默认单位是元
        if (result.getShopCount() <= 1) {
            tvMinPrice.setText("¥" + StringUtil.formatDoubleMinDigit(result.getMinPrice()) + "~");
            tvMaxPrice.setText("¥" + StringUtil.formatDoubleMinDigit(result.getMaxPrice()));
            tvMinPoint.setText("");
            tvSendMoney.setText(StringUtil.formatDouble(result.getMinDeliverFee()) + "元");
            buying_send_money_min_text.setText("~");
            tvSendMoneyMax.setText(StringUtil.formatDouble(result.getMaxDeliverFee()) + "元");
        } else {
            tvMinPrice.setText("¥" + StringUtil.formatDoubleMinDigit(result.getMinPrice()) + "~");
            tvMinPoint.setText("");
            tvMaxPrice.setText("¥" + StringUtil.formatDoubleMinDigit(result.getMaxPrice()));
            tvMaxPoint.setText("");
            tvSendMoney.setText(StringUtil.formatDouble(result.getMinDeliverFee()) + "元");
            tvSendMoneyMax.setText(StringUtil.formatDouble(result.getMaxDeliverFee()) + "元");
            buying_send_money_min_text.setText("~");
        }

        // Number of shops followed by the 家 suffix, e.g. 3 shops shows "3家".
        tvSaleCount.setText(result.getShopCount() + "家");
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        findViewById(R.id.buying_submit_order_btn).setOnClickListener(this);
        personalInfoLay.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        edtNum.setOnClickListener(this);
        edtPrice.setOnClickListener(this);
    }

    @Override
    public void start() {
        getAddress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_goods_price:
                // The dialog is prefilled with the value currently shown, and the soft keyboard is
                // requested for the price view.
                showDialog(edtPrice.getText().toString().trim());
                AppUtil.showSoftInput(edtPrice);
                break;
            case R.id.buy_goods_num:
                showNumDialog(edtNum.getText().toString().trim());
                AppUtil.showSoftInput(edtNum);
                break;
            case R.id.buying_person_info_layout:
                // Opens address selection for a result; the chosen address comes back through
                // onActivityResult with SELECT_ADDRESS_CODE.
                MineAddressActivity.actionActivity(mActivity, SELECT_ADDRESS_CODE);
                break;
            case R.id.buying_arrivalTime_textView:
                showNumberPicker("取消");
                break;
            case R.id.buying_submit_order_btn:
                // While a submission is in flight, isClick is true and the tap does nothing.
                if (!isClick) {
                    addNewRequest();
                }
                break;
            case R.id.title_back_layout:
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the address screen returns without a result, and then the current
        // address is kept.
        if (SELECT_ADDRESS_CODE == requestCode && null != data) {
            Address ar = (Address) data.getSerializableExtra("ADDRESS_INFO");
            if (null != ar) {
                userAddress.setText(ar.getAddress());
                // The id is converted to a string because addressId is compared with "" before
                // submission.
                addressId = ar.getAddressInfoId() + "";
                userName.setText(ar.getName());
                userPhone.setText(ar.getPhone());
                // For this deliver type, the address line shows the deliver type name instead of
                // the street address.
                if (ar.getDeliverType() == 100001802) {
                    userAddress.setText(ar.getDeliverTypeName());
                }
            }
        }
    }

    /**
     * Fetches the user's addresses and fills the receiver views from any entry flagged as default.
     * If several are flagged, the last one wins because the loop does not stop. If no id has been
     * set by then, the set-receiver and set-address prompts are shown. On error only a toast
     * appears.
     */
    private void getAddress() {
        AddressParam ap=new AddressParam();
        ap.setUserId(gv.getUserId());


        mISearchApi.getAddressList(ap, AddressResult.class, new BaseCallBack() {
            @Override
            public void onError(HttpException error, String msg) {
                alertToast(msg);
            }

            @Override
            public void onComplete(Object obj) {
                // The callback delivers a List of AddressResult; the cast relies on getAddressList
                // being given AddressResult.class.
                List<AddressResult> datas = (List<AddressResult>) obj;
                for (AddressResult ar : datas) {
                    if (ar.isIsDefault()) {//默认地址
                        userAddress.setText(ar.getAddress());
                        addressId = ar.getAddressInfoId();
                        userName.setText(ar.getName());
                        userPhone.setText(ar.getPhone());
                        if (ar.getDeliverType() == 100001802) {
                            userAddress.setText(ar.getDeliverTypeName());
                        }
                    }
                }
                // This also checks an id chosen earlier through onActivityResult, so an already
                // selected address is not overwritten by the prompts.
                if (StringUtil.isEmpty(addressId)) {
                    userName.setText(rString(R.string.plz_set_receiver));
                    userAddress.setText(rString(R.string.plz_set_receiving_address));
                }
            }
        });
    }
    /**
     * 显示日期Dialog
     */
    private void showNumberPicker(String text) {
        //最早配送时间默认为当前时间10分钟之后
        Calendar lastDate = Calendar.getInstance();
        // Earliest time = now + 10 minutes. ArrivalTime is preset to it, but tvTime only changes
        // when a button is pressed.
        lastDate.add(Calendar.MINUTE, 10);
        asSoonTime = lastDate.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ArrivalTime=sdf.format(lastDate.getTime());
        commitHour = lastDate.get(Calendar.HOUR_OF_DAY);
        commitMinute = lastDate.get(Calendar.MINUTE);
        lastCommitHour = commitHour;
        lastCommitMinute = commitMinute;
        LayoutInflater inflater = getLayoutInflater();
        // A new view and Dialog are inflated on every opening, so the pickers always start from
        // fresh values.
        numberView = inflater.inflate(R.layout.dialog_time_picker, null);
        mDialog2 = new Dialog(mActivity, R.style.myDialogTheme);
        mDialog2.setContentView(numberView);
        dPicker = (NumberPicker) numberView.findViewById(R.id.date_numberpicker);
        tPicker = (TimePicker) numberView.findViewById(R.id.time_picker);
        //将GregorianCalendar的瞬时指定为当前时间
        Calendar c = Calendar.getInstance();
        //将GregorianCalendar的瞬时指定为下一周的当前时间
        Calendar nextCalendar = Calendar.getInstance();
        // Adding one WEEK_OF_MONTH moves the end seven days ahead. The loop adds a label for each
        // day from today until c reaches that instant. For example, opened on 12.28 the list
        // starts "12.28", "12.29" and crosses into "01.01".
        nextCalendar.add(Calendar.WEEK_OF_MONTH, 1);
        List<String> temp = new ArrayList<String>();
        while (c.getTimeInMillis() < nextCalendar.getTimeInMillis()) {
            temp.add(StringUtil.formatTime(c.get(Calendar.MONTH) + 1) + "." + StringUtil.formatTime(c.get(Calendar.DAY_OF_MONTH)));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        dayStrings = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            dayStrings[i] = temp.get(i);
        }
        // The displayed values are set before min and max, so the index range 0..length-1 matches
        // the labels one to one.
        dPicker.setDisplayedValues(dayStrings);
        dPicker.setMinValue(0);
        dPicker.setMaxValue(dayStrings.length - 1);
        tPicker.setIs24HourView(true);
        // Blocking descendant focus keeps taps on the pickers from focusing their inner text
        // fields and opening the keyboard.
        dPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        tPicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        Button buttonLeft = (Button) numberView.findViewById(R.id.dialog_btn_left);
        // The left button's label comes from the caller ("取消"). Pressing it resets the time to the
        // placeholder, which addNewRequest then rejects.
        buttonLeft.setText(text);
        Button buttonRight = (Button) numberView.findViewById(R.id.dialog_btn_right);

        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvTime.setText("请选择时间");
                ArrivalTime="请选择时间";
                mDialog2.dismiss();
            }
        });
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // Splits the "MM.dd" label back into month and day. Seconds keep the value of the
                // current date, and the year moves on when the chosen month has already passed.
                String[] strings = dayStrings[dPicker.getValue()].split("\\.");
                // Example: on a day in December the month index is 11; picking "01.03" gives 1 - 1
                // = 0 < 11, so the year is advanced before setting January 3.
                if (Integer.parseInt(strings[0]) - 1 < calendar.get(Calendar.MONTH)) {
                    calendar.add(Calendar.YEAR, 1);
                }
                calendar.set(Calendar.MONTH, Integer.parseInt(strings[0]) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strings[1]));
                calendar.set(Calendar.HOUR_OF_DAY, tPicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, tPicker.getCurrentMinute());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                sdf.format(calendar.getTime());
                //选中的时间小于最早的配送时间
                if (calendar.getTimeInMillis() < asSoonTime.getTime()) {
                    // Example: if the picked time is 10:00 and asSoonTime is 10:25, the view shows
                    // 10:25 of that day instead.
                    tvTime.setText(sdf.format(asSoonTime));
                } else {
                    tvTime.setText(sdf.format(calendar.getTime()));
                }
                // ArrivalTime mirrors exactly what the view shows, clamped value included.
                ArrivalTime=tvTime.getText().toString();
                mDialog2.dismiss();
            }
        });
        tPicker.getCurrentHour();
        tPicker.getCurrentMinute();
        mDialog2.show();
    }

    /**
     * Opens a unit-price editor prefilled with guidePrice, the text currently shown. On confirm it
     * parses the text into price, updates the price view and recomputes the total with the current
     * num.
     */
    public void showDialog(String guidePrice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = LayoutInflater.from(mActivity).inflate(R.layout.update_product_price_view, null);
        TextView bonusTitle = (TextView) v.findViewById(R.id.bonus_title);
        bonusTitle.setText("请输入单价");
        final EditText editText = (EditText) v.findViewById(R.id.answer);
        editText.setText("" + guidePrice);
        editText.setSelection(editText.getText().length());
        // Each setText inside onTextChanged fires this watcher again with the corrected text,
        // which no longer meets the condition that triggered it, so the recursion ends.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //小数点后最多输入两位
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot. For "3.456": 5 - 1 - 1 = 3 > 2, so the text
                    // is cut to subSequence(0, 4) = "3.45".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }

                // Only when the whole text is "." does it become "0.", with the cursor placed
                // after it at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero followed by anything other than a dot is collapsed, e.g. "05"
                // becomes "0" with the cursor at 1, while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button btnLeftBtn = (Button) v.findViewById(R.id.bonus_dialog_btn_left);
        Button btnRightBtn = (Button) v.findViewById(R.id.bonus_dialog_btn_right);
        builder.setView(v);
        btnLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input is treated as "0", so a price of zero is accepted.
                String priceString = "";
                if (editText.getText().toString().trim().equals("")) {
                    priceString = "0";
                } else {
                    priceString = editText.getText().toString().trim();
                }
                try {
                    price = Double.parseDouble(priceString);
                    // Integer digits are counted on the raw text: "1000000" has 7 and is rejected,
                    // while "999999.99" has 6 and passes.
                    if (editText.getText().toString().split("\\.")[0].length() >= 7) {
                        alertToast("单价不能超过一百万");
                        return;
                    }
                } catch (NumberFormatException e) {
                    alertToast("请输入正确的价钱格式");
                    e.printStackTrace();
                    return;
                }
                edtPrice.setText(StringUtil.formatDoubleMinDigit(price));
                // Total = price × num, e.g. 2.5 × 4 shows "¥" + formatted 10. It stays zero while
                // no quantity has been set.
                tvTotal.setText("¥"+StringUtil.formatDoubleMinDigit(price * num));
                AppUtil.hideSoftInput(edtPrice);
                mDialog.dismiss();
            }
        });
        btnRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideSoftInput(edtPrice);
                mDialog.dismiss();
            }
        });
        // The listeners read mDialog only when clicked, after this assignment, so they dismiss
        // this dialog instance.
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Quantity editor reusing the price dialog layout; guidePrice holds the quantity text
     * currently shown.
     */
    public void showNumDialog(String guidePrice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View v = LayoutInflater.from(mActivity).inflate(R.layout.update_product_price_view, null);
        final EditText editText = (EditText) v.findViewById(R.id.answer);
        editText.setText("" + guidePrice);
        editText.setSelection(editText.getText().length());
        // The numeric-only input type keeps dots and signs out of the quantity field.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button btnLeftBtn = (Button) v.findViewById(R.id.bonus_dialog_btn_left);
        Button btnRightBtn = (Button) v.findViewById(R.id.bonus_dialog_btn_right);
        builder.setView(v);
        btnLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String priceString = "";
                // Empty input becomes "0", which the num <= 0 check then rejects.
                if (editText.getText().toString().trim().equals("")) {
                    priceString = "0";
                } else {
                    priceString = editText.getText().toString().trim();
                }
                try {
                    // Text too large for an int, such as "99999999999", throws
                    // NumberFormatException and shows the wrong-quantity toast.
                    num = Integer.parseInt(priceString);
                        if (num <= 0 ) {
                            alertToast("数量要大于0");
                            return;
                        }
                        // A value above 1000, e.g. 1500, is replaced by 999 before it is shown and
                        // used in the total.
                        if (num > 1000) {
                            num=999;
                        }
                } catch (NumberFormatException e) {
                    alertToast("请输入正确的数量");
                    e.printStackTrace();
                    return;
                }
                edtNum.setText("" + num);
                tvTotal.setText("¥"+StringUtil.formatDoubleMinDigit(price * num));
                AppUtil.hideSoftInput(edtNum);
                numDialog.dismiss();
            }
        });
        btnRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideSoftInput(edtNum);
                numDialog.dismiss();
            }
        });
        numDialog = builder.create();
        numDialog.show();
    }
    /**
     * 新增提交请求
     */
    public void addNewRequest() {
        // Both coordinates must pass isLocated; otherwise only the location-failure toast is shown
        // and nothing is sent.
        if(isLocated(mLng)&&isLocated(mLat)){
            Remark=tvRemark.getText().toString().trim();
            try {
                // Quantity is re-read from the view instead of trusting num. Empty text stops with
                // a toast, and unparsable text becomes the -1 sentinel checked below.
                String goodsNum=edtNum.getText().toString().trim();
                if(goodsNum.equals("")||goodsNum.length()==0){
                    alertToast("请输入购买数量");
                    return;
                }else{
                    num=Integer.parseInt(goodsNum);
                }
            }catch (NumberFormatException e){
                num=-1;
            }
            try {
                String goodsPrice=edtPrice.getText().toString().trim();
                if(goodsPrice.equals("")||goodsPrice.length()==0){
                    alertToast("请输入购买单价");
                    return;
                }else {
                    // Price is likewise re-parsed from the view, with -1 marking unparsable text.
                    price = Double.parseDouble(edtPrice.getText().toString().trim());
                }
            }catch (NumberFormatException e){
                price=-1;
            }
            // Checks run in a fixed order (quantity, price, address, time), and only the first
            // failure is reported.
            if(num==-1){
                alertToast("请输入正确的数量");
            }else if(price==-1){
                alertToast("请输入正确的单价");
            }else if(addressId.equals("")){
                alertToast("请选择地址");
            }else {
                // The time is taken from the view so the placeholder set by the cancel button is
                // caught here.
                ArrivalTime=tvTime.getText().toString();
                if(ArrivalTime.equals("请选择时间")){
                    alertToast("请选择送达时间");
                }else{
                    AddRequestParam param=new AddRequestParam();
                    param.setCustomerLat(mLat);
                    param.setCustomerLng(mLng);
                    param.setDeliverTime(ArrivalTime);
                    param.setRemark(Remark);
                    param.setPrice(price);
                    param.setDeliverAddressId(addressId);
                    // The goods id is attached only when the intent carried a product.
                    if(result!=null){
                        param.setPublicGoodsId(result.getId());
                    }
                    param.setQty(num);

                    // The callback raises isClick and shows loading in onStart and clears both in
                    // onFinal. On success it toasts and finishes; on error it only toasts, so the
                    // user can retry.
                    mISearchApi.newRequirement(param, String.class, new BaseCallBack() {
                        @Override
                        public void onError(HttpException error, String msg) {
                            alertToast(msg);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            isClick = true;
                            showLoading();
                        }

                        @Override
                        public void onFinal() {
                            super.onFinal();
                            isClick = false;
                            closeLoading();
                        }

                        @Override
                        public void onComplete(Object obj) {
                            alertToast("成功");
                            finish();
                        }
                    });
                }
            }
        }else{
            alertToast(rString(R.string.location_failure));
        }



    }

    /**
     * Rejects values that StringUtil.isEmpty reports empty, plus "0" and "0.0", the zero forms
     * produced by the defaults and by getResultList.
     */
    private boolean isLocated(String value) {
        return !StringUtil.isEmpty(value) && !value.equals("0") && !value.equals("0.0");
    }

    /**
     * 获取当前经纬度
     *
     * @param isGet 为true时显示加载框,并在定位失败时提示
     */
    private void getResultList(final boolean isGet) {
        if (isGet) {
            showLoading();
        }
        mBaiduLocationutil.startBaiduListener(new BaiduLocationUtil.BaiduCallBack() {
            @Override
            public void updateBaidu(int type, int lat, int lng, String address, String simpleAddress) {
                if (isGet) {
                    closeLoading();
                }
                // Example: lat 39915000 / 1000000.0 gives "39.915". A 0 becomes "0.0", which
                // isLocated later rejects, so submission stays blocked until a real fix arrives.
                mLng = lng / 1000000.0 + "";
                mLat = lat / 1000000.0 + "";
                if (mLng.equals("0.0") || mLat.equals("0.0")) {
                    if (isGet) {
                        alertToast(rString(R.string.location_failure));
                    }
                }
            }
        },0);

    }
}
