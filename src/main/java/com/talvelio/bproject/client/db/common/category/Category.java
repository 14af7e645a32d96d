/*
 * Persisted record pairing a lookup key with a text payload and five spare string columns. xUtils
 * @Column annotations map its fields to the names in CategoryPo and BasePo. CategoryImpl saves
 * whole objects and finds them by the key column.
 */
package com.talvelio.bproject.client.db.common.category;

import com.talvelio.bproject.client.db.BasePo;
import com.lidroid.xutils.db.annotation.Column;

import java.util.UUID;

public class Category {

	/**
	 * This is the column getCategoryByKey filters on.
	 */
	@Column(column = CategoryPo.TB_CATEGORY_KEY)
	private String Key;

	@Column(column = CategoryPo.TB_CATEGORY_STRING)
	private String jsonString;

	@Column(column = BasePo.TB_EXTRA_FIR)
	private String ExtraFir;

	@Column(column = BasePo.TB_EXTRA_SEC)
	private String ExtraSec;

	@Column(column = BasePo.TB_EXTRA_THR)
	private String ExtraThr;

	@Column(column = BasePo.TB_EXTRA_FOR)
	private String ExtraTor;

	@Column(column = BasePo.TB_EXTRA_FIV)
	private String ExtraFiv;

	/**
	 * Each new instance starts with a fresh random UUID string as _id, so two instances with equal
	 * keys still differ in _id. set_id replaces that value.
	 */
	@Column(column = "_id")
	private String _id = UUID.randomUUID().toString();

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getExtraFir() {
		return ExtraFir;
	}

	public void setExtraFir(String extraFir) {
		ExtraFir = extraFir;
	}

	public String getExtraSec() {
		return ExtraSec;
	}

	public void setExtraSec(String extraSec) {
		ExtraSec = extraSec;
	}

	public String getExtraThr() {
		return ExtraThr;
	}

	public void setExtraThr(String extraThr) {
		ExtraThr = extraThr;
	}

	public String getExtraTor() {
		return ExtraTor;
	}

	public void setExtraTor(String extraTor) {
		ExtraTor = extraTor;
	}

	public String getExtraFiv() {
		return ExtraFiv;
	}

	public void setExtraFiv(String extraFiv) {
		ExtraFiv = extraFiv;
	}
}
