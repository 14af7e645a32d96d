/*
 * Cart line bean holding a goods id, quantity, unit price and a flag for whether the line is
 * counted; values are stored as given, with no range checks.
 */
package com.talvelio.bproject.client.bean;

public class CartGoodsInfo extends BaseBean {
	private static final long serialVersionUID = 1365849220591690083L;
	private String GoodsId;
	private int Qty;
	private double Price;
	private boolean IsCalc;

	public CartGoodsInfo() {
		super();
	}


	/**
	 *
	 * @param goodsId
	 *            商品id
	 * @param qty
	 *            商品数量
	 * @param price
	 *            商品价格
	 */
	public CartGoodsInfo(String goodsId, int qty, double price) {
		GoodsId = goodsId;
		Qty = qty;
		Price = price;
		// Lines built with goods data start counted, while the no-arg constructor leaves IsCalc
		// false.
		IsCalc = true;
	}

	public String getGoodsId() {
		return GoodsId;
	}

	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}

	public int getQty() {
		return Qty;
	}

	public void setQty(int qty) {
		Qty = qty;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public boolean isIsCalc() {
		return IsCalc;
	}

	public void setIsCalc(boolean isCalc) {
		IsCalc = isCalc;
	}

}
