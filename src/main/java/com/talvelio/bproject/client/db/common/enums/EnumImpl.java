/*
 * Implements EnumsDao over the inherited DbUtils, storing DbEnumData rows. Each DbException is
 * printed and not rethrown.
 */
package com.talvelio.bproject.client.db.common.enums;

import android.content.Context;

import com.talvelio.bproject.client.db.BaseDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class EnumImpl extends BaseDao implements EnumsDao {

	public EnumImpl(Context context) {
		super(context);
	}

	@Override
	public void delAll() {
		try {
			dbUtils.deleteAll(DbEnumData.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns all rows whose TB_ENUM_KEY equals key; if the query throws, null is returned.
	 */
	@Override
	public List<DbEnumData> getEnumDataByKey(String key) {
		List<DbEnumData> list = null;
		Selector s = Selector.from(DbEnumData.class).where(
				EnumsPo.TB_ENUM_KEY, "=", key);
		try {
			list = dbUtils.findAll(s);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Saves the whole list in one saveAll call; a failure is only printed.
	 */
	@Override
	public void insert(List<DbEnumData> enumDatas) {
		try {
			dbUtils.saveAll(enumDatas);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void insert(DbEnumData enumData) {

	}

	@Override
	public void update(DbEnumData enumData) {

	}

}
