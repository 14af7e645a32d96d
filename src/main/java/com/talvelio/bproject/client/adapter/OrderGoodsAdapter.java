/*
 * Shows an order's goods from R.layout.item_order_goods through a ViewHolder in the row tag, with
 * pictures loaded by one BitmapUtils. Whether the list is collapsed isn't stored here: getCount
 * reads the visibility of the screen's show_residue_ly row each time, so the screen expands the
 * list by hiding that row and notifying. setIsShowResidue must be called after the screen's layout
 * is set, since it looks up the row and the hint in the Activity; with a non-Activity context both
 * look-ups give null and all rows show.
 */
package com.talvelio.bproject.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.OrderGoods;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Goods of one order: picture, name, price and quantity. With setIsShowResidue(1) the list is
 * collapsed to its first {@link #COLLAPSED_COUNT} rows for as long as the screen's "show the rest"
 * row (R.id.show_residue_ly) is visible; hiding that row and notifying shows every row.
 */
public class OrderGoodsAdapter extends BaseAdapter {

	/** Rows shown while collapsed. */
	public static final int COLLAPSED_COUNT = 2;

	private Context mContext;

	private LayoutInflater mInflater;

	private List<OrderGoods> mList;

	/**
	 * 1 collapses behind the screen's row; any other value shows all rows.
	 */
	private int mIsShowResidue;

	private BitmapUtils mBitmapUtils;

	public OrderGoodsAdapter(Context context, LayoutInflater inflater, List<OrderGoods> list) {
		this.mContext = context;
		this.mInflater = inflater;
		this.mList = list;
		this.mBitmapUtils = new BitmapUtils(context);
	}

	/**
	 * @param isShowResidue 1: collapse behind the screen's "show the rest" row (its R.id.hint
	 *                      text then tells how many goods are hidden, and the row is hidden
	 *                      when nothing is); 0: show all rows
	 */
	public void setIsShowResidue(int isShowResidue) {
		mIsShowResidue = isShowResidue;
		if (isShowResidue == 1) {
			View residueRow = findInScreen(R.id.show_residue_ly);
			// 5 goods hide 3, and the hint names 3; with 2 goods or fewer, hidden is 0 or less and
			// the row is hidden, which also leaves the list uncollapsed.
			int hidden = getTotal() - COLLAPSED_COUNT;
			if (residueRow != null && hidden <= 0) {
				residueRow.setVisibility(View.GONE);
			}
			View hint = findInScreen(R.id.hint);
			if (hint instanceof TextView && hidden > 0) {
				((TextView) hint).setText("还有" + hidden + "件商品，点击查看");
			}
		}
		notifyDataSetChanged();
	}

	private View findInScreen(int id) {
		// Only an Activity can be searched for screen views; any other context gives null.
		if (mContext instanceof Activity) {
			return ((Activity) mContext).findViewById(id);
		}
		return null;
	}

	private int getTotal() {
		return mList == null ? 0 : mList.size();
	}

	private boolean isCollapsed() {
		// Collapsed only in mode 1 while the screen's row exists and is VISIBLE.
		if (mIsShowResidue != 1) {
			return false;
		}
		View residueRow = findInScreen(R.id.show_residue_ly);
		return residueRow != null && residueRow.getVisibility() == View.VISIBLE;
	}

	@Override
	public int getCount() {
		int total = getTotal();
		// Collapsed shows at most COLLAPSED_COUNT rows, and never more than there are: 1 good
		// stays 1.
		return isCollapsed() ? Math.min(total, COLLAPSED_COUNT) : total;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_goods, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.goods_icon);
			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.qty = (TextView) convertView.findViewById(R.id.goods_qty);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderGoods goods = mList.get(position);
		holder.name.setText(goods.getGoodsName());
		holder.price.setText("¥" + StringUtil.formatDoubleMinDigit(goods.getPrice()));
		holder.qty.setText("x" + goods.getQty());
		// A row without a picture is cleared, so a recycled row doesn't keep the previous goods'
		// picture.
		if (!StringUtil.isEmpty(goods.getTinyPicture())) {
			// The tiny picture key is appended to the image host, followed by a query string.
			mBitmapUtils.display(holder.icon, "http://image.shop.example/" + goods.getTinyPicture()
					+ "?w=168");
		} else {
			holder.icon.setImageDrawable(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
		TextView qty;
	}
}
