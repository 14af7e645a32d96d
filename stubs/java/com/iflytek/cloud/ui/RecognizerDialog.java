/* Stand-in for the iFlytek speech SDK (not served here): the dictation dialog. There is no microphone
   here, so show() opens a plain AlertDialog with a text box where the user types what they say. OK
   with text gives the listener onResult(result, true), the result in the recogniser's JSON form
   {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"<text>"}]}]}; OK with no text
   gives onError (code 10118, no speech); cancel gives nothing. */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {
	/** Error code for a session in which nothing was said. */
	private static final int ERROR_NO_SPEECH = 10118;

	private final Context context;
	private RecognizerDialogListener listener;
	private AlertDialog dialog;

	/** The init listener, if any, gets onInit(0) on the main thread. */
	public RecognizerDialog(Context context, final InitListener initListener) {
		this.context = context;
		if (initListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		final EditText input = new EditText(context);
		input.setSingleLine(true);
		input.setHint("请输入要说的话");
		dialog = new AlertDialog.Builder(context)
				.setTitle("语音输入")
				.setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						deliver(input.getText().toString().trim());
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
	}

	private void deliver(String text) {
		RecognizerDialogListener l = listener;
		if (l == null) {
			return;
		}
		if (text.length() == 0) {
			l.onError(new SpeechError(ERROR_NO_SPEECH, "没有检测到语音输入"));
			return;
		}
		l.onResult(new RecognizerResult(toResultJson(text)), true);
	}

	private static String toResultJson(String text) {
		try {
			JSONObject word = new JSONObject();
			word.put("sc", 0);
			word.put("w", text);
			JSONObject segment = new JSONObject();
			segment.put("bg", 0);
			segment.put("cw", new JSONArray().put(word));
			JSONObject result = new JSONObject();
			result.put("sn", 1);
			result.put("ls", true);
			result.put("bg", 0);
			result.put("ed", 0);
			result.put("ws", new JSONArray().put(segment));
			return result.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
