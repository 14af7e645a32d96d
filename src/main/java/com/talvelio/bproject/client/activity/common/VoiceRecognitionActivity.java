/*
 * Runs a voice search screen. The button opens the speech SDK's recognition dialog. Each partial
 * result is stored under its "sn" field, and on the last result the pieces are joined and cleaned
 * by StringUtil.formatStringWithOutFlag. The text is then shown in a confirm dialog, which opens
 * one of four search screens chosen by the TYPE extra, passing the shop id for type 0 when one was
 * given. init builds the recognizer and dialog, reads the extras and calls setParam, which applies
 * settings from the "com.iflytek.setting" preferences to mIat; onDestroy cancels and destroys
 * mIat.
 */
package com.talvelio.bproject.client.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.limit.BuyingListActivity;
import com.talvelio.bproject.client.activity.search.SearchDrugResultActivity;
import com.talvelio.bproject.client.activity.search.SearchResultActivity;
import com.talvelio.bproject.client.activity.search.ShopListActivity;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.util.JsonParser;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.view.DialogManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognitionActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = LogUtil.makeLogTag(
			"BProject.client", VoiceRecognitionActivity.class);

	/**
	 * Extra key for the destination; init reads it with a default of -1, and any value other than
	 * 0 to 3 makes the confirm button only close the dialog.
	 */
	private static final String TYPE = "TYPE";	//0搜索详细结果，1门店，2商品，3限购搜索
	
	/**
	 * Extra key for an optional shop id, read only by the type 0 branch of showSearchDialog.
	 */
	private static final String SHOPID = "SHOPID";
	
	/**
	 * 返回
	 */
	@ViewInject(R.id.title_back_layout)
	private FrameLayout title_back_layout;

	/**
	 * 明细标题
	 */
	@ViewInject(R.id.title_name)
	private TextView title_name;

	/**
	 * 语音搜索
	 */
	@ViewInject(R.id.voice_search_button)
	private ImageButton voice_search_button;
	
	// 语音听写
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	/**
	 * Insertion order keeps the segments in arrival order when joined; a repeated sn key replaces
	 * its earlier text instead of adding to it.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private SharedPreferences mSharedPreferences;
	
	//云端模式
	private String mEngineType = "cloud";
	
	private BaseActivity mActivity;
	
	private DialogManager dManager;
	
	private int type;
	
	private String shopId;

	
	/**
	 * No shop id extra is set, so shopId is null after init and type 0 runs a search without a
	 * shop.
	 */
	public static void actionActivity(Activity fromActivity, int type) {
		Intent i = new Intent(fromActivity, VoiceRecognitionActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(TYPE, type);
		fromActivity.startActivity(i);
	}
	
	public static void actionActivity(Activity fromActivity, int type, String shopId) {
		Intent i = new Intent(fromActivity, VoiceRecognitionActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(TYPE, type);
		i.putExtra(SHOPID, shopId);
		fromActivity.startActivity(i);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.voice_search_button:
			// Cleared before each session so text from the previous utterance is not joined into
			// the new one.
			mIatResults.clear();
			// 显示听写对话框
			mIatDialog.setListener(recognizerDialogListener);
			mIatDialog.show();
			showTip(rString(R.string.please_speak));
			break;
		case R.id.title_back_layout:
			finish();
			break;
		}

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_voice_recognition);
	}

	@Override
	public void init() {
		mActivity = VoiceRecognitionActivity.this;
		ViewUtils.inject(this);
		title_name.setText("语音搜索");
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// 初始化听写Dialog，如果只使用有UI听写功能，无需创建SpeechRecognizer
		mIatDialog = new RecognizerDialog(mActivity, mInitListener);
		mSharedPreferences = getSharedPreferences(
				"com.iflytek.setting", Activity.MODE_PRIVATE);
		// A missing TYPE gives -1, which matches no case in showSearchDialog.
		type = getIntent().getIntExtra(TYPE, -1);
		shopId = getIntent().getStringExtra(SHOPID);
		// Must come after mIat and mSharedPreferences are assigned, because setParam reads both.
		setParam();
	}

	/**
	 * 页面回调监听
	 */
	@Override
	public void initListeners() {
		title_back_layout.setOnClickListener(this);
		voice_search_button.setOnClickListener(this);
	}

	@Override
	public void start() {

	}

	/**
	 * 语音识别回调
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		/**
		 * 解析结果
		 */
		public void onResult(RecognizerResult results, boolean isLast) {
			// The current result is stored before the isLast check, so the final segment is part
			// of the join.
			printResult(results);

			if (isLast) {
				// 最后的结果
				StringBuffer resultBuffer = new StringBuffer();
				// For example, sn 1 mapped to "你好" and sn 2 mapped to "世界" are joined into "你好世界"
				// before formatting.
				for (String key : mIatResults.keySet()) {
					resultBuffer.append(mIatResults.get(key));
				}
				showSearchDialog(StringUtil.formatStringWithOutFlag(resultBuffer
						.toString()));
			}
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}
	};

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// A code of 0 means the SDK started; any other code is shown to the user in a toast.
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 解析结果方法
	 * 
	 * @param results
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		// If the result is not valid JSON, sn stays null and the text is stored under the map's
		// single null key.
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);
	}

	/**
	 * 显示搜索确认对话框
	 * 
	 * @param str
	 */
	private void showSearchDialog(final String str) {
		// A new manager replaces the field on each final result, and the callbacks below close
		// whichever manager the field holds when they run.
		dManager = new DialogManager(mActivity);
		dManager.initDialog(0, new DialogInterface() {
			@Override
			public void clickRightBtn() {
				// Example: type 0 with shopId "12" opens SearchResultActivity with both the text
				// and "12"; type 1 opens the shop list with the text only.
				switch (type) {
				case 0:
					if(shopId!=null){
						SearchResultActivity.actionActivity(mActivity, str, shopId);
					}else{
						SearchResultActivity.actionActivity(mActivity, str);
					}
					break;
				case 1:
					ShopListActivity.actionActivity(mActivity, str);
					break;
				case 2:
					SearchDrugResultActivity.actionActivity(mActivity, str);
					break;
				case 3:
					BuyingListActivity.actionActivity(mActivity, str);
					break;
				}
				// Runs after every branch, so the dialog closes even when type matches no case.
				dManager.cancelDialog();
			}

			@Override
			public void clickLeftBtn() {
				dManager.cancelDialog();
			}

			@Override
			public void back() {
				dManager.cancelDialog();
			}
		});
		dManager.setContent(str);
		dManager.setLeftBtnString("取消");
		dManager.setRightBtnString("搜索");
		dManager.showDialog();
	}

	private void showTip(String str) {
		alertToast(str);
	}

	
	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		// "en_us" selects English; any other stored value selects zh_cn and is passed as the
		// accent, with "mandarin" as the default.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
		
		// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		 mIat.setParameter("asr_audio_path",
		 Environment.getExternalStorageDirectory()+"/iflytek/wavaudio.pcm");
		
		// 设置听写结果是否结转，如果结转的话，（如果对精确度要求极高的话，可以设为0），不对的地方会追加高亮，要求不高的话可以设为1
		 mIat.setParameter("asr_dwa", mSharedPreferences.getString("iat_dwa_preference", "0"));
	}

	@Override
	protected void onDestroy() {
		// The recognizer is cancelled before it is destroyed, so a session still running is
		// stopped first.
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		mIat.destroy();
	}

}
