/*
 * Collects a recipient name, phone, area and detailed address for a new or edited delivery address
 * and sends it to the server through MineHttpProtocol.createAddressInfo. A non-null static
 * address, set by appendAddress before the screen opens, switches init into edit mode and
 * pre-fills the form from it. The area comes back from AreaActivity under request code 1, and the
 * detailed address and point come back from the map picker under request code 101. Both results
 * land in fields that submitData later validates and sends. When the deliver box is checked, the
 * area and detail rows are hidden, and submitData zeroes the area codes and skips their checks.
 */
package com.talvelio.bproject.client.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.common.AreaActivity;
import com.talvelio.bproject.client.bean.Address;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.map.LocationBaiduMapAddressActivity;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.WidgetUtil;

public class AddAddress extends BaseActivity implements HttpCallBack,
		View.OnClickListener {
	private TextView title_name;
	private EditText name_edit;
	private EditText address_edit;
	private EditText phone_edit;
	/**
	 * Static, so it is shared across instances. init treats a non-null value as edit mode, and
	 * submitData takes the address id from it; otherwise it sends id 0.
	 */
	private static Address address;
	private BaseActivity mActivity;
	private String area;
	private GlobalVal gv;
	private LinearLayout areaLayout, detailLayout;
	private String addressStr;
	private String phone;
	private String name;
	private ImageView remark_coordinate;
	private TextView button_ok;
	private CheckBox isDefault_button;
	private CheckBox deliver_button;
	/**
	 * Area codes are held as strings. They are filled from the edited address or from
	 * AreaActivity's ids via setArea, and forced to "0" for delivery before sending.
	 */
	private String AreaCode;
	private String CityCode;
	private String ProvinceCode;
	private boolean isdefault;
	private int addressinfoid;
	private FrameLayout deliver_button_layout, remark_coordinate_layout,
			phoneDeleteFrameLayout;
	private LinearLayout defaultButtonLayout;
	private TextView area_edit;
	/**
	 * -1.0 means no point has been picked on the map yet (a new address). It is sent as-is by
	 * submitData if the map picker is never used.
	 */
	private double Lat = -1.0;
	/**
	 * Overwritten together with Lat by the map picker result, which defaults to 0.0 when the
	 * picker omits the extra.
	 */
	private double Lng = -1.0;
	/**
	 * Set only from the area picker result, and passed to the map picker for new addresses.
	 */
	private String city;
	private TextView mine_address_default_tv, mine_address_detail_tv;
	/**
	 * Mirrors deliver_button and decides both the DeliverType code and whether the area fields are
	 * required.
	 */
	private boolean isDeliver;
	private int DeliverType;

	public static void appendAddress(Address addressTemp) {
		address = addressTemp;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.mine_address_add);
	}

	@Override
	public void init() {
		mActivity = this;
		gv = GlobalVal.getGlobalVal(mActivity);
		title_name = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		title_name.setText(R.string.mine_address_add);
		remark_coordinate = (ImageView) findViewById(R.id.remark_coordinate);
		name_edit = (EditText) findViewById(R.id.name_edit);
		area_edit = (TextView) findViewById(R.id.area_edit);
		address_edit = (EditText) findViewById(R.id.address_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		isDefault_button = (CheckBox) findViewById(R.id.isDefault_button);
		// New addresses start as default. The box and isdefault are set together so they agree
		// whether or not the checked-change listener is attached yet.
		isDefault_button.setChecked(true);
		isdefault = true;
		phoneDeleteFrameLayout = (FrameLayout) findViewById(R.id.phone_delete_layout);
		defaultButtonLayout = (LinearLayout) findViewById(R.id.isDefault_button_layout);
		deliver_button_layout = (FrameLayout) findViewById(R.id.deliver_button_layout);
		remark_coordinate_layout = (FrameLayout) findViewById(R.id.remark_coordinate_layout);
		button_ok = (TextView) findViewById(R.id.button_ok);
		deliver_button = (CheckBox) findViewById(R.id.deliver_button);

		areaLayout = (LinearLayout) findViewById(R.id.area_layout);
		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);

		mine_address_detail_tv = (TextView) findViewById(R.id.mine_address_detail_tv);
		mine_address_default_tv = (TextView) findViewById(R.id.mine_address_default_tv);

		// Pre-fills the phone with the login name when one exists; edit mode below overwrites it.
		if (gv != null && !StringUtil.isEmpty(gv.getLoginName())) {
			phone_edit.setText(gv.getLoginName());
		}
		WidgetUtil.leftAlignment(mine_address_default_tv,
				mine_address_detail_tv);

		// Checking delivery hides the area and detail rows, and unchecking shows them again.
		deliver_button
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isDeliver = isChecked;
						if (isDeliver) {
							areaLayout.setVisibility(View.GONE);
							detailLayout.setVisibility(View.GONE);
						} else {
							areaLayout.setVisibility(View.VISIBLE);
							detailLayout.setVisibility(View.VISIBLE);
						}
					}
				});
		// Edit mode copies the stored area codes and point, so submitData's area check passes and
		// the point is kept without re-picking them.
		if (address != null) {
			title_name.setText(rString(R.string.edit_receiving_address));
			// 如果是由编辑页面转到添加地址页面的，地址列表数据将要显示
			name_edit.setText(address.getName());
			phone_edit.setText(address.getPhone());
			// The area text is shown as province-city-area only when an area name exists; for
			// example, names P, C and A give "P-C-A".
			if (!StringUtil.isEmpty(address.getAreaName())) {
				area_edit.setText(address.getProvinceName() + "-"
						+ address.getCityName() + "-" + address.getAreaName());
			} else {
				area_edit.setText("");
			}
			address_edit.setText(address.getAddress());
			AreaCode = address.getAreaCode();
			CityCode = address.getCityCode();
			ProvinceCode = address.getProvinceCode();
			Lat = address.getLat();
			Lng = address.getLng();
			isdefault = address.getIsDefault();
			isDefault_button.setChecked(address.getIsDefault());
			deliver_button.setChecked(false);
		}
		// With no detail text (a new address, or an edited one without any), the field is made
		// non-focusable and clickable. A tap then opens the map picker through onClick instead of
		// the keyboard, and onActivityResult undoes this once a picked address arrives.
		if (StringUtil.isEmpty(address_edit.getEditableText().toString())) {
			address_edit.setHint(getResources().getString(
					R.string.mine_address_default_txt));
			address_edit.setHintTextColor(Color.GRAY);
			address_edit.setFocusable(false);
			address_edit.setClickable(true);
			address_edit.setOnClickListener(this);

		}
	}

	@Override
	public void initListeners() {
		button_ok.setOnClickListener(this);

		remark_coordinate.setOnClickListener(this);

		isDefault_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isdefault = isChecked;
			}
		});
		area_edit.setOnClickListener(this);

		defaultButtonLayout.setOnClickListener(this);
		deliver_button_layout.setOnClickListener(this);
		remark_coordinate_layout.setOnClickListener(this);

		phoneDeleteFrameLayout.setOnClickListener(this);
		phone_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete button is shown for any non-empty text but never hidden here; only
				// the delete click hides it. The cellphone warning fires only at exactly 11
				// characters, so shorter partial input is not flagged while typing.
				String tempString = phone_edit.getText().toString().trim();
				if (tempString.length() > 0) {
					phoneDeleteFrameLayout.setVisibility(View.VISIBLE);
				}
				if (tempString.length() == 11
						&& !StringUtil.isCellphone(tempString)) {
					alertToast(rString(R.string.please_put_correct_phone));
				}
			}
		});
	}

	@Override
	public void start() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as backing out of a picker, leave every field
		// unchanged.
		if (RESULT_OK == resultCode) {
			if (1 == requestCode) {
				String province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				area = data.getStringExtra("area");
				// Missing ids default to -1, which setArea stores as the string "-1".
				int areaId = data.getIntExtra("areaId", -1);
				int cityId = data.getIntExtra("cityId", -1);
				int provinceId = data.getIntExtra("provinceId", -1);

				setArea(province, city, area, areaId, cityId, provinceId);
			}
			if (101 == requestCode) {
				String addressStr = data.getStringExtra("address");

				// Only a non-empty picked address turns the field into a normal editable text box
				// and drops the click-to-pick listener. An empty one leaves the field in pick
				// mode.
				if (!StringUtil.isEmpty(addressStr)) {
					address_edit.setOnClickListener(null);
					address_edit.setEnabled(true);
					address_edit.setFocusable(true);
					address_edit.setFocusableInTouchMode(true);
					address_edit.requestFocus();
				}
				// The point is replaced even when the address text is empty, falling back to 0.0
				// for any missing extra.
				Lat = data.getDoubleExtra("lat", 0.0);
				Lng = data.getDoubleExtra("lng", 0.0);

				address_edit.setText(addressStr);
				// Places the cursor after the last character of the picked text.
				address_edit.setSelection(address_edit.getEditableText()
						.toString().length());

			}
		}
	}

	/**
	 * Shows the three names joined with dashes and stores the ids as the codes submitData sends.
	 * For example, ids 3, 4 and 5 become ProvinceCode "3", CityCode "4" and AreaCode "5".
	 */
	private void setArea(String province, String city, String area, int areaId,
			int cityId, int provinceId) {
		String chosened = province + "-" + city + "-" + area;
		area_edit.setText(chosened);
		AreaCode = String.valueOf(areaId);
		CityCode = String.valueOf(cityId);
		ProvinceCode = String.valueOf(provinceId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.deliver_button_layout:
			// Tapping the surrounding layout toggles the box, which also runs its checked-change
			// listener.
			deliver_button.setChecked(!deliver_button.isChecked());
			break;

		case R.id.phone_delete_layout:
			// Clearing the text fires afterTextChanged, which leaves the button alone on empty
			// text, so the button is hidden here.
			phone_edit.setText("");
			phoneDeleteFrameLayout.setVisibility(View.GONE);
			break;

		case R.id.area_edit:
			// area是地区aredId,areaName，cityId,cityName,provinceId,provinceName
			AreaActivity.actionActivity(mActivity, 1);
			break;
		case R.id.address_edit:
			// Opens the map with no address text; the result returns under request code 101.
			LocationBaiduMapAddressActivity.actionActivity(mActivity, city,
					area, "", Lng, Lat, 101);
			break;
		case R.id.remark_coordinate_layout:
			onClick(remark_coordinate);
			break;
		case R.id.remark_coordinate:
			String edit_address = address_edit.getEditableText().toString();
			// For a new address, the city and area come from the area picker fields; for an edited
			// one, they come from the stored address's names. Either way, the current detail text
			// and point are passed so the map can start there.
			if (address == null) {
				LocationBaiduMapAddressActivity.actionActivity(mActivity, city,
						area, edit_address, Lng, Lat, 101);
			} else {
				LocationBaiduMapAddressActivity.actionActivity(mActivity,
						address.getCityName(), address.getAreaName(),
						address_edit.getEditableText().toString(), Lng, Lat,
						101);

			}
			break;
		case R.id.isDefault_button_layout:
			isDefault_button.setChecked(!isDefault_button.isChecked());
			break;
		case R.id.button_ok:
			submitData();
			break;
		}

	}

	public void submitData() {
		// Edits send the stored id, and new addresses send 0.
		if (address != null) {
			addressinfoid = address.getAddressInfoId();
		} else {
			addressinfoid = 0;
		}
		name = name_edit.getText().toString();
		phone = phone_edit.getText().toString();
		addressStr = address_edit.getText().toString();
		// Checks run in order and stop at the first failure with a toast: empty name, name over 20
		// characters, empty phone, then a phone that is not a cellphone number.
		if (name.length() == 0) {
			alertToast(rString(R.string.receiving_people_is_null));
		} else if (name.length() > 20) {
			alertToast(rString(R.string.receiving_people_toolong));
		} else if (StringUtil.isEmpty(phone)) {
			alertToast(rString(R.string.receiving_phone_is_null));
		} else if (!StringUtil.isCellphone(phone)) {
			alertToast(rString(R.string.please_put_correct_phone));
		} else {
			// Delivery and normal addresses are sent with different type codes.
			DeliverType = isDeliver ? 100001802 : 100001801;
			if (isDeliver) {
				// Delivery sends all three codes as "0" and skips the area and detail checks.
				ProvinceCode = "0";
				AreaCode = "0";
				CityCode = "0";

			} else {
				// An empty or "0" area code means no area has been chosen.
				if (StringUtil.isEmpty(AreaCode) || AreaCode.equals("0")) {
					alertToast(rString(R.string.please_select_area));
					return;
				}
				if (StringUtil.isEmpty(addressStr)) {
					alertToast(rString(R.string.detail_place_is_null));
					return;
				}
				// Detail text is limited to 100 characters.
				if (addressStr.length() > 100) {
					alertToast(rString(R.string.detail_place_toolong));
					return;
				}
			}
			// Uses request flag 1; the answer arrives in onGeneralSuccess or onGeneralError.
			MineHttpProtocol.createAddressInfo(this, 1, this, addressinfoid,
					name, phone, ProvinceCode, CityCode, AreaCode, addressStr,
					Lng, Lat, isdefault, DeliverType);
		}
	}

	@Override
	public void onGeneralSuccess(String result, long flag) {
		Intent intent = new Intent();
		intent.setClass(this, MineAddressActivity.class);
		// Reports RESULT_OK to the activity that started this one, then closes.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onGeneralError(String e, long flag) {
		// On failure, the screen stays open with the form intact; only the result code and a log
		// line change.
		setResult(RESULT_CANCELED);
		LogUtil.d("address", e);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}
}
