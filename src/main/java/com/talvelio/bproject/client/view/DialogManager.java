/*
 * Builds a dialog in code and wires its buttons and cancel events to a DialogInterface. initDialog
 * must run first: it stores the callback and calls buildDialog, which creates the views and the
 * Dialog. Every other public method calls checkInit, which throws IllegalStateException until
 * then. The setters change the views buildDialog created, and showDialog shows the window and
 * sizes it. cancelDialog and dismissDialog both dismiss through close. Calling initDialog again
 * builds a fresh dialog and drops the references to the previous views.
 */
package com.talvelio.bproject.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.myinterface.DialogInterface;

/**
 * App-styled dialogs built in code: a content text above one or two buttons, reporting to a
 * {@link DialogInterface}.
 * <ul>
 * <li>type {@link #TYPE_ONE_BUTTON} (8): one button, reported as clickBtn();</li>
 * <li>any other type: a left button (clickLeftBtn(), default "取消") and a right button
 * (clickRightBtn(), default "确定").</li>
 * </ul>
 * Cancelling with the back key or a touch outside reports back(). Usage: new DialogManager(act),
 * initDialog, the setters, then showDialog().
 */
public class DialogManager {

	/** One centred button. */
	public static final int TYPE_ONE_BUTTON = 8;

	/** Preset content: registration succeeded. */
	public static final int CONTENT_REGISTER_SUCCESS = 12;

	/** Preset content: ask whether to call customer service. */
	public static final int CONTENT_CALL_SERVICE = 13;

	private static final int COLOR_TEXT = 0xff333333;
	private static final int COLOR_BUTTON = 0xffdf3d3e;
	private static final int COLOR_LINE = 0xffdddddd;

	private final Activity mActivity;

	/**
	 * Null until initDialog runs; checkInit tests it.
	 */
	private Dialog mDialog;

	private FrameLayout mContentFrame;

	private TextView mContentText;

	private TextView mLeftBtn;

	private TextView mRightBtn;

	private TextView mOneBtn;

	/**
	 * Read when a click or cancel happens, not copied into the handlers.
	 */
	private DialogInterface mCallBack;

	public DialogManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Builds the dialog.
	 *
	 * @param type     8 for a single button, anything else for left/right buttons
	 * @param callBack receives the clicks; may be null
	 */
	public void initDialog(int type, DialogInterface callBack) {
		mCallBack = callBack;
		buildDialog(type);
	}

	/**
	 * Builds the dialog with a preset content text.
	 *
	 * @param type        8 for a single button, anything else for left/right buttons
	 * @param contentType 12: registration succeeded; 13: call customer service (buttons
	 *                    "取消"/"呼叫"); other values: no preset
	 * @param callBack    receives the clicks; may be null
	 */
	public void initDialog(int type, int contentType, DialogInterface callBack) {
		// Builds first, so the preset text lands on the newly built content view.
		initDialog(type, callBack);
		switch (contentType) {
			case CONTENT_REGISTER_SUCCESS:
				mContentText.setText("注册成功");
				break;
			case CONTENT_CALL_SERVICE:
				mContentText.setText("是否拨打客服电话？");
				// For the one-button type mRightBtn is null, so only the text is preset.
				if (mRightBtn != null) {
					mRightBtn.setText("呼叫");
				}
				break;
			default:
				break;
		}
	}

	public void setContent(CharSequence content) {
		checkInit();
		mContentText.setText(content);
	}

	public void setLeftBtnString(String text) {
		checkInit();
		// Null for a dialog type that lacks this button, in which case the call does nothing.
		if (mLeftBtn != null) {
			mLeftBtn.setText(text);
		}
	}

	public void setRightBtnString(String text) {
		checkInit();
		if (mRightBtn != null) {
			mRightBtn.setText(text);
		}
	}

	/**
	 * Text of the single button (type 8).
	 */
	public void setOneBtnString(String text) {
		checkInit();
		if (mOneBtn != null) {
			mOneBtn.setText(text);
		}
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		checkInit();
		// A touch outside then cancels the dialog, which reports back() through the cancel
		// listener.
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * Shows the dialog, about 80% of the screen wide. Does nothing once the activity is finishing.
	 */
	public void showDialog() {
		checkInit();
		// A finishing activity gets no dialog, and a dialog that is already showing is neither
		// shown again nor resized.
		if (mActivity.isFinishing() || mDialog.isShowing()) {
			return;
		}
		mDialog.show();
		Window window = mDialog.getWindow();
		if (window != null) {
			DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
			WindowManager.LayoutParams lp = window.getAttributes();
			// The width is set on the shown window: a 1080 px wide screen gives 864 px, and the
			// height follows the content.
			lp.width = (int) (dm.widthPixels * 0.8f);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}

	/**
	 * Closes the dialog without reporting back().
	 */
	public void cancelDialog() {
		// Dismissing does not trigger the cancel listener, so back() is not reported.
		close();
	}

	/**
	 * Closes the dialog without reporting back().
	 */
	public void dismissDialog() {
		close();
	}

	/**
	 * Replaces the content text by view (used by RadioDialog).
	 */
	void setContentView(View view) {
		checkInit();
		// Removes mContentText from the frame, and the given view takes its place.
		mContentFrame.removeAllViews();
		mContentFrame.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	Activity getActivity() {
		return mActivity;
	}

	private void close() {
		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window is already gone with its activity
			}
		}
	}

	private void checkInit() {
		if (mDialog == null) {
			throw new IllegalStateException("initDialog must be called first");
		}
	}

	private int dp(float value) {
		// Converts dp to pixels with the activity's density; the cast truncates the result.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mActivity.getResources().getDisplayMetrics());
	}

	private void buildDialog(int type) {
		// Cleared so that a rebuild with another type keeps no buttons from the previous build;
		// setters for the missing buttons then see null and skip.
		mLeftBtn = null;
		mRightBtn = null;
		mOneBtn = null;

		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp(6));
		// The rounded white background is on the content. The window's own background is made
		// transparent below, so the corners show.
		root.setBackgroundDrawable(background);

		mContentFrame = new FrameLayout(mActivity);
		mContentText = new TextView(mActivity);
		mContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mContentText.setTextColor(COLOR_TEXT);
		mContentText.setGravity(Gravity.CENTER);
		mContentText.setMinHeight(dp(80));
		mContentText.setPadding(dp(20), dp(20), dp(20), dp(20));
		mContentFrame.addView(mContentText, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(mContentFrame, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// A one-pixel separator between the content and the buttons.
		root.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(mActivity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		if (type == TYPE_ONE_BUTTON) {
			mOneBtn = button("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallBack != null) {
						mCallBack.clickBtn();
					}
				}
			});
			// Width 0 with weight 1 makes a lone button fill the row, and two buttons share it
			// equally on either side of the 1 px divider.
			buttons.addView(mOneBtn, new LinearLayout.LayoutParams(0, dp(45), 1));
		} else {
			mLeftBtn = button("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallBack != null) {
						mCallBack.clickLeftBtn();
					}
				}
			});
			// The left button takes the text colour; the others keep COLOR_BUTTON from button().
			mLeftBtn.setTextColor(COLOR_TEXT);
			buttons.addView(mLeftBtn, new LinearLayout.LayoutParams(0, dp(45), 1));
			buttons.addView(line(), new LinearLayout.LayoutParams(1,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mRightBtn = button("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallBack != null) {
						mCallBack.clickRightBtn();
					}
				}
			});
			buttons.addView(mRightBtn, new LinearLayout.LayoutParams(0, dp(45), 1));
		}
		root.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mDialog = new Dialog(mActivity);
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(root);
		Window window = mDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Fires only on cancel (back key or touch outside), not on dismiss, so close() never
		// reports back().
		mDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface dialog) {
				if (mCallBack != null) {
					mCallBack.back();
				}
			}
		});
	}

	private View line() {
		View line = new View(mActivity);
		line.setBackgroundColor(COLOR_LINE);
		return line;
	}

	private TextView button(String text, View.OnClickListener listener) {
		TextView button = new TextView(mActivity);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(COLOR_BUTTON);
		button.setGravity(Gravity.CENTER);
		button.setClickable(true);
		button.setOnClickListener(listener);
		return button;
	}
}
