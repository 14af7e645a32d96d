package com.talvelio.bproject.client.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.common.VoiceRecognitionActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.mine.ChangeAddressActivity;
import com.talvelio.bproject.client.activity.search.MessageActivity;
import com.talvelio.bproject.client.activity.search.SearchCompleteActivity;
import com.talvelio.bproject.client.activity.search.SearchDrugResultActivity;
import com.talvelio.bproject.client.activity.search.SearchResultActivity;
import com.talvelio.bproject.client.activity.search.ShopListActivity;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.query.autocomplete.AutoComplete;
import com.talvelio.bproject.client.db.query.autocomplete.AutoCompleteDao;
import com.talvelio.bproject.client.db.query.message.MessageDao;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.myinterface.ScanBarcodeCallBack;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.AppShortCutUtil;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.scanbar.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

public class HomeTopFragment extends BaseFragment implements View.OnClickListener, HomeFragment.onChangeColorListener, ScanBarcodeCallBack {

    private static final String TAG = LogUtil.makeLogTag("BProject.client", HomeTopFragment.class);
    private Activity mActivity;

    private View rootView;

    private EditText mHotSearchEditText;
    private TextView mHotSearchStaticEditText; // 非输入状态时显示
    private ImageButton barcodeImageButton;
    private ImageButton backImageButton;
    private ImageButton mapImageButton;
    private RelativeLayout location_lay;
    private Button searchBtn;
    private FrameLayout mHomeTopLay;// 消息按钮(有消息时显示数字)
    private FrameLayout mHomeTopCodeLay;// 条码扫描按钮放大层
    private FrameLayout mHomeTopBackLay;// 取消搜索按钮放大层
    private ImageView head_mic_iv;
    private AppPreferences pref;

    private HomeFragment mHomeFragment;

    private TextView messageUnReadCountTextView;
    private MessageDao mMessageDao;
    private ImageView ivSearchSelect;

    private LinearLayout mSearchLay;
    private TextView mTvSearchType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home_top, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        rootView = getView();

        init();
        showCount();
        initListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        EventBus.getInstatnce().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstatnce().unregister(this);
    }

    private AutoCompleteDao mAutoCompleteDao;

    private void init() {

        mAutoCompleteDao = DaoFactory.getAutoCompleteDaoInstance(mActivity);

        mHotSearchEditText = (EditText) rootView.findViewById(R.id.home_search_et);
        mHotSearchEditText.getBackground().setAlpha(230);
        mHotSearchStaticEditText = (TextView) rootView.findViewById(R.id.home_search_static_tv);
        mHotSearchStaticEditText.getBackground().setAlpha(230);

        barcodeImageButton = (ImageButton) rootView.findViewById(R.id.home_top_barcode_ib);
        backImageButton = (ImageButton) rootView.findViewById(R.id.home_top_back_ib);
        mapImageButton = (ImageButton) rootView.findViewById(R.id.home_top_map_ib);
        location_lay = (RelativeLayout) rootView.findViewById(R.id.location_lay);
        locationText = (TextView) rootView.findViewById(R.id.tv_location);
        searchBtn = (Button) rootView.findViewById(R.id.home_top_search_btn);
        head_mic_iv = (ImageView) rootView.findViewById(R.id.head_mic_iv);
        pref = new AppPreferences(mActivity);
        messageUnReadCountTextView = (TextView) rootView.findViewById(R.id.main_tab_message_tv);
        mMessageDao = DaoFactory.getMessageInstance(mActivity);
        ivSearchSelect = (ImageView) rootView.findViewById(R.id.searchSelect);
        ivSearchSelect.setClickable(false);
        mSearchLay = (LinearLayout) rootView.findViewById(R.id.type_lay);// 搜索类型弹出框，包括文字、图标
        mTvSearchType = (TextView) rootView.findViewById(R.id.search_type_text); // 搜索类型文字
        mHomeTopLay = (FrameLayout) rootView.findViewById(R.id.home_top_message_lay);
        mHomeTopBackLay = (FrameLayout) rootView.findViewById(R.id.home_top_back_lay);
        mHomeTopCodeLay = (FrameLayout) rootView.findViewById(R.id.home_top_barcode_lay);

        String tempHint = pref.getSearchHotWord();
        if (!StringUtil.isEmpty(tempHint)) {
            mHotSearchEditText.setHint(tempHint);
            mHotSearchStaticEditText.setHint(tempHint);
        }
    }

    public void setHomeFragment(HomeFragment mHomeFragment) {
        this.mHomeFragment = mHomeFragment;
        mHomeFragment.setOnChangeColorListener(this);
    }

    private void initListener() {

        mHotSearchStaticEditText.setOnClickListener(this);

        barcodeImageButton.setOnClickListener(this);
        backImageButton.setOnClickListener(this);
        mapImageButton.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        head_mic_iv.setOnClickListener(this);
        mHomeTopLay.setOnClickListener(this);
        mHomeTopBackLay.setOnClickListener(this);
        mHomeTopCodeLay.setOnClickListener(this);
        location_lay.setOnClickListener(this);

        mHotSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_product))) {
                    //当输入框数据改变时，将其值传送到“搜索联想”界面
                    EventBus.getInstatnce().post(
                            new Event.QueryTextItemEvent(ObjectUtils.toString(mHotSearchEditText.getText()), 0));
                } else if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_shop))) {
                    EventBus.getInstatnce().post(
                            new Event.QueryTextItemEvent(ObjectUtils.toString(mHotSearchEditText.getText()), 1));
                } else if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_drugs))) {
                    EventBus.getInstatnce().post(
                            new Event.QueryTextItemEvent(ObjectUtils.toString(mHotSearchEditText.getText()), 2));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        if (onShowSearchListener != null) {
            onShowSearchListener.onShowSearch();
        }

    }

    /**
     * 更新未读消息条目的数字
     * 
     * @param count
     *            未读消息数量
     */
    public void showMessageUnreadCount(int count) {
        String countText;
        if (count <= 99) {
            countText = count + "";
        } else {
            countText = "99+";
        }

        if (count > 0) {
            messageUnReadCountTextView.setVisibility(View.VISIBLE);
        } else {
            messageUnReadCountTextView.setVisibility(View.GONE);
        }

        messageUnReadCountTextView.setText(countText);
    }

    /**
     * 显示消息栏中的数字
     */
    private void showCount() {
        if (pref != null && mMessageDao != null) {
            if (!StringUtil.isEmpty(pref.getUserId())) {
                int count = (int) mMessageDao.countMessageByState(false, pref.getUserId()); // 获取未读消息数量
                LogUtil.d("count is :", count + "");// 默认调试打印Log
                showMessageUnreadCount(count);
                AppShortCutUtil.addNumShortCut(mActivity, BaseActivity.class, true, count + "", true);// 同步更新APP图标数字
            }
        }
    }

    /**
     * 自动填充搜索框
     * 
     * @param item
     */
    public void onEventUI(Event.SearchTextItemEvent item) {
        mHotSearchEditText.setText(item.getContent());
    }

    /**
     * 自动更换搜索框提示
     * 
     * @param item
     */
    public void onEventUI(Event.SearchHintItemEvent item) {
        mHotSearchEditText.setHint(item.getContent());
        mHotSearchStaticEditText.setHint(item.getContent());
    }

    /**
     * 显示搜索后退状态
     */
    public void showBackSearch() {
        //通知主页已经不在搜索界面了
        EventBus.getInstatnce().post(new Event.IsShowSearchEvent(false,0));
        AppUtil.hideSoftInput(mHotSearchEditText);
        if (mActivity instanceof HomePageActivity) {
            ((HomePageActivity) mActivity).showFoot(true);
        }
        mHotSearchEditText.setText("");
        pref.putInt("type", -1);// 用于在没有选择任何搜索类型的情况下来表示，搜索按钮不起任何作用
        
        mSearchLay.setVisibility(View.GONE);
        ivSearchSelect.setVisibility(View.VISIBLE);
        int ct = (int) mMessageDao.countMessageByState(false, pref.getUserId());
        if (ct > 0) {
            messageUnReadCountTextView.setVisibility(View.VISIBLE);
        } else {
            messageUnReadCountTextView.setVisibility(View.GONE);
        }
        mHotSearchEditText.setVisibility(View.INVISIBLE);
        mHotSearchStaticEditText.setVisibility(View.VISIBLE);

        backImageButton.setVisibility(View.GONE);
        searchBtn.setVisibility(View.GONE);
        barcodeImageButton.setVisibility(View.VISIBLE);
        mapImageButton.setVisibility(View.VISIBLE);

        rootView.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * 显示搜索前进状态
     */
    public void showStaticSearch(final int type) {
        //通知主页已经在搜索界面了
        EventBus.getInstatnce().post(new Event.IsShowSearchEvent(true,type));
        AppUtil.showSoftInput(mHotSearchEditText); // 弹出软件盘
        mHotSearchEditText.setVisibility(View.VISIBLE);
        mHotSearchStaticEditText.setVisibility(View.INVISIBLE);
        pref.putInt("type", type);// 记录当前搜索类型
        if (mActivity instanceof HomePageActivity) {
            ((HomePageActivity) mActivity).showFoot(false);
        }
        if (type == 1) {
            mTvSearchType.setText(rString(R.string.txt_foot_shop));
            EventBus.getInstatnce().post(
                    new Event.QueryTextItemEvent(ObjectUtils.toString(""), 1));
        } else if(type == 0) {
            mTvSearchType.setText(rString(R.string.txt_foot_product));
        } else if (type == 2) {
            mTvSearchType.setText(rString(R.string.txt_foot_drugs));
            EventBus.getInstatnce().post(
                    new Event.QueryTextItemEvent(ObjectUtils.toString(""), 2));
        }
        mSearchLay.setVisibility(View.VISIBLE);
        ivSearchSelect.setVisibility(View.GONE);
        mSearchLay.setOnClickListener(this);
        backImageButton.setVisibility(View.VISIBLE);
        
        searchBtn.setVisibility(View.VISIBLE);
        barcodeImageButton.setVisibility(View.GONE);
        mapImageButton.setVisibility(View.GONE);
        messageUnReadCountTextView.setVisibility(View.GONE);

        rootView.setBackgroundResource(R.drawable.home_top_use_background);

    }

    private HomeFragment.OnShowSearchListener onShowSearchListener;

    public HomeFragment.OnShowSearchListener getOnShowSearchListener() {
        return onShowSearchListener;
    }

    public void setOnShowSearchListener(HomeFragment.OnShowSearchListener onShowSearchListener) {
        this.onShowSearchListener = onShowSearchListener;
    }

    private int addressId = 0;

    @Override
    public void onClick(View v) {

        int vId = v.getId();
        switch (vId) {
            case R.id.head_mic_iv:
                // 语音识别入口
                VoiceRecognitionActivity.actionActivity(mActivity, 0);

                break;
            case R.id.home_top_barcode_ib:// 放大点击区域
                if (!CaptureActivity.isActivityRun()) {
                    CaptureActivity.actionStartActivity(mActivity, this);
                }
                break;

            case R.id.location_lay:
                // 触发修改默认收货地址
                ChangeAddressActivity.actionActivity(mActivity, 1002, addressId);
                break;
            case R.id.home_search_static_tv:// 弹出CompleteActivity
                SearchCompleteActivity.actionActivity(mActivity,0);
                break;
            case R.id.home_top_barcode_lay:// 为实际条码扫描入口
                CaptureActivity.actionStartActivity(mActivity, this);
                break;
            case R.id.home_top_back_ib:
                if (mHotSearchEditText.getText().length() > 0) {
                    mHotSearchEditText.setText("");
                }
                showBackSearch();
                break;
            case R.id.home_top_back_lay:
                if (mHotSearchEditText.getText().length() > 0) {
                    mHotSearchEditText.setText("");
                }
                showBackSearch();
                break;
            case R.id.type_lay:
                int[] locations = new int[2];
                v.getLocationOnScreen(locations);
                String types = mTvSearchType.getText().toString();
                List<String> data = new ArrayList<String>();
                if(types.equals(rString(R.string.txt_foot_product))) {//当前状态为搜商品
                    data.add(rString(R.string.txt_foot_product));
                    data.add(rString(R.string.txt_foot_shop));
                } else if(types.equals(rString(R.string.txt_foot_shop))){//当前状态为搜商家
                    data.add(rString(R.string.txt_foot_shop));
                    data.add(rString(R.string.txt_foot_product));
                } else { //当前状态为寻药
                    data.add(rString(R.string.txt_foot_shop));
                    data.add(rString(R.string.txt_foot_product));
                }
                //新建并显示弹出框
                PopWindows pw = new PopWindows(data);
                pw.showAtLocation(v, Gravity.LEFT | Gravity.TOP, locations[0], locations[1]);
                break;
            case R.id.home_top_message_lay:
                MessageActivity.actionActivity(mActivity);
                break;
            case R.id.home_top_map_ib:
                // 进入我的消息
                MessageActivity.actionActivity(mActivity);
                break;
            case R.id.home_top_search_btn:// 搜索按钮

                // 存储搜索条目(自动填充)
                String type = mTvSearchType.getText().toString();
                AutoComplete ac = new AutoComplete();
                String searchText = ObjectUtils.toString(mHotSearchEditText.getText());
                ac.setQueryString(searchText);
                if (type.equals(rString(R.string.txt_foot_product))) {
                    ac.setServiceKey("0");
                } else if (type.equals(rString(R.string.txt_foot_shop))) {
                    ac.setServiceKey("1");
                } else if (type.equals(rString(R.string.txt_foot_drugs))) {
                    ac.setServiceKey("2");
                }

                mAutoCompleteDao.insert(ac);
                // 进入搜索结果
                if (type.equals(rString(R.string.txt_foot_product))) {
                    SearchResultActivity.actionActivity(mActivity, searchText);
                } else if (type.equals(rString(R.string.txt_foot_shop))) {// 搜索商家
                    ShopListActivity.actionActivity(mActivity, searchText);
                } else if (type.equals(rString(R.string.txt_foot_product))) {
                    SearchResultActivity.actionActivity(mActivity, searchText);
                } else {// 寻药
                    SearchDrugResultActivity.actionActivity(mActivity, searchText);
                }

                break;

        }
    }

    @Override
    public void changeColor(float alpha) {
        if (0.8 > alpha && alpha >= 0.0f) {
            rootView.setBackgroundResource(R.drawable.home_top_background);
            rootView.getBackground().setAlpha((int) (255 * alpha));

        } else if (alpha >= 0.8) {
            rootView.getBackground().setAlpha(204);
        }

    }

    /**
     * 更新未读消息数字
     * 
     * @param item
     */
    public void onEventUI(Event.MessageCountEvent item) {
        showCount();
    }

    /**
     * 地址显示
     * 
     * @param item
     */
    public void onEventUI(Event.LoctionItemEvent item) {
        locationText.setText(item.getAddress());
        addressId = item.getAddressId();
    }

    private TextView locationText;

    @Override
    public void onScanBarcodeCallBack(int goneType, String barcodeString, CaptureActivity captureActivity) {

        if (1 == goneType) {// 扫描成功
            if (barcodeString.contains("http")) {
                showDialog(barcodeString, captureActivity);
            } else {
                SearchResultActivity.actionActivityForBarcode(mActivity, barcodeString);
            }
        } else {//扫描失败
            CaptureActivity.actionFinishActivity();
        }

    }

    @Override
    public void gotoActivity() {
    }

    @Override
    public void gotoFragment() {
    }

    public void showDialog(final String title, final CaptureActivity captureActivity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(captureActivity);
        builder.setTitle(null);
        builder.setMessage(title);
        builder.setPositiveButton(rString(R.string.btn_goto), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(title);
                intent.setData(content_url);
                startActivity(intent);
                builder.create().dismiss();

            }
        }).setNegativeButton(rString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                builder.create().dismiss();
                Intent _intent = new Intent(captureActivity, CaptureActivity.class);
                _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(_intent);

            }
        }).create();

        builder.show();
    }

    class PopAdapter extends BaseAdapter {

        private List<String> data;
        private ViewHolder holder;

        public PopAdapter(List<String> data) {
            this.data = data;
        }

        /**
         * 在指定位置插入一条数据
         * 
         * @param datas
         */
        public void alertData(String datas, int arg0) {
            this.data.add(arg0, datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        public void setData(List<String> datas) {
            data = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int arg0, View v, ViewGroup arg2) {
            if (v == null) {
                v = mActivity.getLayoutInflater().inflate(R.layout.search_type_list_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) v.findViewById(R.id.search_type_name);
                holder.iv = (ImageView) v.findViewById(R.id.search_type_drop);
                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.tvName.setText(data.get(arg0));
            holder.iv.setVisibility(View.GONE);
            if (arg0 == 0) {
                holder.iv.setVisibility(View.VISIBLE);
            }
            return v;
        }

        private class ViewHolder {
            private TextView tvName;
            private ImageView iv;
        }

    }

    /** 重写PopWindow类 */
    public class PopWindows extends PopupWindow {

        /*
         * data：要供下拉列表显示的文本内容
         */
        public PopWindows(final List<String> data) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.search_type_item, null);// 从布局获取view，接下来用于从中获取listview对象
            setContentView(contentView);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);

            ListView listView = (ListView) contentView.findViewById(R.id.search_type_list);
            final PopAdapter adapter = new PopAdapter(data);

            listView.setDividerHeight(0);
            listView.setCacheColorHint(R.color.sliding_menu_item_release);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    mTvSearchType.setText(data.get(arg2));// 设置搜索类型文本
                    if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_shop))) {
                        mHomeFragment.showTop();// 到达最顶部
                        showStaticSearch(1);
                    } else if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_product))) {
                        mHomeFragment.showSearch(0);// 滑动到搜索项-商品
                        showStaticSearch(0);
                    } else if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_drugs))) {
                        mHomeFragment.showSearch(0);// 滑动到搜索项-寻药
                        showStaticSearch(2);
                    }
                    // 退出弹出框
                    dismiss();
                }
            });
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

    }
}
