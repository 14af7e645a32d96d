/*
 * Shows a shop's introduction text and whether it offers bonus, invoice and qualification
 * certification, with values pushed in by callers through setters after creation. onCreateView
 * inflates the layout and init looks up every view, so most setters touch views only while
 * isAdded() is true. setAllowBonus and setTypeNameList store their values even before then, while
 * setHasInvoice and setIntroduce drop a call made before the fragment is added. When none of
 * bonus, invoice or qualifications apply, the scroll view background is set to white. Tapping the
 * qualification row opens a dialog listing qualification names separated by commas.
 */
package com.talvelio.bproject.client.fragment.shop;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchShopDetailResult;
import com.talvelio.bproject.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopIntroduceFragment extends Fragment implements
		View.OnClickListener {

	private static String INTRODUCE = "INTRODUCE";
	private String introduce;
	private TextView tvIntroduce;
	private View rootView;
	private boolean AllowBonus;
	private boolean HasInvoice;
	private TextView tvBill;
	private TextView tvBouns;
	private TextView tvQualification;
	private ScrollView shopIntroductSv;
	private View ly_bouns;
	private View line_bouns;
	private View ly_invoice;
	private View line_invoice;
	private View line_attestationl;
	private LinearLayout ly_attestationl;
	/**
	 * Starts empty so the size checks in onClick and the dialog work before any setter has run.
	 */
	private List<SearchShopDetailResult.QualificationList> typeNameList = new ArrayList<SearchShopDetailResult.QualificationList>();
	private LayoutInflater mInflater;
	/**
	 * Holds the most recently shown dialog so its close listeners can dismiss it.
	 */
	private Dialog mGoodsDetailDialog;
	private ImageView shop_detail_attestationl;

	public boolean isAllowBonus() {
		return AllowBonus;
	}

	/**
	 * All three values are stored first, so later getters see them even when the fragment isn't
	 * added; views change only when it is added. Bonus and invoice each toggle a row, its divider
	 * and a label.
	 */
	public void setAllowBonus(boolean allowBonus, boolean isHasInvoice,
			List<SearchShopDetailResult.QualificationList> typeNameList) {
		this.AllowBonus = allowBonus;
		HasInvoice = isHasInvoice;
		this.typeNameList = typeNameList;

		if (isAdded()) {
			if (isAllowBonus()) {

				ly_bouns.setVisibility(View.VISIBLE);
				line_bouns.setVisibility(View.VISIBLE);
				tvBouns.setText(getString(R.string.shop_detail_support_bouns));

			} else {
				ly_bouns.setVisibility(View.GONE);
				line_bouns.setVisibility(View.GONE);
				tvBouns.setText(getString(R.string.shop_detail_unsupport_bouns));
			}

			if (isHasInvoice()) {
				ly_invoice.setVisibility(View.VISIBLE);
				line_invoice.setVisibility(View.VISIBLE);
				tvBill.setText(getString(R.string.shop_detail_bill));
			} else {
				ly_invoice.setVisibility(View.GONE);
				line_invoice.setVisibility(View.GONE);
				tvBill.setText(getString(R.string.shop_detail_no_bill));
			}
			// A non-empty list only sets the certification badge; an empty list hides the
			// certification row and divider if they were found.
			if (typeNameList.size() > 0 && isAdded()) {
				shop_detail_attestationl.setBackgroundResource(R.drawable.attestationl_fm_9);
			}
			else
			{
				if(line_attestationl!=null){
					line_attestationl.setVisibility(View.GONE);
				}
				if(ly_attestationl!=null){
					ly_attestationl.setVisibility(View.GONE);
				}
			}
			// White background only when all three are absent, for example no bonus, no invoice
			// and zero qualifications.
			if (!isAllowBonus() && !isHasInvoice()&&getTypeNameList().size()==0) {
				if(shopIntroductSv!=null){
					shopIntroductSv.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
		}

	}

	public boolean isHasInvoice() {
		return HasInvoice;
	}

	/**
	 * Unlike setAllowBonus, the flag is stored only when added, so a call before view creation
	 * leaves isHasInvoice() unchanged.
	 */
	public void setHasInvoice(boolean hasInvoice) {

		if (isAdded()) {
			HasInvoice = hasInvoice;
			if (isHasInvoice()) {
				ly_invoice.setVisibility(View.VISIBLE);
				line_invoice.setVisibility(View.VISIBLE);
				tvBill.setText(getString(R.string.shop_detail_bill));
			} else {
				ly_invoice.setVisibility(View.GONE);
				line_invoice.setVisibility(View.GONE);
				tvBill.setText(getString(R.string.shop_detail_no_bill));
			}

		}

	}

	public String getIntroduce() {
		// Returns "" for anything StringUtil.isEmpty accepts, so the text view never receives that
		// value directly.
		return StringUtil.isEmpty(introduce) ? "" : introduce;
	}

	public void setIntroduce(String introduce) {

		if (isAdded()) {
			this.introduce = introduce;
			tvIntroduce.setText(getIntroduce());
		}
	}

	public List<SearchShopDetailResult.QualificationList> getTypeNameList() {
		return typeNameList;
	}
	/**
	 * The list is always stored. A non-empty list while not added also falls into the else branch,
	 * where the null checks skip views not yet looked up. There the white background needs only
	 * bonus and invoice absent.
	 */
	public void setTypeNameList(List<SearchShopDetailResult.QualificationList> typeNameList) {
		this.typeNameList = typeNameList;
		if (typeNameList.size() > 0 && isAdded()) {
			shop_detail_attestationl.setBackgroundResource(R.drawable.attestationl_fm_9);
		}else{
			if(line_attestationl!=null){
				line_attestationl.setVisibility(View.GONE);
			}
			if(ly_attestationl!=null){
				ly_attestationl.setVisibility(View.GONE);
			}
			if (!isAllowBonus() && !isHasInvoice()) {
				if(shopIntroductSv!=null){
					shopIntroductSv.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_shop_introduce, container, false);
		// init must run first because InitListener uses ly_attestationl assigned there.
		init();
		InitListener();
		return rootView;
	}

	private void InitListener() {
		ly_attestationl.setOnClickListener(this);
	}

	public void init() {
		// Kept for inflating the dialog layout later in showGoodsDetailDialog.
		mInflater = getActivity().getLayoutInflater();
		tvIntroduce = (TextView) rootView.findViewById(R.id.shop_introduce);
		tvBill = (TextView) rootView.findViewById(R.id.shop_bill);
		tvBouns = (TextView) rootView.findViewById(R.id.shop_bouns);
		tvQualification = (TextView) rootView.findViewById(R.id.shop_detail_qualification);
		shopIntroductSv = (ScrollView) rootView.findViewById(R.id.shop_introduct_sv);
		ly_bouns = rootView.findViewById(R.id.ly_bouns);
		line_bouns = rootView.findViewById(R.id.line_bouns);
		ly_invoice = rootView.findViewById(R.id.ly_invoice);
		line_invoice = rootView.findViewById(R.id.line_invoice);
		line_attestationl = rootView.findViewById(R.id.line_attestationl);
		ly_attestationl = (LinearLayout) rootView.findViewById(R.id.ly_attestationl);
		shop_detail_attestationl = (ImageView) rootView.findViewById(R.id.shop_detail_attestationl);

	
	}

	public ScrollView getShopIntroductSv() {
		return shopIntroductSv;
	}

	/**
	 * True only when a layout exists, it has at least two lines, and its last line is ellipsized.
	 * A single ellipsized line gives false, as does a view not yet laid out, whose getLayout
	 * returns null.
	 */
	public boolean getTextLine(TextView tv) {
		boolean hasEllipsis = false;
		Layout layout = tv.getLayout();
		if (layout != null) {
			int lines = layout.getLineCount();
			if (lines >= 2 && layout.getEllipsisCount(lines - 1) > 0)
				hasEllipsis = true;
		}
		return hasEllipsis;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ly_attestationl:
			// With no qualifications the tap does nothing.
			if (typeNameList.size() > 0) {
				showGoodsDetailDialog(getTypeNameList(), "商家认证");
			}
			break;
		}

	}

	/**
	 * Builds a new dialog on every call and replaces the field, so the close listeners act on the
	 * dialog just shown.
	 */
	private void showGoodsDetailDialog(
			List<SearchShopDetailResult.QualificationList> typeNameList, String title) {
		View view = mInflater.inflate(R.layout.dialog_shop_detail, null);
		mGoodsDetailDialog = new Dialog(getActivity(), R.style.dialog);
		mGoodsDetailDialog.setContentView(view);
		TextView dialog_titles = (TextView) view
				.findViewById(R.id.shop_dialog_titles);
		dialog_titles.setText(title);
		TextView detailText = (TextView) view
				.findViewById(R.id.shop_dialog_content);
		if (typeNameList.size() > 0 && isAdded()) {
			StringBuffer sb = new StringBuffer();
			// Joins the names with commas and no trailing comma, so names A, B, C give "A,B,C".
			for (int i = 0; i < typeNameList.size(); i++) {
				sb.append(typeNameList.get(i).getName());
				if ((i + 1) != typeNameList.size()) {
					sb.append(",");
				}
			}
			detailText.setText(sb.toString());
		}
		View backButton = view.findViewById(R.id.shop_dialog_btn);
		View backLay = view.findViewById(R.id.shop_dialog_btn_lay);
		// The button and its surrounding layout both close the dialog.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mGoodsDetailDialog.dismiss();
			}
		});
		backLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mGoodsDetailDialog.dismiss();
			}
		});
		mGoodsDetailDialog.show();
	}
}
