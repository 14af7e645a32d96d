/*
 * Holds one dictionary item as an xUtils table row. Each field maps by @Column to a column named
 * in EnumsPo, and the getters and setters only read and write those fields.
 */
package com.talvelio.bproject.client.db.common.enums;

import com.lidroid.xutils.db.annotation.Column;

import java.util.UUID;

/**
 * One row of the enum dictionary (数据字典), persisted by xUtils: the enum's key and name with one
 * of its items (text, value, description). Column names come from EnumsPo. Each object gets its
 * own random _id, so every item is a row of its own.
 */
public class DbEnumData {

	/**
	 * Lookup column for getEnumDataByKey; one key has one row per item.
	 */
	@Column(column = EnumsPo.TB_ENUM_KEY)
	private String key;

	@Column(column = EnumsPo.TB_ENUM_NAME)
	private String name;

	@Column(column = EnumsPo.TB_ENUM_TEXT)
	private String text;

	/**
	 * The value is kept as a String whatever the item holds, so a numeric value must be parsed by
	 * whoever reads it.
	 */
	@Column(column = EnumsPo.TB_ENUM_VALUE)
	private String value;

	@Column(column = EnumsPo.TB_DESCRIPTION)
	private String description;

	/**
	 * Set when the object is constructed, so two items with the same key, text and value still get
	 * different ids and are stored as separate rows; set_id replaces it.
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
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
