/*
 * Builds a title bar by inflating drug_top_head into this LinearLayout and offers setters for the
 * text colors, the center text size and the side icons. All five child views get this class as
 * their click listener. onClick sends the left image to leftAction, the center text to
 * centerAction and the right image to rightAction on the TopHeadListener. Clicks on the left and
 * right texts match no case and do nothing.
 */
package com.talvelio.bproject.client.customview.tophead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;

public class DrugTopHead extends LinearLayout implements View.OnClickListener {

    private TextView leftTxt;//左侧标题
    private TextView centerTxt;//中间标题
    private TextView rightTxt;//右侧标题
    private ImageView leftImg;//左侧图片
    private ImageView rightImg;//右侧图片
    private Context mContext;
    private TopHeadListener listener;
    public DrugTopHead(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DrugTopHead(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        init();
    }

    public DrugTopHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 初始化布局图片参数
     */
    public void init(){
        // Each constructor calls this once; a further call inflates another copy of the layout
        // into this view and reassigns the fields.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        //加载xml文件
        View topView = mInflater.inflate(R.layout.drug_top_head, this);
        //初始化控件信息
        leftTxt = (TextView) topView.findViewById(R.id.top_head_left_txt);
        centerTxt = (TextView) topView.findViewById(R.id.top_head_center_txt);
        rightTxt = (TextView) topView.findViewById(R.id.top_head_right_txt);
        leftImg = (ImageView) topView.findViewById(R.id.top_head_left_img);
        rightImg = (ImageView) topView.findViewById(R.id.top_head_right_img);
        initListener();
    }

    /**
     * 添加点击事件
     */
    public void initListener(){
        leftTxt.setOnClickListener(this);
        centerTxt.setOnClickListener(this);
        rightTxt.setOnClickListener(this);
        leftImg.setOnClickListener(this);
        rightImg.setOnClickListener(this);
    }
    /**
     * 设置左侧标题颜色
     */
    public void setLelfTxtColor(int resColor){
        // resColor is used as a resolved ARGB color, as TextView.setTextColor(int) expects, not as
        // a color resource id.
        leftTxt.setTextColor(resColor);
    }
    /**
     * 设置中间标题颜色
     */
    public void setCenterTxtColor(int resColor){
        centerTxt.setTextColor(resColor);
    }
    /**
     * 设置右侧标题颜色
     */
    public void setRightTxtColor(int resColor){
        rightTxt.setTextColor(resColor);
    }
    /**
     * 设置左侧图标
     */
    public void setLeftImg(int resImg){
        // resImg must name a drawable resource; an unknown id makes getDrawable throw
        // Resources.NotFoundException.
        leftImg.setImageDrawable(getResources().getDrawable(resImg));
    }
    /**
     * 设置右侧图标
     */
    public void setrightImg(int resImg){
        rightImg.setImageDrawable(getResources().getDrawable(resImg));
    }

    /**
     * 设置中间文字大小
     */
    public void setCenterTxtSize(float size){
        // TextView.setTextSize(float) reads size in scaled pixels (sp).
        centerTxt.setTextSize(size);
    }

    /**
     * Declared without an access modifier, so only code in this package can implement it and pass
     * it to setListener.
     */
    interface  TopHeadListener{
        /**
         * 点击标题栏左边响应事件
         */
        void leftAction(View view);
        /**
         * 点击标题栏中间响应事件
         */
        void centerAction(View view);
        /**
         * 点击标题栏右边响应事件
         */
        void rightAction(View view);
    }

    @Override
    public void onClick(View v) {
        // Only the left image, center text and right image ids have cases, and each callback is
        // skipped while no listener is set.
        switch (v.getId()){
            case R.id.top_head_left_img:
                if(listener!=null){
                    listener.leftAction(v);
                }
                break;
            case R.id.top_head_center_txt:
                if(listener!=null){
                    listener.centerAction(v);
                }
                break;
            case R.id.top_head_right_img:
                if(listener!=null){
                    listener.rightAction(v);
                }
                break;
            default:
                break;
        }
    }

    public TopHeadListener getListener() {
        return listener;
    }

    public void setListener(TopHeadListener listener) {
        // May be set at any time, since onClick reads the field on each click; null silences all
        // three actions.
        this.listener = listener;
    }
}
