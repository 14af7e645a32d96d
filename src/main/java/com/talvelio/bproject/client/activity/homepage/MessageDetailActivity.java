/*
 * Shows one Message passed as a serializable intent extra. init injects the views, sets the title
 * and fills content, sender, title and send time from the message. It also wires the back button
 * to finish. Resume and pause are reported to StatUtil.
 */
package com.talvelio.bproject.client.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.db.query.message.Message;
import com.talvelio.bproject.client.util.StatUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * <消息详情页面>
 */

public class MessageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/** 消息详情报文 */
	public static final String MESSAGE_DATA = "MESSAGE_DATA";

	/** 当前类运行内容 */
	private BaseActivity mActivity;

	@ViewInject(R.id.title_name)
	private TextView title_name;

	/** 返回 */
	@ViewInject(R.id.title_back_layout)
	private FrameLayout title_back;

	/**
	 * Read back in init with getSerializableExtra and cast to Message.
	 */
	private Message result;

	/** 内容 */
	@ViewInject(R.id.tvContent_message)
	private TextView tvContent_message;

	/** 发送者 */
	@ViewInject(R.id.tvSender_message)
	private TextView tvSender_message;

	/** 标题 */
	@ViewInject(R.id.tvCall_message)
	private TextView tvCall_message;

	/** 时间 */
	@ViewInject(R.id.tvData_message)
	private TextView tvData_message;

	/**
	 * 跳转函数
	 * 
	 * @param fromActivity
	 *            从哪个activity跳转过来的
	 */
	public static void actionActivity(Activity fromActivity, Message data) {
		Intent i = new Intent(fromActivity, MessageDetailActivity.class);
		// Stored under MESSAGE_DATA, the same key that init reads.
		i.putExtra(MESSAGE_DATA, data);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	public void onClick(View arg0) {

	}

	/* 指定主题布局函数setContentView */
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_message_detail);
	}

	/* 初始化变量 */
	@Override
	public void init() {
		mActivity = MessageDetailActivity.this;
		// Must run before any annotated view field is used, since those fields stay null until
		// injection.
		ViewUtils.inject(mActivity);
		result = (Message) getIntent().getSerializableExtra(
				MESSAGE_DATA);
		title_name.setText("消息详情");
		// The message is null when the activity is started without the extra; the four text views
		// then keep their layout text.
		if (result != null) {
			tvContent_message.setText(result.getContent());
			tvSender_message.setText(result.getSenderName());
			tvCall_message.setText(result.getTitle());
			tvData_message.setText(result.getSendTime());
		}

        // The back button is wired here, so the empty initListeners does not register it.
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

	}

	/* 绑定监听句柄 */
	@Override
	public void initListeners() {

	}

	/* 加载方法 */
	@Override
	public void start() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatUtil.onPause below, so each visible period is reported as a start and an
		// end.
		StatUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}

}
