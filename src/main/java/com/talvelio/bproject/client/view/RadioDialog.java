/*
 * Builds a single-choice dialog body in code and hands it, together with the button callbacks, to
 * a DialogManager that does the showing and closing. initDialog must run before setCheck or
 * showDialog, because it creates the RadioGroup and fills mButtons; until then setCheck returns
 * quietly. The right button finds the checked option by matching the group's checked id against
 * mButtons, closes the dialog and then passes the text on. If nothing is checked, the callback is
 * skipped.
 */
package com.talvelio.bproject.client.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.myinterface.RadioCallBack;

/**
 * Single-choice dialog with a title and four options, shown through a {@link DialogManager}.
 * "确定" reports the text of the checked option to the {@link RadioCallBack} and closes;
 * "取消" and the back key just close.
 */
public class RadioDialog {

	private final DialogManager mManager;

	private final Activity mActivity;

	private RadioGroup mRadioGroup;

	/**
	 * Holds the four options in order, so index i given to setCheck maps to mButtons[i - 1].
	 */
	private final RadioButton[] mButtons = new RadioButton[4];

	public RadioDialog(DialogManager manager, Activity activity) {
		mManager = manager;
		mActivity = activity;
	}

	/**
	 * @param titleRes string resource of the title
	 * @param rd1Res   string resources of the four options
	 * @param callBack receives the checked option's text on "确定"
	 */
	public void initDialog(int titleRes, int rd1Res, int rd2Res, int rd3Res, int rd4Res,
			final RadioCallBack callBack) {
		mManager.initDialog(0, new DialogInterface() {
			@Override
			public void clickLeftBtn() {
				mManager.cancelDialog();
			}

			@Override
			public void clickRightBtn() {
				// The text is read before the dialog is closed, and the callback runs only after
				// closing.
				String text = getCheckedText();
				mManager.cancelDialog();
				if (callBack != null && text != null) {
					callBack.selectTxt(text);
				}
			}

			@Override
			public void back() {
				mManager.cancelDialog();
			}
		});

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				mActivity.getResources().getDisplayMetrics());
		LinearLayout content = new LinearLayout(mActivity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding / 2);

		TextView title = new TextView(mActivity);
		title.setText(titleRes);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setTextColor(0xff333333);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 0, 0, padding / 2);
		content.addView(title);

		mRadioGroup = new RadioGroup(mActivity);
		mRadioGroup.setOrientation(RadioGroup.VERTICAL);
		int[] texts = { rd1Res, rd2Res, rd3Res, rd4Res };
		for (int i = 0; i < texts.length; i++) {
			RadioButton button = new RadioButton(mActivity);
			// Ids 1 to 4 are distinct within the group, which RadioGroup needs in order to track
			// the checked button, and getCheckedText compares against them. Calling initDialog
			// again builds new buttons and overwrites mButtons.
			button.setId(i + 1);
			button.setText(texts[i]);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			button.setTextColor(0xff666666);
			mRadioGroup.addView(button);
			mButtons[i] = button;
		}
		content.addView(mRadioGroup);

		mManager.setContentView(content);
	}

	/**
	 * Checks option index (1 to 4).
	 */
	public void setCheck(int index) {
		// Ignored when out of range or before initDialog; for example, setCheck(0) and setCheck(5)
		// change nothing.
		if (mRadioGroup == null || index < 1 || index > mButtons.length) {
			return;
		}
		mRadioGroup.check(mButtons[index - 1].getId());
	}

	public void showDialog() {
		mManager.showDialog();
	}

	private String getCheckedText() {
		// RadioGroup returns -1 when no option is checked, which matches none of the ids 1 to 4,
		// so the result is null.
		int id = mRadioGroup.getCheckedRadioButtonId();
		for (RadioButton button : mButtons) {
			if (button != null && button.getId() == id) {
				return button.getText().toString();
			}
		}
		return null;
	}
}
