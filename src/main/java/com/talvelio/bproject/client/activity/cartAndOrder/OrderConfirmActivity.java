/*
 * Order confirmation screen for one shop's cart selection. It receives a CartDataResult through
 * the CART_DATA extra and shows its goods. It asks the server for the payable total and lets the
 * user pick an address, a payment method, a delivery time, a red-packet (bonus) amount and
 * optional prescription pictures before posting the order. start() loads the default address and
 * the server total, while onResume and pull-to-refresh load the wallet balance; the submit button
 * only gets its listener once a total has come back. The bonus values discount, customSelectBonus
 * and useBonus are shared by the wallet callback, the bonus dialog, the checkbox and
 * finalPayCount, and submitOrder sends whatever useBonus the last finalPayCount left. Pictures go
 * through camera or gallery, downscaling, upload and a result handler, which keeps picUrl, picNum
 * and the thumbnail row in step.
 */
package com.talvelio.bproject.client.activity.cartAndOrder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.common.PaymentModeActivity;
import com.talvelio.bproject.client.activity.common.ViewPagerActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.mine.MineAddressActivity;
import com.talvelio.bproject.client.activity.mine.MineOrderActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.cartAndOrder.ICartAndOrderApi;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.Address;
import com.talvelio.bproject.client.bean.CartGoodsInfo;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder.CalcGoodsAmountParam;
import com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder.CreateOrderParam;
import com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder.SyncCartParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.AddressParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.WalletUsableParam;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CalcGoodsAmountResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.SyncCartResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.AddressResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.WalletUsableResult;
import com.talvelio.bproject.client.customview.auto.AutoWrapLayoutImage;
import com.talvelio.bproject.client.customview.listview.ScrollViewWithListView;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.cartAndOrder.ShoppingCartFragment;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.FileUtil;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.UpLoadFile;
import com.talvelio.bproject.client.view.BitmapUtil;
import com.talvelio.bproject.client.view.DialogManager;
import com.talvelio.bproject.client.view.ProductImageItemLayout;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 注意：跳转到此Activity时，需传递参数  CART_DATA
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, ProductImageItemLayout.OnCheckBigPicListener, ProductImageItemLayout.OnDeleteImageListener {

    /**
     * Intent extra key under which the Serializable CartDataResult travels; init() reads it, and
     * onSaveInstanceState keeps a copy under its own key.
     */
    public static final String CART_DATA = "CART_DATA";

    private static final String TAG = LogUtil.makeLogTag("BProject.client", OrderConfirmActivity.class);

    @ViewInject(R.id.order_confirm_listView)
    private ScrollViewWithListView order_confirm_listView;

    @ViewInject(R.id.person_info_layout)
    private LinearLayout person_info_layout;

    @ViewInject(R.id.pay_mode_textView)
    private TextView pay_mode_textView;

    @ViewInject(R.id.submit_order_btn)
    private Button submit_order_btn;

    @ViewInject(R.id.address_tv)
    private TextView address_tv;

    @ViewInject(R.id.user_name_tv)
    private TextView user_name_tv;

    @ViewInject(R.id.phone_tv)
    private TextView phone_tv;

    @ViewInject(R.id.arrivalTime_textView)
    private TextView arrivalTime_textView;

    @ViewInject(R.id.order_confirm_shop_name_tv)
    private TextView order_confirm_shop_name_tv;

    @ViewInject(R.id.order_confirm_count_tv)
    private TextView order_confirm_count_tv;

    @ViewInject(R.id.order_confirm_final_amount_tv)
    private TextView order_confirm_final_amount_tv;

    @ViewInject(R.id.order_confirm_final_discount_tv)
    private TextView order_confirm_final_discount_tv;

    @ViewInject(R.id.InvoiceInfo_et)
    private EditText InvoiceInfo_et;

    @ViewInject(R.id.remark_et)
    private EditText remark_et;

    @ViewInject(R.id.bonus_all_layout)
    private LinearLayout bonus_all_layout;

    @ViewInject(R.id.bouns_checkbox)
    private CheckBox bounsCheckBox;

    @ViewInject(R.id.order_confirm_back_layout)
    private FrameLayout order_confirm_back_layout;

    @ViewInject(R.id.bonus_tv)
    private TextView bonus_tv;

    @ViewInject(R.id.bonus_user_tv1)
    private TextView bonus_user_tv1;

    @ViewInject(R.id.bonus_user_tv2)
    private TextView bonus_user_tv2;

    @ViewInject(R.id.bonus_use_layout)
    private LinearLayout bonus_use_layout;

    @ViewInject(R.id.order_confirm_scrollView)
    private PullToRefreshScrollView order_confirm_scrollView;

    @ViewInject(R.id.bonus_layout)
    private LinearLayout bonus_layout;

    @ViewInject(R.id.red_line)
    private LinearLayout red_line;

    @ViewInject(R.id.invoice_info_layout)
    private LinearLayout invoice_info_layout;

    @ViewInject(R.id.order_confirm_amount_tv)
    private TextView order_confirm_amount_tv;

    @ViewInject(R.id.ql_load_image_layout)
    private AutoWrapLayoutImage ql_load_image_layout;

    @ViewInject(R.id.ql_please_select_product_pic)
    private ImageView ql_please_select_product_pic;

    @ViewInject(R.id.need_pic_lay)
    private LinearLayout need_pic_lay;

    @ViewInject(R.id.need_pic_1)
    private LinearLayout need_pic_1;

    @ViewInject(R.id.InvoiceInfo_group_1)
    private LinearLayout InvoiceInfo_group_1;

    @ViewInject(R.id.bonus_group_1)
    private LinearLayout bonus_group_1;

    @ViewInject(R.id.bonus_group_2)
    private LinearLayout bonus_group_2;

    private LayoutInflater mInflater;

    private BaseActivity mActivity;

    private GlobalVal gv;

    private ISearchApi mSearchApi;

    private ICartAndOrderApi mCartAndOrderApi;

    private ShoppingCart mShoppingCart;

    /**
     * Cart data for the single shop being ordered; it is read when listing goods, computing the
     * total, choosing a delivery time and building the order request.
     */
    private CartDataResult cdr;

    /**
     * Last server result of the amount calculation; it stays null until calcGoodsAmount succeeds,
     * and submitOrder reads its need-picture flag.
     */
    private CalcGoodsAmountResult datas;

    /**
     * Refreshed by each wallet call and used as the upper limit for the amount typed in the bonus
     * dialog.
     */
    private double bonus;//用户剩余红包

    /**
     * Delivery time in yyyy-MM-dd HH:mm sent with the order; it starts at the earliest possible
     * time and is replaced when the time dialog is confirmed.
     */
    private String ArrivalTime;

    private DialogManager dManager;

    /**
     * Set once in init(); picked times earlier than this are raised to it.
     */
    private Date asSoonTime;//尽快送达时间

    private EditText bonus_user_et;

    private Dialog mDialog;

    private Dialog mErroDialog;

    /**
     * Order total from the server before any bonus, so it is also the largest bonus that can be
     * applied.
     */
    private double discount;//实际金额
    private double customSelectBonus;//订单信息中显示的自选红包金额
    /**
     * Only finalPayCount writes useBonus and submitOrder sends it, so the amount shown as payable
     * and the bonus sent come from the same calculation.
     */
    private double useBonus;//用户真正使用的红包金额


    private static final String IMAGE_UNSPECIFIED = "image/*";                                              // 打开手机中的相册
    private static final String IdPhotoFilePath = Environment.getExternalStorageDirectory().getPath() + "/guoyu/" + "real_tempImg.jpg";
    // 保存的确定截图的证件照 的临时文件夹
    private String imageDir;// 图片路径
    private Bitmap _photo;
    // 返回bitmap
    private static final int PHOTO_ZOOM = 0;                                                               // 相册
    private int photoType;
    private BitmapUtils xtils;
    /**
     * Decode bounds for picked pictures; getNextUpLoad lowers them after a failed decode and they
     * are saved with the instance state, so a reduced size carries over to later pictures.
     */
    private int UPLOAD_WIDTH = 800;
    private int UPLOAD_HEIGHT = 500;
    private static final int PHOTO_RESULT = 4; // 结果
    // 几种不同的选图片方式
    private static final int TAKE_PHOTO = 3;
    private static final String TYPE = "PRODUCT";
    /**
     * Stored names of uploaded pictures, in the same order as the thumbnails in
     * ql_load_image_layout; sent as the order's picture list.
     */
    private ArrayList<String> picUrl = new ArrayList<String>();
    private ProductImageItemLayout layout;
    /**
     * Position handed to each new thumbnail's delete listener; it counts up per added picture and
     * is not lowered when a picture is deleted.
     */
    private int mPosition = 0;
    private int width = 52;
    private int height = 52;
    private final int PHOTO = 5;
    /**
     * Number of pictures held, kept to at most five by the pick button and setPhoto; submitOrder
     * requires at least one when the server asks for pictures.
     */
    private int picNum = 0;
    private String PayMethod;
    private String HeadPicture;
    private View numberView;
    private Dialog mDialog2;
    NumberPicker dPicker;
    String[] dayStrings;//存放日期
    TimePicker tPicker;
    private String Remark;
    private String InvoiceInfo;
    private static final int PAY_MODE_REQUEST_CODE = 1;// 选择支付方式
    private static final int SELECT_ADDRESS_CODE = 2;// 选择收货地址
    /**
     * An empty value means no address has been chosen yet, and validate() refuses to submit in
     * that case.
     */
    private String addressId = "";
    /**
     * Set while an order request is pending so repeated taps cannot send a second order; each exit
     * from submitOrder clears it, either directly or in the request's onFinal.
     */
    private boolean loading = false;
    /**
     * Hour and minute of the earliest delivery time; the last* pair holds the time most recently
     * chosen in showTimePicker.
     */
    int commitHour = 0;
    int lastCommitHour = 0;
    int commitMinute = 0;
    int lastCommitMinute = 0;
    /**
     * While true, the next wallet result also normalises the displayed bonus and installs the
     * bonus click and checkbox listeners; it is cleared after that and set again by
     * pull-to-refresh.
     */
    private boolean isfisrtLoadbouns = true;// 是否需要重新初始化红包显示及监听

    // 根据自选红包金额刷新实付金额
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    StringUtil.isEmpty(bonus_user_tv1.getText().toString());
                    if (!validateBonus()) {
                        bonus_user_tv1.setText("0");
                        break;
                    }
                    bonus_user_tv2.setText("¥" + bonus_user_tv1.getText());
                    customSelectBonus = StringUtil.getDoubleValueOf(bonus_user_tv1.getText().toString());
                    order_confirm_final_discount_tv.setText(rString(R.string.order_out_of_pocket) + "¥" + StringUtil.formatDouble(finalPayCount(discount)));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the screen without CART_DATA, so cdr stays null unless it is restored from saved
     * state.
     */
    public static void actionActivity(Activity fromActivity) {
        Intent i = new Intent(fromActivity, OrderConfirmActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * Starts the screen with the cart data it needs; CLEAR_TOP drops the activities above an
     * existing instance in the task instead of stacking another one.
     */
    public static void actionActivity(Activity fromActivity, CartDataResult result) {
        Intent i = new Intent(fromActivity, OrderConfirmActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(CART_DATA, result);
        fromActivity.startActivity(i);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_confirm);
    }

    @Override
    public void init() {
        this.mActivity = this;
        this.gv = GlobalVal.getGlobalVal(mActivity);
        this.mSearchApi = ApiFactory.getSearchInstance(mActivity);
        this.mInflater = getLayoutInflater();
        this.mCartAndOrderApi = ApiFactory.getCartAndOrdeInstance(mActivity);
        xtils = new BitmapUtils(mActivity);
        // Binds every @ViewInject field; all of the view calls that follow depend on it.
        ViewUtils.inject(mActivity);
        user_name_tv.setText(gv.getNickName());
        // May be null; the goods list, the delivery time and the time-label click are only set up
        // when it is present.
        cdr = (CartDataResult) getIntent().getSerializableExtra(CART_DATA);

        if (cdr != null && cdr.getGoodsList() != null) {
            // Each goods row shows its thumbnail, name, quantity and price, taken straight from
            // the cart data.
            order_confirm_listView.setAdapter(new QuickAdapter<CartDataResult.GoodsInfo>(mActivity, R.layout.item_order_confirm_goods, cdr.getGoodsList()) {
                @Override
                protected void convert(BaseAdapterHelper helper, CartDataResult.GoodsInfo item) {
                    helper.setImageUrl(R.id.goods_pic_iv, "http://img.example/" + item.getTinyPicture() + "?w=640");
                    helper.setText(R.id.goods_name_textView, item.getGoodsName());
                    helper.setText(R.id.goods_qty_textView, "×" + item.getQty());
                    helper.setText(R.id.goods_price_textView, "¥ " + StringUtil.formatDoubleMinDigit(item.getPrice()));
                }
            });
            order_confirm_shop_name_tv.setText(cdr.getShopName());
            // The item count comes from ShoppingCartFragment.getGoodsCount over the same goods
            // list the rows show.
            order_confirm_count_tv.setText(ShoppingCartFragment.getGoodsCount(cdr.getGoodsList()) + " " + rString(R.string.order_piece) + "/" + rString(R.string.total));
            // The earliest delivery is now plus the shop's commit time in minutes: at 14:50 with a
            // commit time of 40 this gives 15:30, which becomes both asSoonTime and the default
            // ArrivalTime.
            Calendar lastDate = Calendar.getInstance();
            lastDate.add(Calendar.MINUTE, cdr.getCommitTime());
            asSoonTime = lastDate.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            ArrivalTime = sdf.format(lastDate.getTime());
            commitHour = lastDate.get(Calendar.HOUR_OF_DAY);
            commitMinute = lastDate.get(Calendar.MINUTE);
            lastCommitHour = commitHour;
            lastCommitMinute = commitMinute;
            // 判断是否需要选择时间
            arrivalTime_textView.setText(cdr.isIsDeliverTimeOrSpan() ? cdr.getDeliverBeginTime() + "-" + cdr.getDeliverEndTime() : "尽快送达");
            arrivalTime_textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    showNumberPicker(cdr.isIsDeliverTimeOrSpan() ? cdr.getDeliverBeginTime() + "-" + cdr.getDeliverEndTime() : "尽快送达");
                }
            });

        }
        order_confirm_scrollView.getLoadingLayoutProxy().setPullLabel(rString(R.string.pull_to_refresh_pull_down_label));
        order_confirm_scrollView.getLoadingLayoutProxy().setRefreshingLabel(rString(R.string.pull_to_refresh_refreshing_label));
        order_confirm_scrollView.getLoadingLayoutProxy().setReleaseLabel(rString(R.string.pull_to_refresh_pull_up_release_label));
        this.mShoppingCart = ShoppingCart.getInstance(mActivity);
        // Default payment method code, kept until the payment screen returns another one.
        PayMethod = "100000201";
        // The bonus widgets start hidden; calcGoodsAmount shows them only when the server allows a
        // bonus.
        bounsCheckBox.setOnClickListener(null);
        setBonusGroupView(false);//几个看不见的数据
    }

    @Override
    public void initListeners() {
        person_info_layout.setOnClickListener(this);
        pay_mode_textView.setOnClickListener(this);
        order_confirm_back_layout.setOnClickListener(this);
        bonus_layout.setOnClickListener(this);
        ql_please_select_product_pic.setOnClickListener(this);
        // Pull-down re-reads the wallet with listener setup re-enabled, then reruns start() for
        // the address and total; pull-up does nothing.
        order_confirm_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isfisrtLoadbouns = true;
                getUserWallet(cdr.getShopId());
                start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Saves the photo state, decode size, cart data and uploaded picture names, so a recreated
     * activity (for example after returning from the camera) can carry on.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageDir", imageDir);
        outState.putInt("photoType", photoType);
        outState.putInt("shopBgWidth", UPLOAD_WIDTH);
        outState.putInt("shopBgHeight", UPLOAD_HEIGHT);
        outState.putSerializable("CDR", cdr);
        outState.putSerializable("picUrl", picUrl);
    }

    /**
     * Zero or empty saved values are treated as absent, so the defaults stay. Saved picture names
     * are replayed through onEventUI to rebuild the thumbnail row.
     */
    @Override
    public void onRestore(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (!StringUtil.isEmpty(savedInstanceState.getString("imageDir"))) {
                imageDir = savedInstanceState.getString("imageDir");
            }
            if (savedInstanceState.getInt("photoType") != 0) {
                photoType = savedInstanceState.getInt("photoType");
            }
            if (savedInstanceState.getInt("shopBgWidth") != 0) {
                UPLOAD_WIDTH = savedInstanceState.getInt("shopBgWidth");
            }
            if (savedInstanceState.getInt("shopBgHeight") != 0) {
                UPLOAD_HEIGHT = savedInstanceState.getInt("shopBgHeight");
            }
            if (savedInstanceState.getSerializable("CDR") != null) {
                cdr = (CartDataResult) savedInstanceState.getSerializable("CDR");
            }
            ArrayList<String> tempMap = savedInstanceState.getStringArrayList("picUrl");
            if (tempMap != null) {
                picUrl = tempMap;
                LinkedList<String> tempList = new LinkedList<String>(picUrl);
                onEventUI(new Event.ImageUrlEvent(tempList));

            }

        }
    }

    /**
     * Runs the address lookup and, when cart data exists, the server total; pull-to-refresh calls
     * it again.
     */
    @Override
    public void start() {
        getAddress();
        if (cdr != null && cdr.getGoodsList() != null) {
            calcGoodsAmount(cdr.getGoodsList());
        }
    }

    // 选择自定义时间，计算时间是哪天和哪个时间
    private String getDayTimeStringByChooseTime(int hour, int minute, boolean addOneDay) {
        // Today's date with the given hour and minute, moved one day on when asked, and without
        // seconds: choosing 09:05 with addOneDay set gives tomorrow at 09:05.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        if (addOneDay) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String totally = sdf.format(calendar.getTime());
        return totally;

    }

    /**
     * Refreshes the wallet balance each time the screen comes to the front, so the bonus limit is
     * re-read from the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserWallet(cdr.getShopId());
        StatUtil.onResume(this);
    }

    /**
     * Loads the user's addresses and shows the one flagged as default; if several are flagged, the
     * last one wins. For one deliver type code, the deliver type name replaces the address text.
     * When no address id has been set, prompts replace the name and address labels.
     */
    private void getAddress() {
        AddressParam ap = new AddressParam();
        ap.setUserId(gv.getUserId());
        mSearchApi.getAddressList(ap, AddressResult.class, new BaseCallBack() {
            @Override
            public void onComplete(Object obj) {
                List<AddressResult> datas = (List<AddressResult>) obj;
                for (AddressResult ar : datas) {
                    if (ar.isIsDefault()) {
                        address_tv.setText(ar.getAddress());
                        addressId = ar.getAddressInfoId();
                        user_name_tv.setText(ar.getName());
                        phone_tv.setText(ar.getPhone());
                        if (ar.getDeliverType() == 100001802) {
                            address_tv.setText(ar.getDeliverTypeName());
                        }
                    }
                }
                if (StringUtil.isEmpty(addressId)) {
                    user_name_tv.setText(rString(R.string.plz_set_receiver));
                    address_tv.setText(rString(R.string.plz_set_receiving_address));
                }
            }

            @Override
            public void onError(HttpException error, String msg) {
                alertToast(msg);
            }
        });
    }

    /**
     * Reads the usable bonus balance for this user and shop. The balance label is refreshed on
     * every call, while the rest runs only while isfisrtLoadbouns is true.
     */
    private void getUserWallet(final String shopId) {
        WalletUsableParam wup = new WalletUsableParam();
        wup.setUserId(gv.getUserId());
        wup.setShopId(shopId);
        mSearchApi.getWalletUsable(wup, WalletUsableResult.class, new BaseCallBack() {
            @Override
            public void onComplete(Object obj) {
                WalletUsableResult datas = (WalletUsableResult) obj;
                bonus = datas.getBonus();
                bonus_tv.setText(rString(R.string.order_red_packet_01) + StringUtil.formatDoubleMinDigit(bonus) + rString(R.string.order_red_packet_02));
                // The displayed bonus is normalised against the new balance. With a balance of
                // 12.5, a label of "20" becomes "12.5", "abc" becomes "0" and "8" stays;
                // customSelectBonus then takes the resulting value.
                if (isfisrtLoadbouns) {
                    String temp = bonus_user_tv1.getText().toString();
                    if (StringUtil.isEmpty(temp) || temp.equals("0")) {
                        bonus_user_tv1.setText("0");
                    } else {
                        double value = 0;
                        try {
                            value = Double.valueOf(temp);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            bonus_user_tv1.setText("0");//防止非数字（几率极低）
                        }
                        if (value > bonus) {
                            bonus_user_tv1.setText(bonus + "");//如果超出已有红包则自动改变显示为实际红包
                        }
                    }
                    bonus_user_tv2.setText("¥" + StringUtil.formatDoubleMinDigit(bonus_user_tv1.getText().toString()));
                    bonus_user_tv1.getText().toString();
                    customSelectBonus = Double.valueOf(bonus_user_tv1.getText().toString());
                    bounsCheckBox.setOnCheckedChangeListener(null);
                    bonus_user_tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            showBonusDialog(bonus);
                        }
                    });
                    // Toggling the checkbox recomputes the out-of-pocket line, which also resets
                    // useBonus, and shows or hides the bonus row and its red line.
                    bounsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean check) {
                            order_confirm_final_discount_tv.setText(rString(R.string.order_out_of_pocket) + "¥" + StringUtil.formatDoubleMinDigit(finalPayCount(discount)));
                            bonus_use_layout.setVisibility(check ? View.VISIBLE : View.GONE);
                            red_line.setVisibility(check ? View.VISIBLE : View.GONE);
                        }
                    });
                    // Cleared so later resumes only update the balance text and leave the chosen
                    // bonus and the listeners alone.
                    isfisrtLoadbouns = false;
                }
            }

            @Override
            public void onError(HttpException error, String msg) {
                alertToast(msg);
            }
        });
    }

    /**
     * Sends every cart line with isCalc set and lets the server price the order. The result drives
     * the total labels, the picture section and the bonus and invoice sections, and it enables
     * submit.
     */
    private void calcGoodsAmount(List<CartDataResult.GoodsInfo> goodsInfoList) {
        CalcGoodsAmountParam cga = new CalcGoodsAmountParam();
        List<CartGoodsInfo> GoodsList = new ArrayList<CartGoodsInfo>();
        for (CartDataResult.GoodsInfo goodsInfo : goodsInfoList) {
            CartGoodsInfo cgi = new CartGoodsInfo();
            cgi.setGoodsId(goodsInfo.getGoodsId());
            cgi.setPrice(goodsInfo.getPrice());
            cgi.setQty(goodsInfo.getQty());
            cgi.setIsCalc(true);
            GoodsList.add(cgi);
        }
        cga.setGoodsList(GoodsList);
        mCartAndOrderApi.CalcGoodsAmount(cga, CalcGoodsAmountResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading(false);
            }

            @Override
            public void onComplete(Object obj) {
                datas = (CalcGoodsAmountResult) obj;

                // Both picture containers follow the server's need-picture flag.
                need_pic_lay.setVisibility(datas.isNeedPic() ? View.VISIBLE : View.GONE);
                need_pic_1.setVisibility(datas.isNeedPic() ? View.VISIBLE : View.GONE);
                discount = datas.getTotalAmount();//不用红包情况下需要实际支付的金额
                // Both total labels show the amount before any bonus; only the out-of-pocket line
                // takes the bonus into account.
                order_confirm_final_amount_tv.setText(rString(R.string.order_totally) + "¥" + StringUtil.formatDoubleMinDigit(datas.getTotalAmount()) + "  ");
                order_confirm_amount_tv.setText("¥ " + StringUtil.formatDoubleMinDigit(datas.getTotalAmount()));
                order_confirm_final_discount_tv.setText(rString(R.string.order_out_of_pocket)
                        + "¥" + StringUtil.formatDoubleMinDigit(finalPayCount(discount)));
                // Submit only gets its listener here, so no order can be sent before a total and
                // the need-picture flag are known.
                submit_order_btn.setOnClickListener(OrderConfirmActivity.this);
                setBonusGroupView(datas.isAllowBonus());//是否允许使用红包
                setInvoiceView(datas.isHasInvoice());//是否需要发票
            }

            @Override
            public void onError(HttpException error, String msg) {
                alertToast(msg);
            }

            // An error that carries a code shows a dialog whose close button also finishes the
            // screen, so the user leaves it instead of ordering on stale amounts.
            @Override
            public void onError(HttpException error, String msg, String code) {

                showOrderError(rString(R.string.order_refresh));
            }

            // Runs after either outcome: it hides the loading view and ends any pull-to-refresh
            // the user started.
            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
                if (order_confirm_scrollView != null) {
                    order_confirm_scrollView.onRefreshComplete();
                }
            }
        });
    }

    //红包相关控件的显示
    private void setBonusGroupView(boolean visable) {
        // All three bonus containers are shown or hidden together.
        bonus_group_1.setVisibility(visable ? View.VISIBLE : View.GONE);
        bonus_group_2.setVisibility(visable ? View.VISIBLE : View.GONE);
        bonus_all_layout.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    private void setInvoiceView(boolean visable) {
        // Both invoice containers are shown or hidden as one.
        InvoiceInfo_group_1.setVisibility(visable ? View.VISIBLE : View.GONE);
        invoice_info_layout.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    private void showOrderError(String error) {
        // Modal error dialog that ignores touches outside it; its only button closes the dialog
        // and then the activity.
        View view = mInflater.inflate(R.layout.dialog_shop_remark, null);
        mErroDialog = new Dialog(mActivity, R.style.dialog);
        mErroDialog.setContentView(view);
        mErroDialog.setCanceledOnTouchOutside(false);
        TextView tView = (TextView) view.findViewById(R.id.shop_detail_remark_tv);
        tView.setText(error);
        view.findViewById(R.id.shop_phone_cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mErroDialog.dismiss();
                OrderConfirmActivity.this.finish();
            }
        });
        mErroDialog.show();
    }

    /**
     * 处理客户抵扣金额的计算
     *
     * @param discount 需要抵扣的金额
     * @return 剩余的金额
     */
    private double finalPayCount(double discount) {
        // Returns the amount still to pay and records in useBonus how much bonus that uses. With
        // the box checked, a total of 50 and a chosen bonus of 20 give 30 with useBonus 20, while
        // a total of 10 and a chosen 20 give 0 with useBonus 10. Unchecked, the total is returned
        // and useBonus is 0.
        double d = 0;
        if (bounsCheckBox.isChecked()) {
            if (discount >= customSelectBonus) {
                d = discount - customSelectBonus;
                useBonus = customSelectBonus;//实际使用红包金额也是用户自选金额
            } else {
                useBonus = discount;//实际使用红包金额为货款总额
            }
        } else {
            useBonus = 0;
            d = discount;
        }
        return d;
    }

    /**
     * 显示numberpicker时间选择器
     */
    private void showNumberPicker(final String text) {
        // Builds a fresh dialog on every call with a day picker and a 24-hour time picker. The
        // left button keeps the earliest time; the right button applies the picked day and time.
        numberView = mInflater.inflate(R.layout.dialog_time_picker, null);
        mDialog2 = new Dialog(mActivity, R.style.myDialogTheme);
        mDialog2.setContentView(numberView);
        dPicker = (NumberPicker) numberView.findViewById(R.id.date_numberpicker);
        tPicker = (TimePicker) numberView.findViewById(R.id.time_picker);
        Calendar c = Calendar.getInstance();
        Calendar nextCalendar = Calendar.getInstance();
        nextCalendar.add(Calendar.WEEK_OF_MONTH, 1);
        List<String> temp = new ArrayList<String>();
        // One label per day, from today up to a week ahead; the picker index maps straight onto
        // dayStrings.
        while (c.getTimeInMillis() < nextCalendar.getTimeInMillis()) {
            temp.add(StringUtil.formatTime((c.get(Calendar.MONTH) + 1)) + "." + StringUtil.formatTime(c.get(Calendar.DAY_OF_MONTH)));
            c.add(Calendar.DATE, 1);
        }

        // 直接复制为字符串数字
        dayStrings = new String[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            dayStrings[i] = temp.get(i);
        }
        dPicker.setDisplayedValues(dayStrings);
        dPicker.setMinValue(0);
        // Day picker values run from 0 to length-1, so getValue() can index dayStrings directly.
        dPicker.setMaxValue(dayStrings.length - 1);
        tPicker.setIs24HourView(true);
        dPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//设置screenView不弹出键盘
        tPicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        Button buttonLeft = (Button) numberView.findViewById(R.id.dialog_btn_left);
        buttonLeft.setText(text);
        Button buttonRight = (Button) numberView.findViewById(R.id.dialog_btn_right);
        /**
         * 左边按钮
         */
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Left button: resets both the label and ArrivalTime to asSoonTime, whatever the
                // pickers show.
                arrivalTime_textView.setText(text);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                ArrivalTime = sdf.format(asSoonTime);
                mDialog2.dismiss();
            }
        });
        /**
         * 右边按钮
         */
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar calendar = Calendar.getInstance();
                // Labels are "MM.dd" with no year, so only month and day are replaced, and a month
                // earlier than the current one is taken as next year.
                String[] strings = dayStrings[dPicker.getValue()].split("\\.");
                calendar.set(Calendar.MONTH, Integer.parseInt(strings[0]) - 1);
                calendar.set(Calendar.DATE, Integer.parseInt(strings[1]));
                if (calendar.get(Calendar.MONTH) < Calendar.getInstance().get(Calendar.MONTH)) {
                    calendar.add(Calendar.YEAR, 1);
                }
                // Hour and minute come from the time picker; seconds keep the current clock value,
                // and the format drops them anyway.
                calendar.set(Calendar.HOUR_OF_DAY, tPicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, tPicker.getCurrentMinute());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                sdf.format(calendar.getTime());
                if (cdr.isIsDeliverTimeOrSpan()) {//是否必须选择送货的时间
                    SimpleDateFormat sdfCom = new SimpleDateFormat("HH:mm");
                    String strCom = sdfCom.format(calendar.getTime());
                    // The window string is split at '-' into its start and end times, e.g.
                    // 09:00-21:00.
                    String str[] = text.split("-");
                    if (str.length > 1) {
                        String timeStart = str[0];//送货开始时间
                        String timeEnd = str[1];//送货结束时间
                        // The picked HH:mm must lie strictly inside the window, so 09:00 and 21:00
                        // themselves are refused. Outside it, a toast names the window and the
                        // dialog stays open.
                        if (isCompareTime(timeStart, timeEnd, strCom)) {
                            // 选择的时间不早于当前时间
                            if (isCompare(sdf.format(System.currentTimeMillis()), sdf.format(calendar.getTime()))) {
                                // Inside the window and not in the past, the later of the picked
                                // time and asSoonTime is shown: with asSoonTime 15:30, picking
                                // 15:00 shows 15:30 and picking 16:00 shows 16:00.
                                if (calendar.getTimeInMillis() < asSoonTime.getTime()) {
                                    // 显示最短配送时间
                                    arrivalTime_textView.setText(sdf.format(asSoonTime));
                                } else {
                                    // 显示选择时候的到货时间
                                    arrivalTime_textView.setText(sdf.format(calendar.getTime()));
                                }
                            } else {
                                // A picked time before the current minute gets a one-button
                                // notice, and the time dialog stays open for another choice.
                                final DialogManager manager = new DialogManager(mActivity);
                                manager.initDialog(DialogManager.TYPE_ONE_BUTTON, new DialogInterface() {
                                    @Override
                                    public void clickBtn() {
                                        manager.dismissDialog();
                                        super.clickBtn();
                                    }
                                });
                                manager.setOneBtnString("关闭");
                                manager.setContent("该时间不能送货！请重选送货时间！");
                                manager.showDialog();
                                return;
                            }
                        } else {
                            alertToast("送达时间必须在" + text + "之间");
                            return;
                        }
                    }
                } else {
                    // Without a window there is no range or past-time check; the time is only
                    // raised to asSoonTime when it is earlier.
                    if (calendar.getTimeInMillis() < asSoonTime.getTime()) {
                        // 显示最短配送时间
                        arrivalTime_textView.setText(sdf.format(asSoonTime));
                    } else {
                        // 显示选择时候的到货时间
                        arrivalTime_textView.setText(sdf.format(calendar.getTime()));
                    }
                }
                // ArrivalTime takes the label text, so what is sent is exactly what the user sees.
                ArrivalTime = arrivalTime_textView.getText().toString();
                mDialog2.dismiss();
            }
        });
        tPicker.getCurrentHour();
        tPicker.getCurrentMinute();
        mDialog2.show();
    }

    @SuppressLint("SimpleDateFormat")
    private boolean isCompare(String timeStart, String timeEnd) {
        boolean flag = false;
        SimpleDateFormat sfStart = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sfEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dateStart = null;
        Date dateEnd = null;
        try {
            dateStart = sfStart.parse(timeStart);
            dateEnd = sfEnd.parse(timeEnd);
            if (dateEnd != null && dateStart != null) {
                // 如果日期2.getTime更大，那么结果>=0，返回true反之返回false
                long s1 = dateEnd.getTime();
                long s2 = dateStart.getTime();
                long sTime = s1 - s2;
                flag = sTime >= 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (dateEnd != null && flag == false && dateStart != null) {
                // 如果日期2.getTime更大，那么结果>=0，返回true反之返回false
                long s1 = dateEnd.getTime();
                long s2 = dateStart.getTime();
                long sTime = s1 - s2;
                flag = sTime >= 0;
            }
        }
        return flag;
    }

    @SuppressLint("SimpleDateFormat")
    private boolean isCompareTime(String timeStart, String timeEnd, String compareTime) {
        boolean flag = false;
        SimpleDateFormat sfStart = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sfEnd = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sfcompareTime = new SimpleDateFormat("HH:mm");
        Date dateStart = null;
        Date dateEnd = null;
        Date datecom = null;
        try {
            dateStart = sfStart.parse(timeStart);
            dateEnd = sfEnd.parse(timeEnd);
            datecom = sfcompareTime.parse(compareTime);
            if (dateEnd != null && dateStart != null && datecom != null) {
                // 比较时间是否在开始和结束时间之间
                long s1 = dateEnd.getTime();
                long s2 = dateStart.getTime();
                long s3 = datecom.getTime();
                flag = s3 > s2 && s3 < s1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (dateEnd != null && dateStart != null && datecom != null && flag == false) {
                // 比较时间是否在开始和结束时间之间
                long s1 = dateEnd.getTime();
                long s2 = dateStart.getTime();
                long s3 = datecom.getTime();
                flag = s3 > s2 && s3 < s1;
            }
        }
        return flag;
    }

    /**
     * 显示timepicker时间选择器
     */
    private void showTimePicker(int hour, int minute) {
        // A chosen time earlier in the day than the earliest delivery time is taken as tomorrow:
        // with a commit time of 18:30, choosing 09:00 shows tomorrow at 09:00 and choosing 20:00
        // shows today at 20:00.
        new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                lastCommitHour = hourOfDay;
                lastCommitMinute = minute;
                Long arrvalTime = getTimeLong(commitHour, commitMinute);
                Long lastTimeLong = getTimeLong(lastCommitHour, lastCommitMinute);
                if (lastTimeLong < arrvalTime) {
                    arrivalTime_textView.setText(getDayTimeStringByChooseTime(lastCommitHour, lastCommitMinute, true));
                } else {
                    arrivalTime_textView.setText(getDayTimeStringByChooseTime(lastCommitHour, lastCommitMinute, false));
                }
            }
        }, hour, minute, true).show();
    }

    /**
     * Millis for today at hour:minute; seconds and milliseconds keep their current values, which
     * is enough for the before/after test in showTimePicker.
     */
    private long getTimeLong(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTime().getTime();
    }


    private void getData() {
        // Copies the trimmed invoice and remark text into fields, so validate() and submitOrder()
        // work on the same values.
        InvoiceInfo = InvoiceInfo_et.getText().toString().trim();
        Remark = remark_et.getText().toString().trim();
    }

    private boolean validate() {
        // Checks in order and toasts only the first failure: an address must be chosen, and the
        // invoice and remark text may each hold at most 200 characters after trimming.
        getData();
        boolean flag = false;
        if (StringUtil.isEmpty(addressId)) {
            alertToast(rString(R.string.plz_choose_receiving_address));
        } else if (InvoiceInfo.length() > 200) {
            alertToast(rString(R.string.bill_info_less_than_200));
        } else if (Remark.length() > 200) {
            alertToast(rString(R.string.remark_less_than_200));
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Builds the order from the cart lines, the chosen address, useBonus, the payment method,
        // the arrival time, the invoice and the remark; pictures are added only when the last
        // amount calculation asked for them.
        CreateOrderParam cop = new CreateOrderParam();
        CreateOrderParam.CreateOrderRequest cor = cop.new CreateOrderRequest();
        cor.setAddressInfoId(addressId);
        cor.setBonus(useBonus);/*注意：此为使用实际计算使用的红包金额*/
        // Quantities are summed so that an order with no items is refused before any request is
        // made.
        int count = 0;
        List<CreateOrderParam.CreateOrderRequest.ShopCartGoodsInfo> cgiList = new ArrayList<CreateOrderParam.CreateOrderRequest.ShopCartGoodsInfo>();
        for (CartDataResult.GoodsInfo gi : cdr.getGoodsList()) {
            CreateOrderParam.CreateOrderRequest.ShopCartGoodsInfo cgi = cor.new ShopCartGoodsInfo();
            cgi.setGoodsId(gi.getGoodsId());
            cgi.setShoppingCartCount(gi.getQty());
            count = count + gi.getQty();
            cgiList.add(cgi);
        }
        if (count == 0) {
            alertToast("商品数量为零,请刷新重试");
            loading = false;
        } else {
            // When pictures are required, at least one uploaded picture is needed, counted by
            // picNum.
            if (datas.isNeedPic()) {
                if (picNum == 0) {
                    alertToast("请上传处方");
                    loading = false;
                    return;
                } else {
                    cor.setPicList(picUrl);
                }
            }
            cor.setGoodsList(cgiList);
            cor.setPayMethod(PayMethod);//支付方式
            cor.setArrivalTime(ArrivalTime);// 送货时间
            cor.setInvoiceInfo(InvoiceInfo);//发票信息
            cor.setRemark(Remark);
            cor.setShopId(cdr.getShopId());
            cop.setRequest(cor);
            // The request returns a string result that is not used any further.
            mCartAndOrderApi.CreateOrder(cop, String.class, new BaseCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoading(false);
                }

                @Override
                public void onComplete(Object obj) {
                    // On success, the ordered goods are removed from the in-memory cart, the cart
                    // is synced, and the saved per-user cart loses these lines. The screen is then
                    // replaced by the order list.
                    String s = (String) obj;
                    mShoppingCart.clearShoppingCart(goodsToOrderGoods(cdr.getGoodsList()));
                    LoginHomeActivity.syncShoppingCartByLocal(mActivity, 2);
                    delLocalShopCartGoods(mActivity, cdr);
                    alertToast(rString(R.string.order_submit_success));
                    mActivity.finish();
                    MineOrderActivity.actionActivity(mActivity);
                }

                @Override
                public void onError(HttpException error, String msg) {
                    alertToast(msg);
                }

                @Override
                public void onError(HttpException error, String msg, String code) {
                    showOrderError(rString(R.string.order_refresh));
                }

                @Override
                public void onFinal() {
                    // Clearing loading here re-enables submit after both success and failure.
                    super.onFinal();
                    loading = false;
                    closeLoading();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers with the app event bus when starting; unregistration happens in onDestroy.
        EventBus.getInstatnce().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstatnce().unregister(this);
    }

    /*
     * 将这些商品在购物车中的数量置零，完成后刷新购物车数据
     */
    public static void delOrderGoods(final Activity activity, List<CartGoodsInfo> list) {
        // Sends a cart sync that sets each listed goods id to quantity 0 and, on success, reloads
        // the cart data; failures are ignored.
        SyncCartParam scp = new SyncCartParam();
        List<SyncCartParam.SyncCartRequest> scrList = new ArrayList<SyncCartParam.SyncCartRequest>();
        for (CartGoodsInfo data : list) {
            SyncCartParam.SyncCartRequest scr = scp.new SyncCartRequest();
            scr.setGoodsId(data.getGoodsId());
            scr.setQty(0);
            scrList.add(scr);
        }
        scp.setRequest(scrList);
        ICartAndOrderApi mCartAndOrderApi = ApiFactory.getCartAndOrdeInstance(activity);
        mCartAndOrderApi.SyncCart(scp, SyncCartResult.class, new BaseCallBack() {
            @Override
            public void onComplete(Object obj) {
                LoginHomeActivity.getShopCartData(activity);
            }

            @Override
            public void onError(HttpException error, String msg) {
            }
        });

    }

    public static void delLocalShopCartGoods(Context context, CartDataResult cdr) {
        // Loads the user's saved cart, a JSON list of per-shop CartDataResult entries. It finds
        // this shop's entry by equals and removes the ordered goods from it by equals. The entry
        // is dropped when it empties, and the list is written back in every case.
        AppPreferences pref = new AppPreferences(context);
        GlobalVal gv = GlobalVal.getGlobalVal(context);
        List<CartDataResult> list = (List<CartDataResult>) GsonUtil.fromGson(pref.getLoginShoppingCart(gv.getUserId()), new TypeToken<List<CartDataResult>>() {
        }.getType());
        if (list.contains(cdr)) {
            int index = list.indexOf(cdr);
            CartDataResult cDataResult = list.get(index);
            if (cDataResult != null && cDataResult.getGoodsList() != null && cDataResult.getGoodsList().size() > 0) {
                List<CartDataResult.GoodsInfo> goodsList = cdr.getGoodsList();
                List<CartDataResult.GoodsInfo> tempGoodsList = cDataResult.getGoodsList();
                for (CartDataResult.GoodsInfo gi : goodsList) {
                    if (tempGoodsList.contains(gi)) {
                        tempGoodsList.remove(gi);
                    }
                }
                // A shop with nothing left is removed entirely rather than kept as an empty entry.
                if (tempGoodsList.size() == 0) {
                    list.remove(index);
                }
            }
        }
        pref.setLoginShoppingCart(gv.getUserId(), GsonUtil.toGson(list));
    }


    private List<CartGoodsInfo> goodsToOrderGoods(List<CartDataResult.GoodsInfo> goods) {
        // Converts cart lines into CartGoodsInfo with id, price and quantity, the shape the
        // in-memory cart takes when clearing ordered goods.
        List<CartGoodsInfo> cgiList = new ArrayList<CartGoodsInfo>();
        for (CartDataResult.GoodsInfo gi : goods) {
            CartGoodsInfo cgi = new CartGoodsInfo();
            cgi.setGoodsId(gi.getGoodsId());
            cgi.setPrice(gi.getPrice());
            cgi.setQty(gi.getQty());
            cgiList.add(cgi);
        }
        return cgiList;
    }


    /**
     * 显示红包的dialog
     *
     * @param title
     */
    private void showBonusDialog(double title) {
        // The dialog is built once and reused; later calls only refresh the title with the current
        // balance and the input with the displayed bonus.
        if (mDialog == null) {
            View view = mInflater.inflate(R.layout.dialog_bonus_use, null);
            TextView tv = (TextView) view.findViewById(R.id.dialog_title);
            String html = "可用红包金额：<span><font color=\"#ff0000\">¥" + StringUtil.formatDoubleMinDigit(title) + "</span>";
            tv.setText(Html.fromHtml(html));
            mDialog = new Dialog(mActivity, R.style.myDialogTheme);
            mDialog.setContentView(view);
            bonus_user_et = (EditText) view.findViewById(R.id.bonus_user_et);
            bonus_user_et.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable edt) {
                    // Limits input to two decimals: in "12.345" the dot sits at index 2 with three
                    // digits after it, so the character at index 5 is deleted, giving "12.34".
                    // With no dot, or a leading dot, nothing is trimmed.
                    String temp = edt.toString();

                    int posDot = temp.indexOf(".");
                    if (posDot <= 0) {
                        return;
                    }
                    if (temp.length() - posDot - 1 > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            });
            // A displayed "0" opens as an empty field, and the cursor is placed at the end of the
            // text.
            bonus_user_et.setText(bonus_user_tv1.getText().toString().equals("0") ? "" : bonus_user_tv1.getText());
            bonus_user_et.setSelection(bonus_user_et.getText().toString().length());
            view.findViewById(R.id.dialog_btn_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mDialog.dismiss();
                }
            });
            view.findViewById(R.id.dialog_btn_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (validateBonus()) {
                        mDialog.dismiss();
                        // The applied bonus is the smallest of the typed amount, the wallet
                        // balance and the order total. With a balance of 15 and a total of 40, 25
                        // becomes 15 and 10 stays; with a total of 8, 10 becomes 8.
                        double tempBonus = 0;
                        // The same text has already passed validateBonus, so 0 is kept only if
                        // parsing fails anyway.
                        try {
                            tempBonus = Double.valueOf(bonus_user_et.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (tempBonus > bonus) {
                            if (bonus > discount) {
                                customSelectBonus = discount;//红包抵比货款额高，实际只需要抵扣实际金额
                            } else {
                                customSelectBonus = bonus;//红包比货款额小，则自动取值实际红包金额
                            }
                        } else {
                            if (tempBonus > discount) {
                                customSelectBonus = discount;//红包抵比货款额高，实际只需要抵扣实际金额
                            } else {
                                customSelectBonus = tempBonus;//红包比货款额小，则使用自选金额
                            }
                        }
                        // Both labels show the clamped amount, and the out-of-pocket line is
                        // recomputed, which also sets useBonus.
                        bonus_user_tv1.setText(StringUtil.formatDoubleMinDigit(customSelectBonus));
                        bonus_user_tv2.setText("¥" + bonus_user_tv1.getText());
                        order_confirm_final_discount_tv.setText(rString(R.string.order_out_of_pocket) + "¥" + StringUtil.formatDoubleMinDigit(finalPayCount(discount)));
                    }
                }
            });
        } else {
            TextView tv = (TextView) mDialog.findViewById(R.id.dialog_title);
            String html = "可用红包金额：<span><font color=\"#ff0000\">¥" + StringUtil.formatDoubleMinDigit(title) + "</span>";
            tv.setText(Html.fromHtml(html));
            bonus_user_et.setText(bonus_user_tv1.getText().toString().equals("0") ? "" : bonus_user_tv1.getText());
            bonus_user_et.setSelection(bonus_user_et.getText().toString().length());
        }
        mDialog.show();
    }

    private boolean validateBonus() {
        // Reads the dialog's input field. A negative number, or text that is not a number, shows a
        // toast and returns false; zero or more returns true.
        boolean f = false;
        try {
            if (Double.valueOf(bonus_user_et.getText().toString()) < 0) {
                alertToast(rString(R.string.bonus_cant_be_minus));
            } else {
                f = true;
            }
        } catch (Exception e) {
            alertToast(rString(R.string.bonus_input_incorrect));
        }
        return f;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; any other result code leaves everything as it was.
        if (Activity.RESULT_OK == resultCode) {
            if (PAY_MODE_REQUEST_CODE == requestCode) {
                String payMode = data.getStringExtra("PAY_MODE");
                String payMethod = data.getStringExtra("PAY_METHOD");
                // The payment method changes only when both the label and the code come back
                // non-empty.
                if (!StringUtil.isEmpty(payMode) && !StringUtil.isEmpty(payMethod)) {
                    PayMethod = payMethod;
                    pay_mode_textView.setText(payMode + ">");
                }
            }
            if (SELECT_ADDRESS_CODE == requestCode) {// 选地址返回.
                Address ar = (Address) data.getSerializableExtra("ADDRESS_INFO");
                if (ar != null) {
                    address_tv.setText(ar.getAddress());
                    // Concatenating with "" stores the id as text, the form validate() tests for
                    // emptiness.
                    addressId = ar.getAddressInfoId() + "";
                    user_name_tv.setText(ar.getName());
                    phone_tv.setText(ar.getPhone());
                    if (ar.getDeliverType() == 100001802) {
                        address_tv.setText(ar.getDeliverTypeName());
                    }
                }
            }

            // photoType is set to PHOTO when the picture button is tapped. The request code then
            // decides whether the file comes from the gallery URI or from the camera output file
            // named by imageDir.
            if (photoType == PHOTO) {
                File picture = null;
                if (requestCode == PHOTO_ZOOM) {
                    picture = new File(FileUtil.getAbsoluteImagePath(mActivity, data.getData()));
                }
                if (requestCode == TAKE_PHOTO) {
                    picture = new File(Environment.getExternalStorageDirectory() + "/" + imageDir);
                }
                Bitmap photo = null;
                try {
                    // 处理第三方图片
                    photo = getThirdPic(picture.getPath(), UPLOAD_WIDTH, UPLOAD_HEIGHT);
                    // On success, the bitmap is kept in _photo, which showImage later only tests
                    // for null, and is then compressed and uploaded.
                    if (photo != null) {
                        _photo = photo;
                        showLoading(false);
                        doTakePhotoResult(photo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alertToast(rString(R.string.handle_picture_fail));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                } finally {
                    // The decoded bitmap is recycled whatever happens, since the upload works from
                    // the compressed file written earlier.
                    if (photo != null && !photo.isRecycled()) {
                        photo.recycle();
                    }
                    System.gc();
                }
            }
        }
    }

    /**
     * 保存临时的图片到sd卡
     *
     * @param bitmap
     */
    private void saveTempPicture(Bitmap bitmap) {
        // Writes the bitmap to the fixed IdPhotoFilePath; failures only print a stack trace.
        try {
            BitmapUtil.saveImage(bitmap, new File(IdPhotoFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.order_confirm_back_layout:
                finish();
                break;
            case R.id.person_info_layout:
                MineAddressActivity.actionActivity(mActivity, 2);
                break;
            case R.id.pay_mode_textView:
                PaymentModeActivity.actionActivity(mActivity, PAY_MODE_REQUEST_CODE);
                break;
            case R.id.ql_please_select_product_pic:
                photoType = PHOTO;
                // Picture picking stops at five; beyond that only a toast is shown.
                if (picNum < 5) {
                    gotoChooseWay();
                } else {
                    alertToast(rString(R.string.select_no_more_five_pic));
                }
                break;
            case R.id.bonus_layout:
                // Tapping the whole bonus row toggles the checkbox, which fires its change
                // listener.
                bounsCheckBox.setChecked(bounsCheckBox.isChecked() ? false : true);
                break;
            case R.id.submit_order_btn:
                // With a delivery window, the user first confirms the window in a dialog whose
                // right button runs the same validation and submission.
                if (cdr.isIsDeliverTimeOrSpan()) {
                    showTime();
                } else if (!loading && validate()) {
                    loading = true;
                    submitOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示送货时间
     */
    public void showTime() {
        // Two-button confirmation showing the shop's delivery window in red; cancel and back only
        // close it.
        dManager = new DialogManager(mActivity);
        dManager.initDialog(0, new DialogInterface() {
            @Override
            public void clickLeftBtn() {
                dManager.cancelDialog();
            }

            @Override
            public void clickRightBtn() {
                if (!loading && validate()) {
                    loading = true;
                    submitOrder();
                }
                dManager.cancelDialog();
            }

            @Override
            public void back() {
                dManager.cancelDialog();
            }
        });
        String html = "您的订单收货时间是<span>" + "<font color=\"#ff0000\">" + cdr.getDeliverBeginTime() + "-" + cdr.getDeliverEndTime() + "!" + "</span>";
        dManager.setContent(Html.fromHtml(html));
        dManager.setLeftBtnString(rString(R.string.cancel));
        dManager.setRightBtnString("下单");
        dManager.showDialog();
    }

    /**
     * 选择上传方式
     */
    private void gotoChooseWay() {
        // Offers camera or gallery, and closes the dialog after either choice.
        final DialogManager d = new DialogManager(mActivity);
        d.initDialog(2, 2, new DialogInterface() {
            @Override
            public void clickLeftBtn() {
                gotoTakePhoto();
                d.cancelDialog();
            }

            @Override
            public void clickRightBtn() {
                gotoPhotoZoom();
                d.cancelDialog();
            }

            @Override
            public void back() {
                d.cancelDialog();
            }
        });
        d.setContent("请选择上传方式");
        d.setLeftBtnString("拍照上传");
        d.setRightBtnString("本地上传");
        d.showDialog();
    }

    private void gotoTakePhoto() {
        // A new file name is made for each capture and kept in imageDir, which is saved in the
        // instance state, so onActivityResult can find the camera output.
        imageDir = StringUtil.getScanImageDefaultName();
        // 拍照
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), imageDir)));
        it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 设置图片质量
        startActivityForResult(it, TAKE_PHOTO);
    }

    private void gotoPhotoZoom() {
        // 相册
        Intent intent = new Intent("android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_ZOOM);// 用户点击了从照片中选择
    }

    /**
     * 和页面退出做处理
     */
    @Override
    public void finish() {
        super.finish();
        // After the base finish, an error dialog that is still showing is dismissed and cleared.
        if (mErroDialog != null && mErroDialog.isShowing()) {
            mErroDialog.dismiss();
            mErroDialog = null;
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPause(this);
    }

    // 上传图片的回调
    private Handler mHandle = new Handler() {
        // Receives the upload result from UpLoadFile on the main thread and passes it on.
        public void handleMessage(android.os.Message msg) {
            getBackDealWith(msg);
        }
    };

    private void getBackDealWith(Message msg) {
        // what -1 marks a failed upload; otherwise obj holds the stored picture name.
        if (msg.what == -1) {
            showImage(null, "");
            alertToast(rString(R.string.product_upload_pic_fail));
            closeLoading();
        } else {
            String photo = String.valueOf(msg.obj);
            // showImage runs before setPhoto, so it still sees the old picNum: with four pictures
            // it adds the fifth thumbnail and removes the pick button, then setPhoto raises picNum
            // to 5.
            showImage(_photo, photo);
            setPhoto(photo);
            alertToast(rString(R.string.product_upload_pic_success));
            closeLoading();
        }
    }

    /**
     * 上传成功后记录图片地址
     *
     * @param photo
     */
    private void setPhoto(String photo) {
        // Appends the name to picUrl and advances picNum and mPosition together; past the limit it
        // only shows a toast.
        HeadPicture = photo;
        if (picNum < 5) {
            picUrl.add(HeadPicture);
            picNum++;
            mPosition++;
        } else {
            alertToast(rString(R.string.select_no_more_five_pic));
        }
    }

    /**
     * 上传成功后创建一个自己的layout，把图放进去
     *
     * @param bitmap 上传的图片
     * @param pic    图片地址
     */
    private void showImage(Bitmap bitmap, String pic) {
        // Does nothing for a failed upload, where the bitmap is null; the thumbnail is loaded from
        // the uploaded name, not from the bitmap.
        if (bitmap != null && xtils != null) {
            if (picNum < 5) {
                layout = new ProductImageItemLayout(this);
                xtils.display(layout.getImageView(), "http://img.example/" + pic + "?w=104");
                layout.setOnDeleteImageListener(this, mPosition);//设置删除按钮的监听以及传值
                layout.setOnCheckBigPicListener(this, pic);//图片可以点击，查看大图
                layout.setImageInVisible();
                // Inserted before the last child, the pick button, so thumbnails stay in picUrl
                // order with the button at the end.
                ql_load_image_layout.addView(layout, ql_load_image_layout.getChildCount() - 1);//添加到自定义控件处
                if (picNum == 4) {
                    ql_load_image_layout.removeView(ql_please_select_product_pic);//移除上传控件
                }
            }
        }
    }

    /**
     * 压缩并保存图片，然后上传
     */
    private void doTakePhotoResult(Bitmap bitmap) {
        // Compresses the bitmap, writes it to one fixed temporary file that each upload
        // overwrites, and uploads that file; any error only prints a stack trace.
        try {
            byte[] datas = BitmapUtil.compressBitmap(bitmap, 200L);
            File file = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/guoyu");
            BitmapUtil.saveImage(datas, file, "tempImg.jpg");
            File postFile = new File(Environment
                    .getExternalStorageDirectory().getPath()
                    + "/guoyu/" + "tempImg.jpg");
            postUpImage(postFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍好图片后再上传
     */
    private void postUpImage(File file) throws FileNotFoundException {
        // The upload reports back through mHandle and is also given photoType.
        UpLoadFile.toUploadFile(file, "http://upload.example/File/FileServiceVirtualImp/UpImage", photoType, mHandle, mActivity);
    }


    @Override
    public void lookPic(String key) {
        // Opens the full-size viewer over all uploaded pictures, starting at the one that was
        // tapped.
        ViewPagerActivity.actionActivityForPosition(mActivity, picUrl, key, TYPE, false, true, false);
    }

    /**
     * 图片的删除
     *
     * @param position 图片的位置
     * @param view     每个图的view
     */
    @Override
    public void closeImage(int position, View view) {
        // The view, picUrl and picNum are changed together. The thumbnails sit in picUrl's order, so
        // the view's index is the picture's current index (position is only the one it was added at).
        picUrl.remove(ql_load_image_layout.indexOfChild(view));
        ql_load_image_layout.removeView(view);
        // After the fifth picture the pick button was removed, so deleting any picture puts it
        // back at the end of the row.
        if (ql_load_image_layout.indexOfChild(ql_please_select_product_pic) < 0) {
            ql_load_image_layout.addView(ql_please_select_product_pic);//把上传控件放回去
        }
        picNum--;
    }


    public void onEventUI(final Event.ImageUrlEvent image) {
        // Rebuilds the thumbnail row from a list of picture names. It clears the row and picUrl,
        // restores the pick button, then adds one thumbnail per name in order, with a placeholder
        // image for an empty name.
        picNum = image.getPicList().size();
        ql_load_image_layout.removeAllViews();
        ql_load_image_layout.addView(ql_please_select_product_pic);//把上传控件放回去
        picUrl.clear();
        if (image.getPicList() != null && image.getPicList().size() > 0) {
            // mPosition doubles as the loop index and ends at the list size, so later uploads
            // continue the numbering.
            for (mPosition = 0; mPosition < image.getPicList().size(); mPosition++) {
                picUrl.add(mPosition, image.getPicList().get(mPosition));
                layout = new ProductImageItemLayout(this);
                layout.setOnDeleteImageListener(this, mPosition);//设置删除按钮的监听以及传值
                layout.setOnCheckBigPicListener(this, image.getPicList().get(mPosition));//图片可以点击，查看大图
                layout.setImageInVisible();//没有的情况下，删除按钮，则消失
                //不为空加载图片，为空显示默认图片
                if (!StringUtil.isEmpty(image.getPicList().get(mPosition))) {
                    xtils.display(layout.getImageView(), "http://img.example/" + image.getPicList().get(mPosition) + "?w=104");
                } else {
                    layout.setImageResource(R.drawable.shop_phone_open_off);
                }
                ql_load_image_layout.addView(layout, ql_load_image_layout.getChildCount() - 1);
            }
        }
    }

    /**
     * 处理第三方图片
     *
     * @param path
     * @param width
     * @param height
     * @return
     */
    @SuppressWarnings("unused")
    private Bitmap getThirdPic(String path, int width, int height) {
        // Reads the UPLOAD_WIDTH and UPLOAD_HEIGHT fields rather than its parameters, because
        // getNextUpLoad lowers those fields between attempts. A failed decode at 800x500 retries
        // at 600x450, then at 399x300, and a failure there returns null.
        Bitmap bitmap = BitmapUtil.ratio(path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
        if (bitmap == null || bitmap.isRecycled()) {
            if (UPLOAD_WIDTH == 399) {
                bitmap = null;
            } else {
                getNextUpLoad(UPLOAD_WIDTH);
                bitmap = getThirdPic(path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
            }
        }
        return bitmap;
    }

    private void getNextUpLoad(int upLoadWidth) {
        // From 800 the next size is 600x450. From 600 it first becomes 400x300, and the last check
        // turns that into 399x300, the width at which getThirdPic stops retrying.
        if (upLoadWidth == 800) {
            UPLOAD_WIDTH = 600;
            UPLOAD_HEIGHT = 450;
        }
        if (upLoadWidth == 600) {
            UPLOAD_WIDTH = 400;
            UPLOAD_HEIGHT = 300;
        }
        if (UPLOAD_WIDTH == 400) {
            UPLOAD_WIDTH = 399;
            UPLOAD_HEIGHT = 300;
        }
    }

}
